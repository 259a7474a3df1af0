package com.didi.sdk.business.view.base;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A page part made of a view (V) and its presenter (P). {@link #init} builds both through the
 * creation hooks, gives the presenter its view, then lets the subclass wire them. Subclasses
 * override one hook of each kind: createView or createCardView, createPresenter or
 * resolvePresenter, and bindViewAndPresenter, bindPresenter or bindView.
 */
public abstract class BaseComponent<V extends BaseView2, P extends IPresenter> {

    protected Context mContext;
    protected V mView;
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    public void init(Context context, ViewGroup container, String tag) {
        mContext = context;
        mView = createView(context, container, tag);
        mPresenter = (P) resolvePresenter(context, tag);
        if (mPresenter != null) {
            mPresenter.attachView(mView);
        }
        bindViewAndPresenter(mView, mPresenter);
    }

    public V getViewContract() {
        return mView;
    }

    public P getPresenter() {
        return mPresenter;
    }

    protected V createView(Context context, ViewGroup container, String tag) {
        return createCardView(context, container, tag);
    }

    protected V createCardView(Context context, ViewGroup container, String tag) {
        return null;
    }

    protected IPresenter resolvePresenter(Context context, String tag) {
        return createPresenter(context, tag);
    }

    protected P createPresenter(Context context, String tag) {
        return null;
    }

    protected void bindViewAndPresenter(V view, P presenter) {
        bindPresenter(view, presenter);
    }

    protected void bindPresenter(V view, P presenter) {
        bindView(view, presenter);
    }

    protected void bindView(V view, P presenter) {
    }
}
