/*
 * Row view for one optional toggle of the solicitude response. It inflates a checkbox and title
 * into itself and binds an OptionalButton with setData. On each check change it writes 1 or 0 into
 * that button's default_value before passing the same object to the listener. The bound button is
 * state shared between setData and the listener, so setData has to run before the user can toggle.
 */
package com.zenvinia.driver.home.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;

public class DriverSolicitudeOptionalItem extends LinearLayout {

    private Context context;
    private CheckBox checkBox;
    private KfTextView textView;
    private LinearLayout container;

    public interface OnOptionalChangeListener {

        void onChanged(NDriverSolicitudeResponse.OptionalButton optionalButton);
    }

    public DriverSolicitudeOptionalItem(Context context) {
        super(context);
        // All three constructors funnel into init, so the child views exist whichever constructor
        // the layout inflater picks.
        init(context);
    }

    public DriverSolicitudeOptionalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DriverSolicitudeOptionalItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The object bound by setData; the check listener mutates it in place, so the instance handed
     * to setData reflects each toggle.
     */
    private NDriverSolicitudeResponse.OptionalButton optionalButton;

    private void init(Context context) {
        this.context = context;
        inflateViews();
    }

    private void inflateViews() {
        // With this as root, the layout attaches to the item and the returned view is the item
        // itself, so the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.wait_accept_solicitude_optional_view, this);
        container = (LinearLayout) view.findViewById(R.id.buttonContainer);
        checkBox = (CheckBox) view.findViewById(R.id.optional_button);
        textView = (KfTextView) view.findViewById(R.id.title);
    }

    public void setData(NDriverSolicitudeResponse.OptionalButton optionalButton) {
        this.optionalButton = optionalButton;
        if (optionalButton != null) {
            // Blank text leaves the title as it was; otherwise the text is rendered as HTML with
            // the app theme color passed along.
            if (!SpannableUtilsKt.isBlankText(optionalButton.optional_text)) {
                textView.setText(
                        SpannableUtilsKt.toHtml(
                                optionalButton.optional_text,
                                AppInfoService.getInstance().getThemeColorHex()));
            }
            // setChecked fires the change listener when the state flips, so binding after
            // setOptionalCheckBoxListener can report a change the user did not make.
            checkBox.setChecked(optionalButton.default_value == 1);
            container.setVisibility(View.VISIBLE);
        } else {
            // A null button hides the inner container only; the row view itself stays attached.
            container.setVisibility(View.GONE);
        }
    }

    public void setOptionalCheckBoxListener(final OnOptionalChangeListener listener) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // With a null listener the toggle is not written back into optionalButton at all.
                if (listener != null) {
                    if (checked) {
                        optionalButton.default_value = 1;
                    } else {
                        optionalButton.default_value = 0;
                    }
                    listener.onChanged(optionalButton);
                }
            }
        });
    }
}
