/*
 * A BaseLayout whose click listener and performClick are passed through to an inner view from its
 * layout. Clicks are therefore received by that child view, not by this container.
 */
package com.zenvinia.driver.pages.homepage.component.controlpanelcomp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.base.BaseLayout;

/**
 * 开始接单按钮
 */
public class StartOffButton extends BaseLayout {
    private View target;

    public StartOffButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StartOffButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StartOffButton(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.start_off_button_layout;
    }

    @Override
    protected void initView() {
        target = findViewById(R.id.start_off_button_view_id);
    }

    /**
     * Depends on initView having run first, because target is only looked up there.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        target.setOnClickListener(listener);
    }

    /**
     * Returns the result of the child's performClick, so it reports whether the child had a
     * listener to run.
     */
    @Override
    public boolean performClick() {
        return target.performClick();
    }
}
