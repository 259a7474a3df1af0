/*
 * A compound box that inflates a text view and a close view. It exposes setters for the text, its
 * colour, a click listener on the whole box and a separate listener on the close view.
 */
package com.didi.sdk.business.modesettings.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.sdk.tools.widgets.KfTextView;

public class SettingBox extends RelativeLayout {

    private KfTextView textView;

    private ImageView closeView;

    public SettingBox(Context context) {
        super(context);
        initView(context);
    }

    public SettingBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        View root = inflate(context, R.layout.fix_box_setting, this);
        textView = root.findViewById(R.id.description);
        closeView = root.findViewById(R.id.setting_box_close);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color){
        textView.setTextColor(color);
    }
    
    /**
     * Registers on the box itself, not on the text view, so the row's click target is the whole
     * box.
     */
    public void setClickListener(OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }


    /**
     * Only the close view inside the box gets this listener, kept apart from the box-wide click.
     */
    public void setCloseClickListener(OnClickListener onClickListener) {
        closeView.setOnClickListener(onClickListener);
    }
}
