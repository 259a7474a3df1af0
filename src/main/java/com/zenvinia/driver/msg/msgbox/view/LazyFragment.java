/*
 * Defers a fragment's first data load until its view exists and setUserVisibleHint has reported it
 * visible, whichever comes last. After that, each further visible dispatch calls onVisibleAgain
 * instead. Subclasses build the view in onCreateLazyView and receive the two callbacks.
 */
package com.zenvinia.driver.msg.msgbox.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {

    protected boolean isViewCreated = false;
    protected boolean isVisibleToUser = false;
    protected boolean isDataLoaded = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = onCreateLazyView(inflater, container);
        isViewCreated = true;
        dispatchLazyLoad();
        return view;
    }

    public abstract View onCreateLazyView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        dispatchLazyLoad();
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        super.onDestroyView();
    }


    /**
     * Example: a true hint before the view exists does nothing, and onCreateView then calls
     * onLazyLoad. isDataLoaded is never reset, so a view rebuilt while visible calls
     * onVisibleAgain, not onLazyLoad. The flag is set before onLazyLoad runs, so a dispatch during
     * that call goes to onVisibleAgain.
     */
    private void dispatchLazyLoad() {
        if (!isVisibleToUser) {
            return;
        }
        if (isDataLoaded) {
            onVisibleAgain();
        } else if (isViewCreated) {
            isDataLoaded = true;
            onLazyLoad();
        }
    }

    public abstract void onLazyLoad();

    public abstract void onVisibleAgain();
}
