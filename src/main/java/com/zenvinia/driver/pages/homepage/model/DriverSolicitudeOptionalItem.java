/*
 * Check-box row for one optional choice in a solicitude dialog. Each constructor inflates the row
 * layout into this LinearLayout, and setData shows or hides the row for an OptionalButton. The
 * check listener writes the user's choice back into that same button object before passing it on,
 * so setData must have stored a button before any toggle reaches the listener.
 */
package com.zenvinia.driver.pages.homepage.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.rating.base.utils.StringChecker;
import com.zenvinia.driver.util.StringUtil;

public class DriverSolicitudeOptionalItem extends LinearLayout {

    private CheckBox checkBox;
    private KfTextView textView;
    private Context context;
    private LinearLayout optionalContainer;
    private NDriverSolicitudeResponse.OptionalButton optionalButton;

    public DriverSolicitudeOptionalItem(Context context) {
        super(context);
        init(context);
    }

    public DriverSolicitudeOptionalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DriverSolicitudeOptionalItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout to this view, so rootView is this
        // layout and the lookups search the row's own children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.homepage_solicitude_dialog_optional_item, this);
        optionalContainer = rootView.findViewById(R.id.optional_container);
        checkBox = rootView.findViewById(R.id.optional_check_box);
        textView = rootView.findViewById(R.id.optional_tv);
    }

    public void setData(NDriverSolicitudeResponse.OptionalButton optionalButton) {
        // Only the reference is stored, so later check changes modify the caller's OptionalButton
        // itself.
        this.optionalButton = optionalButton;
        if (optionalButton != null) {
            // An empty optional_text leaves whatever text the row showed before.
            if (!StringChecker.isEmpty(optionalButton.optional_text)) {
                textView.setText(StringUtil.formatText(optionalButton.optional_text));
            }
            // Only a default_value of 1 checks the box; any other value unchecks it. If a listener
            // is already attached and the state changes here, setChecked also notifies that
            // listener.
            checkBox.setChecked(optionalButton.default_value == 1);
            optionalContainer.setVisibility(VISIBLE);
        } else {
            optionalContainer.setVisibility(GONE);
        }
    }

    public void setOptionalCheckBoxListener(final OptionalCheckListener listener) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // With a null listener the toggle is not recorded in optionalButton at all. With a
                // listener, default_value becomes 1 or 0 and the updated object is handed on.
                if (listener != null) {
                    if (isChecked) {
                        optionalButton.default_value = 1;
                    } else {
                        optionalButton.default_value = 0;
                    }
                    listener.onOptionalChanged(optionalButton);
                }
            }
        });
    }

    public interface OptionalCheckListener {
        void onOptionalChanged(NDriverSolicitudeResponse.OptionalButton optionalButton);
    }
}
