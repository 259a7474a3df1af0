/*
 * Base presenter for the safety-guard view: it holds the current view, its context and the one
 * picker dialog, and shows that dialog for subclasses. Subclasses supply the dialog and its
 * dismiss listener. attached and detached swap the view and context in and out, and set mDetached,
 * which subclasses check before acting on late callbacks. A second picker is refused while one is
 * held, until dismissWindow or a subclass's dismiss listener clears mDialog.
 */
package com.dalterio.sdk.safetyguard.business;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.api.SafetyEventListener;
import com.dalterio.sdk.safetyguard.api.SafetyGuardView;
import com.dalterio.sdk.safetyguard.ui.base.BaseDialogFragment;

public abstract class BaseSafetyGuardViewPresenter implements SafetyGuardViewInterface.Presenter {

    protected SafetyGuardViewInterface.View mView;
    protected Context mContext;
    protected BaseDialogFragment mDialog;
    /**
     * True between detached() and the next attached(). Async callbacks in subclasses read it to
     * drop results that arrive after detach.
     */
    protected boolean mDetached;

    protected static final String DEFAULT_JSON = "{type:1}";

    public BaseSafetyGuardViewPresenter(SafetyGuardViewInterface.View view, Context context) {
        mView = view;
        mContext = context;
    }

    protected boolean isPickerShowing() {
        return mDialog != null && mDialog.getShowsDialog();
    }

    @Override
    public void refreshDashBoard() {
        if (mDialog != null && mDialog.isAdded()) {
            mDialog.refreshDashboardData();
        }
    }

    /**
     * Returns false when there is no view or context, when the context is not a FragmentActivity,
     * or when a picker is already showing. Otherwise it stores the dialog, passes it the
     * parameters and shows it under the tag "SafetyGuardPicker".
     */
    protected boolean showPickerDialog(final BaseDialogFragment dialog) {
        if (mView == null || mContext == null) {
            return false;
        }

        if (!(mContext instanceof FragmentActivity)) {
            return false;
        }

        // Both values are read once here, so the dialog keeps the ones from open time even after
        // detach sets mView to null.
        final ISceneParameters sceneParameters = mView.getParametersCallback();
        final SafetyEventListener safetyEventListener = mView.getSceneEventListener();

        final FragmentActivity activity = (FragmentActivity) mContext;

        if (isPickerShowing()) {
            return false;
        }

        mDialog = dialog;
        dialog.setSafetyGuardViewParameters(new SafetyGuardViewParameters() {
            @Override
            public ISceneParameters getParametersCallback() {
                return sceneParameters;
            }

            @Override
            public SafetyEventListener getSceneEventListener() {
                return safetyEventListener;
            }

            @Override
            public OnDismissListener getOnDismissListener() {
                // This is asked of the subclass on each call, not fixed when the dialog opens.
                return BaseSafetyGuardViewPresenter.this.getDismissListener();
            }
        });
        mDialog.show(activity.getSupportFragmentManager(), "SafetyGuardPicker");
        return true;
    }

    protected abstract SafetyGuardViewParameters.OnDismissListener getDismissListener();

    @Override
    public void refresh(int guardStatus) {

    }


    @Override
    public void dismissWindow() {
        if (isPickerShowing()) {
            mDialog.closeDashboard();
        }

        // Cleared even when no dialog was showing, so the next showPickerDialog is not blocked by
        // a stale reference.
        mDialog = null;
    }


    @Override
    public void attached(SafetyGuardView safetyGuardView) {
        mDetached = false;
        mView = safetyGuardView;
        // The context now comes from the attached view and replaces the one passed to the
        // constructor.
        mContext = safetyGuardView.getContext();
    }


    @Override
    public void detached() {
        // With view and context null, showPickerDialog returns false until attached is called
        // again.
        mDetached = true;
        mView = null;
        mContext = null;
    }

    @Override
    public void dragEnd() {
        // empty implementation.
    }

    @Override
    public void dragStart() {
        // empty implementation.
    }

}
