/*
 * Base class for the SDK's fragments. It holds the host as a HebeBaseActivity between attach and
 * detach, keeps an optional FragmentCallback, and offers a liveness check for async callbacks.
 */
package com.garmetro.finance.hebe.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garmetro.finance.hebe.activity.HebeBaseActivity;

public class HebeBaseFragment extends Fragment{

    protected HebeBaseActivity activity;
    protected FragmentCallback listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a HebeBaseActivity, or this cast throws during attach.
        this.activity = (HebeBaseActivity)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that late callbacks see null, which isActivityAlive checks for.
        this.activity = null;
    }

    public void setListener(FragmentCallback callback) {
        this.listener = callback;
    }

    protected boolean isActivityAlive() {
        return activity != null
                && !activity.isFinishing() && !activity.isDestroyed() && !isDetached();
    }
}
