/*
 * Routes every dialog, loading and dismiss call to one DialogServiceProvider found by
 * ServiceLoader, held by a lazily created single instance. Show calls turn whatever listener they
 * get into a DialogClickListener, through the clicks adapters and showAny, and then meet in
 * showInfo. showInfo picks the host context and falls back to the info's own click callback. The
 * attached activity is the only mutable state: host reads it whenever a show call gets no context,
 * so attach should come before such calls and detach once the activity goes away. Dismiss calls
 * pass their context on unchanged, so a null context reaches the provider as everywhere.
 */
package com.didi.sdk.business.api;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.business.api.DialogServiceProvider.DialogCallback;
import com.didi.sdk.business.api.DialogServiceProvider.DialogClickListener;
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo;
import com.didi.sdk.business.api.DialogServiceProvider.DialogListener;
import com.didi.sdk.business.api.DialogServiceProvider.LoadingDialog;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.lang.ref.WeakReference;

/**
 * The dialog facade: forwards to the DialogServiceProvider that ServiceRegistry registers. The
 * callers' many forms come down to three: show a DialogInfo (with a click listener, a
 * positive/negative callback or a confirm/cancel listener, all reported as button clicks where
 * type 2 is the negative button), show a loading indicator, and dismiss. A null context means the
 * activity on top (or the one attached).
 */
public final class DialogManager {
    /**
     * Holder class initialisation gives a lazy, thread-safe single instance without locking.
     */
    private static final class Holder {
        static final DialogManager INSTANCE = new DialogManager();
    }

    public static DialogManager getInstance() {
        return Holder.INSTANCE;
    }

    public static DialogManager instance() {
        return getInstance();
    }

    public static DialogManager get() {
        return getInstance();
    }

    /**
     * Loaded once; if no provider is registered it stays null, every show method then returns null
     * and every dismiss does nothing.
     */
    private final DialogServiceProvider delegate = ServiceLoader.load(DialogServiceProvider.class).get();
    /**
     * Weak, so remembering an activity does not keep it alive after it is destroyed; starts empty.
     */
    private WeakReference<Activity> attached = new WeakReference<>(null);

    private DialogManager() {
    }

    /**
     * Chooses where a dialog goes: an explicit context wins, then the attached activity unless it
     * is finishing, then the app's top activity, which may itself be null.
     */
    private Context host(Context context) {
        if (context != null) return context;
        Activity a = attached.get();
        if (a != null && !a.isFinishing()) return a;
        return AppContextProvider.getInstance().getTopActivity();
    }

    /** The activity that dialogs shown without a context go to, until detached. */
    public void attach(Activity activity) {
        // Replaces any earlier attachment; only the latest activity is remembered.
        attached = new WeakReference<>(activity);
    }

    /** Dismisses the activity's dialogs and loading indicators and forgets it. */
    public void detach(Activity activity) {
        // Dismissal runs before the reference is cleared. The reference is cleared only when it
        // still points at this activity, so detaching an older activity leaves a newer attachment
        // in place.
        dismissAll(activity);
        if (attached.get() == activity) attached = new WeakReference<>(null);
    }

    public DialogServiceProvider.DialogConfig getDialogConfig() {
        return delegate != null ? delegate.getDialogConfig() : null;
    }

    // ---- dialogs from a DialogInfo
    private DialogFragment showInfo(Context context, DialogInfo info, DialogFragment dialog, DialogClickListener l) {
        // A null info or a missing provider shows nothing and returns null.
        if (delegate == null || info == null) return null;
        // An explicit listener takes precedence over the click callback stored in the info; with
        // neither, clicks go unreported here.
        if (l == null) l = info.btnClickCallback;
        return delegate.showDialog(host(context), info, dialog, l);
    }

    /**
     * Adapts a DialogCallback: a click of type 2 calls onNegative, any other type calls
     * onPositive, and onResult always follows with the type as text. For example, a click of type
     * 1 with key "ok" gives onPositive("ok", null, null) and then onResult("ok", null, "1"); data
     * is always null.
     */
    private static <T> DialogClickListener clicks(final DialogCallback<T> callback) {
        if (callback == null) return null;
        return (type, schemeType, key) -> {
            if (type == DialogServiceProvider.BUTTON_NEGATIVE) {
                callback.onNegative(key, null, null);
            } else {
                callback.onPositive(key, null, null);
            }
            callback.onResult(key, null, String.valueOf(type));
        };
    }

    /**
     * Adapts a DialogListener: type 2 becomes onCancel and every other type becomes onConfirm; no
     * result call follows.
     */
    private static DialogClickListener clicks(final DialogListener listener) {
        if (listener == null) return null;
        return (type, schemeType, key) -> {
            if (type == DialogServiceProvider.BUTTON_NEGATIVE) {
                listener.onCancel(key, null, null);
            } else {
                listener.onConfirm(key, null, null);
            }
        };
    }

