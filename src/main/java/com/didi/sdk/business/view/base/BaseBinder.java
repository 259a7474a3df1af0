/*
 * Builds a view and presenter pair in a fixed order through init: the view first, then the
 * presenter, which gets the view before the bindPresenter hook runs, so the hook sees both already
 * linked.
 */
package com.didi.sdk.business.view.base;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Builds a page part: createView and createPresenter, the presenter gets the view, then
 * bindPresenter wires them.
 */
public abstract class BaseBinder<V extends BaseView2, P extends IPresenter> {

    protected Context mContext;
    protected V mView;
    protected P mPresenter;

    public void init(Context context, ViewGroup container, String tag) {
        mContext = context;
        mView = createView(context, container, tag);
        // createPresenter may return null; attachView is then skipped but bindPresenter still
        // runs, with a null presenter.
        mPresenter = createPresenter(context, tag);
        if (mPresenter != null) {
            mPresenter.attachView(mView);
        }
        bindPresenter(mView, mPresenter);
    }

    public V getViewContract() {
        return mView;
    }

    public P getPresenter() {
        return mPresenter;
    }

    protected abstract V createView(Context context, ViewGroup container, String tag);

    protected abstract P createPresenter(Context context, String tag);

    protected void bindPresenter(V view, P presenter) {
    }
}
