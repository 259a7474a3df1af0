/*
 * Inflates a fixed middle layout into this frame and keeps its title text view, which getText and
 * setText both read and write. Both shorter constructors chain to the three-argument one, so
 * initView always runs.
 */
package com.didi.sdk.business.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;

/**
 * Default middle part of the title bar, holding the title text.
 */
public class DefaultTitleMiddleView extends FrameLayout {
    private KfTextView titleText;

    public DefaultTitleMiddleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DefaultTitleMiddleView(Context context, AttributeSet attrs) {
        // Passing 0 as defStyleAttr applies no default style attribute.
        this(context, attrs, 0);
    }

    public DefaultTitleMiddleView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tb_title_default_middle, this);
        // The cast expects the title_text view in this layout to be a KfTextView; both accessors
        // use this field.
        titleText = (KfTextView) findViewById(R.id.title_text);
    }

    /**
     * Never returns null; a null text comes back as an empty string.
     */
    public String getText() {
        CharSequence text = titleText.getText();
        return (text == null) ? "" : text.toString();
    }

    public void setText(String text) {
        titleText.setText(text);
    }

}