    /**
     * The instanceof checks run in this order, so an object implementing more than one listener
     * type is handled as the first match; anything else, including null, falls back to the info's
     * own click callback.
     */
    private DialogFragment showAny(Context context, DialogInfo info, DialogFragment dialog, Object listener) {
        if (listener instanceof DialogClickListener) {
            return showInfo(context, info, dialog, (DialogClickListener) listener);
        } else if (listener instanceof DialogListener) {
            DialogListener l = (DialogListener) listener;
            // A fragment the caller passes wins; otherwise the listener may supply one for this
            // info, and null there means the provider's standard dialog.
            DialogFragment provided = dialog != null ? dialog : l.provideDialog(info);
            return showInfo(context, info, provided, clicks(l));
        } else if (listener instanceof DialogCallback) {
            return showInfo(context, info, dialog, clicks((DialogCallback<?>) listener));
        }
        return showInfo(context, info, dialog, null);
    }

    public DialogFragment showDialog(Context context, DialogInfo info) {
        return showInfo(context, info, null, null);
    }

    public DialogFragment showDialog(Context context, DialogInfo info, DialogClickListener listener) {
        return showInfo(context, info, null, listener);
    }

    public DialogFragment showDialog(Context context, DialogInfo info, DialogCallback<?> callback) {
        return showInfo(context, info, null, clicks(callback));
    }

    public DialogFragment showDialog(Context context, DialogInfo info, DialogListener listener) {
        return showAny(context, info, null, listener);
    }

    /** listener: a DialogClickListener, DialogListener or DialogCallback. */
    public DialogFragment showDialog(Context context, DialogInfo info, DialogFragment dialog, Object listener) {
        return showAny(context, info, dialog, listener);
    }

    public DialogFragment show(Context context, DialogInfo info) {
        return showDialog(context, info);
    }

    public DialogFragment show(Context context, DialogInfo info, DialogFragment dialog) {
        return showInfo(context, info, dialog, null);
    }

    public DialogFragment show(Context context, DialogInfo info, DialogClickListener listener) {
        return showDialog(context, info, listener);
    }

    public DialogFragment show(Context context, DialogInfo info, DialogCallback<?> callback) {
        return showDialog(context, info, callback);
    }

    public DialogFragment show(Context context, DialogInfo info, DialogFragment dialog, Object listener) {
        return showAny(context, info, dialog, listener);
    }

    public DialogFragment showWithCallback(Context context, DialogInfo info, DialogCallback<?> callback) {
        return showDialog(context, info, callback);
    }

    /** True when the dialog was shown. */
    public boolean showDialogWithListener(Context context, DialogInfo info, DialogListener listener) {
        // Only reports whether a fragment came back, so a missing provider, a null info or no
        // activity to show in all read as false.
        return showAny(context, info, null, listener) != null;
    }

    public DialogFragment showInfoDialog(Context context, DialogInfo info) {
        return showDialog(context, info);
    }

    /** A dialog of a message with up to two buttons (positive type 1, negative type 2). */
    public DialogFragment showDialog(Context context, String content, String title, boolean cancelable,
                                     String positive, String negative, DialogClickListener listener) {
        // Buttons are added positive first, and a null text leaves that button out, so two null
        // texts give a message-only dialog. With positive "OK" and negative "Cancel", a click on
        // Cancel reports type 2.
        DialogInfo.DialogInfoBuilder b = new DialogInfo.DialogInfoBuilder()
                .setTitle(title).setContent(content).setCancelable(cancelable);
        if (positive != null) {
            b.addButton(new DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder().setText(positive).setType(1).setHighlight(true).build());
        }
        if (negative != null) {
            b.addButton(new DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder().setText(negative).setType(2).build());
        }
        return showDialog(context, b.build(), listener);
    }

    /** A page that stops an action: confirm goes on (onSuccess), cancel stops it (onFail). */
    public <T> DialogFragment showInterceptPage(Context context, DialogInfo info, final DialogServiceProvider.InterceptCallback<T> callback) {
        // Any click except type 2 counts as going on; type 2 calls onFail with reason "2". A null
        // callback falls back to the info's own click callback.
        return showInfo(context, info, null, callback == null ? null : (type, schemeType, key) -> {
            if (type == DialogServiceProvider.BUTTON_NEGATIVE) {
                callback.onFail(key, null, String.valueOf(type));
            } else {
                callback.onSuccess(key, null, null);
            }
        });
    }

    public <T> DialogFragment showInterceptPage(Context context, DialogInfo info, final DialogServiceProvider.ConfirmCallback<T> callback) {
        return showInfo(context, info, null, callback == null ? null : (type, schemeType, key) -> {
            // Negative clicks are dropped, so only a confirm reaches the callback.
            if (type != DialogServiceProvider.BUTTON_NEGATIVE) callback.onSuccess(key, null, null);
        });
    }

    public DialogFragment showInterceptPage(Context context, DialogInfo info, DialogClickListener listener) {
        return showDialog(context, info, listener);
    }

    public DialogFragment showNoticePage(Context context, DialogInfo info) {
        return showDialog(context, info);
    }

