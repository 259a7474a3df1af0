/*
 * A frame layout that inflates the default right title-bar layout into itself and exposes setText
 * for its text view. The shorter constructors delegate with a null attribute set and style 0.
 */
package com.didi.sdk.business.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;

public class DefaultTitleRightView extends FrameLayout {
    private KfTextView titleText;

    public DefaultTitleRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DefaultTitleRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTitleRightView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tb_title_default_right, this);
        // Caching the text view here means setText cannot run before initView.
        titleText = (KfTextView) findViewById(R.id.title_right_text);
    }

    public void setText(String text) {
        titleText.setText(text);
    }
}
