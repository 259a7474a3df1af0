/*
 * A frame layout that inflates the default left title-bar layout into itself. The shorter
 * constructors delegate with a null attribute set and style 0, so every constructor runs initView.
 */
package com.didi.sdk.business.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zenvinia.driver.R;

public class DefaultTitleLeftView extends FrameLayout {
    public DefaultTitleLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DefaultTitleLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTitleLeftView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tb_title_default_left, this);
    }
}
