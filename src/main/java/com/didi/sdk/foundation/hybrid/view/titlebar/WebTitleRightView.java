/*
 * A frame layout whose only content is the web title bar's right-hand layout. Each of its three
 * constructors calls the superclass with the same arguments, then inflates that layout into
 * itself.
 */
package com.didi.sdk.foundation.hybrid.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zenvinia.driver.R;

public class WebTitleRightView extends FrameLayout {

    public WebTitleRightView(Context context) {
        super(context);
        initView(context);
    }

    public WebTitleRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebTitleRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tb_title_web_right, this);
    }


}
