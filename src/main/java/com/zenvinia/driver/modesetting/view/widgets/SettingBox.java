/*
 * Compound row control that inflates a date item layout into itself. It exposes the title text,
 * the text color, a click on the whole box and a click on its close icon, so callers such as
 * LimitDateView work with the box instead of its children.
 */
package com.zenvinia.driver.modesetting.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;

public class SettingBox extends RelativeLayout {

    private KfTextView titleView;

    private ImageView closeView;

    public SettingBox(Context context) {
        super(context);
        init(context);
    }

    public SettingBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View contentView = View.inflate(context, R.layout.choice_date_item, this);
        // Both setText and setTextColor act only on this title view.
        titleView = contentView.findViewById(2131298077);
        closeView = contentView.findViewById(R.id.close_view);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Covers the whole box. The close icon has its own listener from setCloseClickListener, and a
     * clickable child handles its own touches.
     */
    public void setClickListener(OnClickListener clickListener) {
        setOnClickListener(clickListener);
    }

    /**
     * Replaces any earlier close listener, so a rebound row keeps only the latest one.
     */
    public void setCloseClickListener(OnClickListener clickListener) {
        closeView.setOnClickListener(clickListener);
    }
}
