/*
 * Passes a fragment page's life to the group presenter and its child presenters. The page calls
 * attachFragment, then the dispatch methods. dispatchCreateView marks the group live and creates
 * the group, then each child; dispatchDestroyView destroys the children first and the group last.
 * A child added while live is created at once and a removed one is destroyed, and the created flag
 * lets performCreate and performDestroy run only once per stay.
 */
package com.didi.sdk.business.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter of a fragment page (BaseFragment), with child presenters of the page's parts.
 * The fragment's life reaches the group first, then each child in the order added; a child added
 * to a live page is created at once.
 */
public abstract class PresenterGroup<V> extends IPresenter<V> {

    protected V fragment;
    protected Bundle bundle;
    private final List<IPresenter> children = new ArrayList<>();
    /**
     * True from dispatchCreateView until dispatchDestroyView; decides whether addPresenter creates
     * a newcomer at once.
     */
    private boolean live;

    public PresenterGroup(Context context, Bundle bundle) {
        super(context, bundle);
        this.bundle = bundle;
    }

    @SuppressWarnings("unchecked")
    public void attachFragment(Fragment fragment) {
        this.fragment = (V) fragment;
        setHost(fragment);
    }

    public V getFragment() {
        return fragment;
    }

    public void addPresenter(IPresenter presenter) {
        // Null and duplicates are ignored, so a presenter sits in the list at most once and gets
        // one call per dispatch.
        if (presenter == null || children.contains(presenter)) {
            return;
        }
        children.add(presenter);
        // dispatchCreateView sets the host again, which covers children added before
        // attachFragment.
        presenter.setHost(getHost());
        if (live) {
            presenter.performCreate(bundle);
        }
    }

    public void removePresenter(IPresenter presenter) {
        if (presenter != null && children.remove(presenter)) {
            presenter.performDestroy();
        }
    }

    /**
     * A copy, so the dispatch loops are not disturbed when a callback adds or removes a presenter
     * mid-loop.
     */
    public List<IPresenter> getPresenters() {
        return new ArrayList<>(children);
    }

    public void dispatchCreateView() {
        live = true;
        performCreate(bundle);
        for (IPresenter p : getPresenters()) {
            p.setHost(getHost());
            p.performCreate(bundle);
        }
    }

    public void dispatchStart() {
        onStart();
        for (IPresenter p : getPresenters()) {
            p.onStart();
        }
    }

    public void dispatchResume() {
        onResume();
        for (IPresenter p : getPresenters()) {
            p.onResume();
        }
    }

    public void dispatchPause() {
        onPause();
        onPausePage();
        for (IPresenter p : getPresenters()) {
            p.onPause();
            p.onPausePage();
        }
    }

    public void dispatchStop() {
        onStop();
        for (IPresenter p : getPresenters()) {
            p.onStop();
        }
    }

    public void dispatchDestroyView() {
        live = false;
        for (IPresenter p : getPresenters()) {
            p.performDestroy();
        }
        performDestroy();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
        for (IPresenter p : getPresenters()) {
            p.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Children first (last added first); true when one of them, or the group, handled it. */
    public boolean dispatchBackPressed(BackType type) {
        List<IPresenter> list = getPresenters();
        // For example, with children A, B and C added in that order, C is asked first, then B,
        // then A; the group's own onBackPressed runs only if none of them returns true.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).onBackPressed(type)) {
                return true;
            }
        }
        return onBackPressed(type);
    }
}
