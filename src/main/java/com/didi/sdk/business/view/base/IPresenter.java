package com.didi.sdk.business.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A presenter for a view of type V. Its group (PresenterGroup) or component passes on the page's
 * life: onAdd/onCreate when it joins a live page, onStart..onStop, onDestroy/onRemove when it leaves.
 */
public abstract class IPresenter<V> {

    /** What asked to go back. */
    public enum BackType {
        BackKey,
        TopLeft
    }

    protected Context mContext;
    protected V mView;
    protected Bundle mBundle;
    /** The same view and context under the names some presenters read. */
    protected V view;
    protected Context context;
    private Fragment host;
    private boolean created;

    public IPresenter(Context context) {
        this(context, null);
    }

    public IPresenter(Context context, Bundle bundle) {
        mContext = context;
        this.context = context;
        mBundle = bundle;
    }

    public void setView(V view) {
        mView = view;
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public void attachView(IView view) {
        mView = (V) view;
        this.view = mView;
    }

    public V getView() {
        return mView;
    }

    public Context getContext() {
        return mContext;
    }

    /** The fragment of the page this presenter belongs to (null outside a fragment page). */
    public Fragment getHost() {
        return host;
    }

    void setHost(Fragment fragment) {
        host = fragment;
        if (mContext == null && fragment != null) {
            mContext = fragment.getActivity();
            context = mContext;
        }
    }

    final void performCreate(Bundle bundle) {
        if (!created) {
            created = true;
            onAdd(bundle);
            onCreate(bundle);
            onCreatePage(bundle);
        }
    }

    final void performDestroy() {
        if (created) {
            created = false;
            onDestroyPage();
            onDestroy();
            onRemove();
        }
    }

    public boolean isCreated() {
        return created;
    }

    protected void onAdd(Bundle bundle) {
    }

    protected void onCreate(Bundle bundle) {
    }

    protected void onCreatePage(Bundle bundle) {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onPausePage() {
    }

    protected void onStop() {
    }

    protected void onDestroyPage() {
    }

    protected void onDestroy() {
    }

    protected void onRemove() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** True when the presenter handled the back request. */
    protected boolean onBackPressed(BackType type) {
        return false;
    }
}
