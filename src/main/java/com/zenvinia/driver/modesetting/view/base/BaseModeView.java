/*
 * Base class for custom layouts that each pair with a presenter. All three constructors go through
 * one init, which records the class name and context, asks the subclass for its presenter, and
 * then lets the subclass build its views.
 */
package com.zenvinia.driver.modesetting.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseModeView <P extends BaseModePresenter> extends RelativeLayout {

    protected Context context;
    protected P presenter;
    protected String simpleName;

    public BaseModeView(Context context) {
        super(context);
        init(context);
    }

    public BaseModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        simpleName = getClass().getSimpleName();
        this.context = context;
        // The presenter exists before setupView runs, so setupView can use it. This runs inside
        // the superclass constructor, so subclass fields with initializers are not yet assigned
        // when createPresenter and setupView are called.
        presenter = createPresenter(this.context);
        setupView(context);
    }

    public abstract P createPresenter(Context context);

    public abstract void setupView(Context context);
}
