/*
 * Builds a view and presenter pair through two layers of hooks. init calls onCreateView and
 * onCreatePresenter, which by default forward to the typed newView and newPresenter. It then gives
 * the view to the presenter and calls onBindPresenter, which casts back to V and P for
 * bindPresenter. Overriding the outer hooks lets a subclass return any BaseView2 or IPresenter.
 */
package com.didi.sdk.business.view.base;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Builds a page part: its view (V) and presenter (P). {@link #init} creates both (onCreateView /
 * newView, onCreatePresenter / newPresenter), gives the presenter its view, then wires them
 * (onBindPresenter / bindPresenter).
 */
public abstract class BaseViewFactory<V extends BaseView2, P extends IPresenter> {

    protected Context mContext;
    protected V mView;
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    public void init(Context context, ViewGroup container, String tag) {
        mContext = context;
        // These casts are unchecked because of erasure, so a wrong type from an overridden hook
        // does not fail here but later, where the field is used as V or P; a null presenter skips
        // attachView only.
        mView = (V) onCreateView(context, container, tag);
        mPresenter = (P) onCreatePresenter(context, tag);
        if (mPresenter != null) {
            mPresenter.attachView(mView);
        }
        onBindPresenter(mView, mPresenter);
    }

    public V getViewContract() {
        return mView;
    }

    public P getPresenter() {
        return mPresenter;
    }

    protected BaseView2 onCreateView(Context context, ViewGroup container, String tag) {
        return newView(context, container, tag);
    }

    protected V newView(Context context, ViewGroup container, String tag) {
        return null;
    }

    protected IPresenter onCreatePresenter(Context context, String tag) {
        return newPresenter(context, tag);
    }

    protected P newPresenter(Context context, String tag) {
        return null;
    }

    @SuppressWarnings("unchecked")
    protected void onBindPresenter(BaseView2 view, IPresenter presenter) {
        bindPresenter((V) view, (P) presenter);
    }

    protected void bindPresenter(V view, P presenter) {
    }
}
