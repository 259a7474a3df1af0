/*
 * Base presenter that holds the context and view, takes the mode response from the fragment and
 * fans it out. onFragmentResponse records the fragment, runs the subclass's onResponse, then
 * repeats the call on each listener in the order added. onActivityResult is only forwarded to
 * listeners. A one-second guard against repeated taps is shared by subclasses.
 */
package com.didi.sdk.business.modesettings.view.base;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.modesettings.model.ListenModeResponse;

import java.util.ArrayList;

/**
 * 模式presenter基类，把fragment的结果转发给已添加的presenter
 */
public abstract class BaseModePresenter<V extends ModeView> implements ModePresenter<V> {
    protected Context context;
    protected V view;

    protected Fragment fragment;

    /**
     * Created on the first addListener call, so it stays null when nothing is added; duplicates
     * are not filtered, so adding one twice delivers twice.
     */
    private ArrayList<ModePresenter> listeners = null;

    protected BaseModePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
    }


    @Override
    public void onFragmentResponse(Fragment fragment, ListenModeResponse response) {
        // Stored before onResponse so getFragment already returns this fragment inside the
        // subclass handler.
        this.fragment = fragment;
        onResponse(response);
        if (listeners != null && !listeners.isEmpty()) {
            for (ModePresenter listener : listeners) {
                listener.onFragmentResponse(fragment, response);
            }
        }
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void addListener(ModePresenter listener) {
        if (listeners == null) {
            listeners = new ArrayList<ModePresenter>();
        }
        this.listeners.add(listener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listeners != null && !listeners.isEmpty()) {
            for (ModePresenter listener : listeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    //--------------------------------------------------------------------------------//
    //------------------------------------ 短期限制 ----------------------------------//
    //--------------------------------------------------------------------------------//
    private long lastClickTime;

    /**
     * Each call resets lastClickTime, even when it reports a repeat: taps at 0, 600 and 1400 ms
     * give false, true, true, since each comes under 1000 ms after the one before.
     */
    protected boolean isDoubleClick() {
        boolean doubleClick = (System.currentTimeMillis() - lastClickTime) < 1000;
        lastClickTime = System.currentTimeMillis();
        return doubleClick;
    }
}