    // ---- a given dialog fragment
    public DialogFragment showDialog(FragmentManager fm, DialogFragment dialog, int priority) {
        return show(fm, dialog);
    }

    public DialogFragment show(FragmentManager fm, DialogFragment dialog, int priority) {
        return show(fm, dialog);
    }

    public DialogFragment show(FragmentManager fm, DialogFragment dialog) {
        // Returns null instead of showing once the fragment manager has saved its state, since
        // committing then would throw IllegalStateException; the dialog's class name serves as the
        // fragment tag.
        if (fm == null || dialog == null || fm.isStateSaved()) return null;
        dialog.show(fm, dialog.getClass().getName());
        return dialog;
    }

    // ---- loading indicators
    public LoadingDialog showLoading(Context context, String message, boolean cancelable, long timeoutMs, DialogCallback<?> factory) {
        // The context goes through host, so a null context shows on the attached or top activity;
        // a timeout of 0, which every shorter overload passes, leaves the indicator up until it is
        // dismissed.
        return delegate != null ? delegate.showLoading(host(context), message, cancelable, timeoutMs, factory) : null;
    }

    public LoadingDialog showLoading(Context context, String message, boolean cancelable, DialogCallback<?> factory) {
        return showLoading(context, message, cancelable, 0L, factory);
    }

    public LoadingDialog showLoading(Context context, String message, boolean cancelable) {
        return showLoading(context, message, cancelable, 0L, null);
    }

    public LoadingDialog showLoading(Context context, String message) {
        return showLoading(context, message, false, 0L, null);
    }

    public LoadingDialog showLoading(Context context, boolean cancelable) {
        return showLoading(context, null, cancelable, 0L, null);
    }

    public LoadingDialog showLoading(Context context) {
        return showLoading(context, null, false, 0L, null);
    }

    public LoadingDialog showLoading() {
        return showLoading(null, null, false, 0L, null);
    }

    public LoadingDialog showLoadingDialog(Context context, String message, boolean cancelable, long timeoutMs, DialogCallback<?> factory) {
        return showLoading(context, message, cancelable, timeoutMs, factory);
    }

    public LoadingDialog showLoadingDialog(Context context, String message, boolean cancelable, DialogCallback<?> factory) {
        return showLoading(context, message, cancelable, 0L, factory);
    }

    public LoadingDialog showLoadingDialog(Context context, String message, boolean cancelable) {
        return showLoading(context, message, cancelable);
    }

    public LoadingDialog showLoadingDialog(Context context) {
        return showLoading(context);
    }

    public LoadingDialog showDialog(Context context, String message, boolean cancelable) {
        return showLoading(context, message, cancelable);
    }

    public LoadingDialog showDialog(Context context, String message, boolean cancelable, DialogCallback<?> factory) {
        return showLoading(context, message, cancelable, 0L, factory);
    }

    public LoadingDialog show(Context context, String message, boolean cancelable, DialogCallback<?> factory) {
        return showLoading(context, message, cancelable, 0L, factory);
    }

    public LoadingDialog show(Context context) {
        return showLoading(context);
    }

    public LoadingDialog showProgressDialog(Context context, String message, boolean cancelable) {
        return showLoading(context, message, cancelable);
    }

    public LoadingDialog showProgressDialog(Context context, boolean cancelable) {
        return showLoading(context, cancelable);
    }

    public void dismissLoading(Context context) {
        // The context is passed as given, not through host, so null dismisses loading indicators
        // everywhere.
        if (delegate != null) delegate.dismissLoading(context);
    }

    public void dismissLoading() {
        dismissLoading(null);
    }

    public void hideLoading(Context context) {
        dismissLoading(context);
    }

    public void hideLoading() {
        dismissLoading(null);
    }

    public void dismissLoadingDialog(Context context) {
        dismissLoading(context);
    }

    public void dismissProgressDialog(Context context) {
        dismissLoading(context);
    }

    // ---- dismissing
    /** Dismisses the dialogs and the loading indicator (showDialog(context, message, cancelable)) of context's activity. */
    public void dismissDialog(Context context) {
        // Dialogs are dismissed before the loading indicator; both calls get the same context, and
        // null means every activity.
        if (delegate != null) delegate.dismissDialogs(context);
        dismissLoading(context);
    }

    public void dismissDialog() {
        dismissDialog(null);
    }

    public void dismissDialogs() {
        dismissDialog(null);
    }

    public void dismiss(Context context) {
        dismissDialog(context);
    }

    public void dismiss() {
        dismissDialog(null);
    }

    public void dismissCurrent() {
        // Unlike dismiss(), this resolves the attached or top activity first; only if neither
        // exists does null reach the provider and dismiss everywhere.
        dismissDialog(host(null));
    }

    /** Dismisses dialogs and loading indicators of context's activity, or everywhere when null. */
    public void dismissAll(Context context) {
        dismissDialog(context);
        dismissLoading(context);
    }

    public void dismissAll() {
        // With a null context, dialogs and loading indicators are cleared in every activity.
        dismissAll(null);
    }
}
