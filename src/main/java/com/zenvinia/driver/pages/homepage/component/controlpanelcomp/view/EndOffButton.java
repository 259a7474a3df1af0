/*
 * A BaseLayout button with a single text view found in initView; callers set its label from a
 * string resource id.
 */
package com.zenvinia.driver.pages.homepage.component.controlpanelcomp.view;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.base.BaseLayout;

/**
 * 结束接单按钮
 */
public class EndOffButton extends BaseLayout {

    private KfTextView textView;

    public EndOffButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public EndOffButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndOffButton(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.end_off_button_layout;
    }

    @Override
    protected void initView() {
        textView = findViewById(R.id.end_off_text_id);
    }

    /**
     * Depends on initView having run, because textView is only looked up there.
     */
    public void setText(int resId) {
        textView.setText(resId);
    }
}
