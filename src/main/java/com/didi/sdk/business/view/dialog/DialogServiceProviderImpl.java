/*
 * Serves dialog requests for the screen found from the context, or for BaseRawActivity's top
 * activity when the context is not a FragmentActivity. Regular dialogs are built from DialogInfo,
 * or taken as given, and passed to DialogManager, which queues them by priority. Loading dialogs
 * are kept one per activity in a weak map. Showing a new one dismisses the old one, and a Loader
 * leaves the map when it is dismissed or times out, or when its activity is destroyed.
 */
package com.didi.sdk.business.view.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.DialogManager;
import com.didi.sdk.business.view.dialog.normal.KfDialogFragment;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didi.sdk.tools.widgets.loading.DefaultDialogFactory;


import java.util.WeakHashMap;

/**
 * The dialog service ServiceRegistry registers: dialogs (KfDialogFragment, or a given one) one at a
 * time through DialogManager, and one loading dialog per screen.
 */
public class DialogServiceProviderImpl implements DialogServiceProvider {
    /**
     * Keys are held weakly, so an activity that is gone can drop out without a dismiss call.
     */
    private final WeakHashMap<Context, Loader> loaders = new WeakHashMap<>();

    private static FragmentActivity activityOf(Context context) {
        return context instanceof FragmentActivity ? (FragmentActivity) context : BaseRawActivity.getTopActivity();
    }

    @Override
    public DialogFragment showDialog(Context context, DialogInfo info, DialogFragment dialog, DialogClickListener listener) {
        FragmentActivity activity = activityOf(context);
        // A finishing or absent screen gets no dialog, and the caller receives null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        DialogFragment shown = dialog;
        if (shown == null) {
            if (info == null) {
                return null;
            }
            if (listener != null) {
                info.btnClickCallback = listener;
            }
            shown = KfDialogFragment.newInstance(info);
            shown.setCancelable(info.cancelable);
        } else if (listener != null && shown instanceof KfDialogFragment) {
            ((KfDialogFragment) shown).setResultListener(listener);
        }
        // A given dialog without info is queued at priority 0; DialogManager ignores a fragment
        // that is already showing.
        DialogManager.getInstance().showDialog(activity.getSupportFragmentManager(), shown, info != null ? info.priority : 0);
        return shown;
    }

    /** The loading dialog of a screen: shows, and closes itself after timeoutMs when that is above 0. */
    private final class Loader implements DialogServiceProvider.LoadingDialog {
        private final com.didi.sdk.tools.widgets.loading.LoadingDialog dialog;
        private final long timeoutMs;
        /**
         * One Runnable per Loader, so removeMainCallbacks in dismiss cancels the timeout that this
         * loader posted.
         */
        private final Runnable timeout = this::dismiss;

        Loader(com.didi.sdk.tools.widgets.loading.LoadingDialog dialog, long timeoutMs) {
            this.dialog = dialog;
            this.timeoutMs = timeoutMs;
        }

        @Override
        public Dialog show() {
            dialog.show();
            // For example, timeoutMs 5000 closes the dialog 5 seconds after show; 0 or below keeps
            // it until it is dismissed.
            if (timeoutMs > 0) {
                ThreadUtils.repostMainDelayed(timeout, timeoutMs);
            }
            return dialog;
        }

        @Override
        public boolean isShowing() {
            return dialog.isShowing();
        }

        @Override
        public void dismiss() {
            ThreadUtils.removeMainCallbacks(timeout);
            // Removing by value covers a timeout or a direct dismiss, where the entry still
            // exists, and dismissLoading, which has already removed it.
            loaders.values().remove(this);
            dialog.dismiss();
        }
    }

    @Override
    public DialogServiceProvider.LoadingDialog showLoading(Context context, String message, boolean cancelable,
                                                           long timeoutMs, DialogCallback<?> factory) {
        FragmentActivity activity = activityOf(context);
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Closes this activity's previous loader first, so each activity holds at most one.
        dismissLoading(activity);
        com.didi.sdk.tools.widgets.loading.LoadingDialog dialog = com.didi.sdk.tools.widgets.loading.LoadingDialog.Companion.create(activity, message == null ? "" : message, cancelable,
                true, new DefaultDialogFactory());
        if (dialog == null) {
            return null;
        }
        Loader loader = new Loader(dialog, timeoutMs);
        loaders.put(activity, loader);
        // Drops the entry when the activity is destroyed, so the map no longer points at this
        // loader.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    loaders.values().remove(loader);
                }
            }
        });
        loader.show();
        return loader;
    }

    @Override
    public void dismissLoading(Context context) {
        FragmentActivity activity = activityOf(context);
        // With no activity or no entry there is nothing to dismiss.
        Loader loader = activity == null ? null : loaders.remove(activity);
        if (loader != null) {
            loader.dismiss();
        }
    }

    @Override
    public void dismissDialogs(Context context) {
        FragmentActivity activity = activityOf(context);
        if (activity == null) {
            return;
        }
        // Only fragments in this manager are reached; closing the showing one lets DialogManager
        // present the next queued one.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                DialogManager.getInstance().dismiss((DialogFragment) f);
            }
        }
    }

    @Override
    public DialogConfig getDialogConfig() {
        // A new default config is made on each call.
        return new DialogConfig();
    }
}
