/*
 * Base RelativeLayout for a mode widget: every constructor runs the same setup, which stores the
 * class's simple name and the context, asks the subclass for its presenter and then lets it build
 * its views.
 */
package com.didi.sdk.business.modesettings.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 模式view基类
 */
public abstract class BaseModeView<P extends ModePresenter> extends RelativeLayout {
    protected String tag;

    protected P presenter;
    protected Context context;

    public BaseModeView(Context context) {
        super(context);
        init(context);
    }

    public BaseModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs inside the constructor, so subclass field initializers have not run yet when
     * createPresenter and initView are called; the presenter is set first so initView can use it.
     */
    private void init(Context context) {
        tag = getClass().getSimpleName();
        this.context = context;
        presenter = createPresenter(context);
        initView(context);
    }

    //--------------------------------------------------------------------------------//
    //---------------------------------- 抽象代码块 ----------------------------------//
    //--------------------------------------------------------------------------------//

    /**
     * 创建presenter
     */
    public abstract P createPresenter(Context context);

    /**
     * 初始化view
     */
    public abstract void initView(Context context);

}
