/*
 * Inflates the empty-state layout and routes taps on its parts to listeners set by the page. The
 * message tap goes to the empty click listener only while error clicks are enabled, the add button
 * goes to the address listener, and the map entrance gets its listener directly. Empty and error
 * texts share one text view, so whichever is set last is shown.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;

/**
 * The picker's empty and error state: a message (tapping it retries, when enabled), an "add
 * address" button and a "choose on the map" entrance.
 */
public class EmptyView extends LinearLayout {
    public interface OnEmptyAddressListener {
        void onAddressClick(Object address);

        void onAddClick();
    }

    private final TextView text;
    private final View addButton;
    private final View mapEntrance;
    private OnClickListener emptyClickListener;
    private OnEmptyAddressListener addressListener;
    /**
     * Starts true, so message taps are forwarded until setEnsbleErrorViewClick(false) is called.
     */
    private boolean errorClickEnabled = true;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.address_empty_view, this, true);
        text = findViewById(R.id.tv_empty_text);
        addButton = findViewById(R.id.btn_empty_add);
        mapEntrance = findViewById(R.id.btn_empty_map);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while disabled or when no listener is set.
                if (errorClickEnabled && emptyClickListener != null) {
                    emptyClickListener.onClick(v);
                }
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressListener != null) {
                    addressListener.onAddClick();
                }
            }
        });
    }

    public void setEmptyClickListener(OnClickListener listener) {
        emptyClickListener = listener;
    }

    public void setEmptyAddressListener(OnEmptyAddressListener listener) {
        addressListener = listener;
    }

    public void setEmptyText(CharSequence message) {
        text.setText(message);
    }

    public void setErrorText(CharSequence message) {
        text.setText(message);
    }

    public void setEnsbleErrorViewClick(boolean enabled) {
        errorClickEnabled = enabled;
    }

    public void setAddAddressVisable(boolean visible) {
        // Hidden buttons use GONE, so they take no room in the layout.
        addButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSelectEndInMapEntranceVisible(boolean visible) {
        mapEntrance.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMapSelectEntranceListener(OnClickListener listener) {
        // Replaces any earlier listener on the entrance.
        mapEntrance.setOnClickListener(listener);
    }
}
