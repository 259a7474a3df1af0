/*
 * Inflates the left part of the web page title bar into this frame and keeps references to four of
 * its views. All three constructors run initView after super, so the fields are set whichever
 * constructor is used. Callers attach click handling to the back and close views through the two
 * setters.
 */
package com.didi.sdk.foundation.hybrid.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvinia.driver.R;

/**
 * Left part of the web page title bar, with back and close views.
 */
public class WebTitleLeftView extends FrameLayout {
    private View backView;
    private View closeView;
    private View secondaryView;
    private View tertiaryView;

    public WebTitleLeftView(Context context) {
        super(context);
        initView(context);
    }

    public WebTitleLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebTitleLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tb_title_web_left, this);
        // findViewById searches the children just inflated, so these lookups must come after the
        // inflate call.
        backView = findViewById(R.id.web_left_back);
        closeView = findViewById(R.id.web_left_close);
        secondaryView = findViewById(R.id.web_right_back);
        tertiaryView = findViewById(R.id.web_right_close);
    }

    /**
     * A null listener is ignored, so it cannot clear a listener already set.
     */
    public void setBackListener(View.OnClickListener backListener) {
        if (backListener != null){
            backView.setOnClickListener(backListener);
        }
    }

    /**
     * As in setBackListener, a null argument leaves the close view's current listener in place.
     */
    public void setCloseListener(View.OnClickListener closeListener) {
        if (closeListener != null){
            closeView.setOnClickListener(closeListener);
        }
    }
}
