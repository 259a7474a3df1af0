package com.didi.sdk.business.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view made from a layout: the constructor inflates {@link #onInitLayoutResId()} (or
 * {@link #getLayoutId()}) into this view as {@link #contentView}, then calls {@link #onInit()}.
 */
public abstract class BaseLayout extends FrameLayout {

    protected View contentView;

    public BaseLayout(Context context) {
        this(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, Math.max(defStyleAttr, 0));
        int layoutId = onInitLayoutResId();
        if (layoutId == 0) {
            layoutId = getLayoutId();
        }
        if (layoutId != 0) {
            contentView = LayoutInflater.from(context).inflate(layoutId, this, false);
            addView(contentView);
        }
        onInit();
    }

    /** The layout of this view; 0 to use {@link #getLayoutId()}. */
    protected int onInitLayoutResId() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    /** Called once the layout is in place (find the child views here). */
    protected void onInit() {
    }

    public View getContentView() {
        return contentView;
    }

    /** The screen holding this layout is destroyed: subclasses release what they hold. */
    public void onDestroy() {
    }
}
