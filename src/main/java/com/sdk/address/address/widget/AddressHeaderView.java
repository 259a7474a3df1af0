/*
 * Inflates its layout into itself and wires only the city label directly. The page attaches the
 * other listeners afterwards through setters that forward them to the child views. A mode switch
 * only toggles visibility and focus, then notifies the mode listener. Returning to address mode
 * also empties the city filter, while entering city mode leaves the place query intact.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.AddressParam;

/**
 * The picker's search bar: the city (tapping it, when allowed, turns the bar to city mode with a
 * city filter input), the place query input and a cancel button. The mode listener hears each
 * switch.
 */
public class AddressHeaderView extends LinearLayout {
    public interface OnChangeModeListener {
        void onAddressMode();

        void onCityMode();
    }

    private final TextView cityText;
    private final EditTextErasable addressEdit;
    private final EditText cityEdit;
    private final View cancel;
    private OnChangeModeListener changeModeListener;
    private OnClickListener cityClickListener;
    /**
     * Defaults to true, so tapping the city switches to city mode unless a caller turns this off.
     */
    private boolean selectCityEnable = true;
    private boolean showKeyboard;
    private AddressParam param;

    public AddressHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.address_header_view, this, true);
        cityText = findViewById(R.id.tv_header_city);
        addressEdit = findViewById(R.id.et_header_address);
        cityEdit = findViewById(R.id.et_header_city);
        cancel = findViewById(R.id.tv_header_cancel);
        cityText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outside city listener runs first, and it runs even when city selection is
                // disabled. With enable false, a tap reaches the listener but the bar stays in
                // address mode.
                if (cityClickListener != null) {
                    cityClickListener.onClick(v);
                }
                if (selectCityEnable) {
                    switchToCityMode();
                }
            }
        });
    }

    public void setShowKeyboard(boolean show) {
        showKeyboard = show;
        // Showing only requests focus on the query input; hiding goes through the input method
        // manager.
        if (show) {
            addressEdit.requestFocus();
        } else {
            hideKeyboard();
        }
    }

    public void setSearchAddressEditText(String text) {
        addressEdit.setText(text);
        // Moves the cursor to the end. A null text skips this because it has no length.
        if (text != null) {
            addressEdit.setSelection(text.length());
        }
    }

    public void setSearchAddressEditHint(String hint) {
        addressEdit.setHint(hint);
    }

    public void setSearchAddressEditClearListener(EditTextErasable.OnClearListener listener) {
        addressEdit.setOnClearListener(listener);
    }

    public void setShowSelectCity(boolean show) {
        // GONE also removes the label's space from the row.
        cityText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setAddressParam(AddressParam param) {
        this.param = param;
    }

    public void setCity(String city) {
        cityText.setText(city);
    }

    public void setSelectCityEnable(boolean enable) {
        selectCityEnable = enable;
    }

    public void addSearchAddressTextWatcher(TextWatcher watcher) {
        addressEdit.addTextChangedListener(watcher);
    }

    public void setOnSearchAddressEditActionListener(TextView.OnEditorActionListener listener) {
        addressEdit.setOnEditorActionListener(listener);
    }

    public void addSearchCityTextWatcher(TextWatcher watcher) {
        cityEdit.addTextChangedListener(watcher);
    }

    public void setCancelClickListener(OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    public void setChangeModeListener(OnChangeModeListener listener) {
        changeModeListener = listener;
    }

    public void setCityClickListener(OnClickListener listener) {
        cityClickListener = listener;
    }

    public String getSearchAddressEditText() {
        return addressEdit.getText().toString();
    }

    public String getSearchCityEditText() {
        return cityEdit.getText().toString();
    }

    /** Shows the place query input; the city filter is emptied. */
    public void switchToAddressMode() {
        cityEdit.setVisibility(GONE);
        // Emptying the filter fires any city text watchers with empty text after the input is
        // already hidden.
        cityEdit.setText("");
        addressEdit.setVisibility(VISIBLE);
        if (changeModeListener != null) {
            changeModeListener.onAddressMode();
        }
    }

    /** Shows the city filter input in place of the query input. */
    public void switchToCityMode() {
        // The query input is hidden, not cleared, so the typed query survives a trip to city mode.
        addressEdit.setVisibility(GONE);
        cityEdit.setVisibility(VISIBLE);
        // Focus moves to the filter so typing goes there at once.
        cityEdit.requestFocus();
        if (changeModeListener != null) {
            changeModeListener.onCityMode();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses this view's window token, which covers both inputs since they belong to this
            // view.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void focusSearchInput() {
        addressEdit.requestFocus();
    }

    public void resetSearchInput() {
        // This fires the query's text watchers and hides the clear mark. The clear listener is not
        // told, because only EditTextErasable.clear() calls it.
        addressEdit.setText("");
    }
}
