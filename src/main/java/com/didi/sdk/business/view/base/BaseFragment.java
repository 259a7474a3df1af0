/*
 * Creates a presenter when the fragment's view is built and forwards each lifecycle step, activity
 * results and back-key releases to it. onCreateView creates and attaches the presenter before it
 * builds the content view, so the presenter exists for every later callback until onDestroyView
 * clears it. The lifecycle overrides are final, so subclasses add behaviour through the Extra
 * hooks, which run after the presenter has been notified. onContentLaidOut runs once after the
 * first layout pass of each created content view.
 */
package com.didi.sdk.business.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment<P extends PresenterGroup> extends Fragment implements KeyEvent.Callback, BaseView {

    protected P presenter;

    private boolean destroyed = false;
    private View contentView;
    /**
     * One-shot listener: on the first global layout it unregisters itself from the content view's
     * observer and calls onContentLaidOut, so the hook fires once per created view; it returns
     * early once onDestroyView has cleared contentView.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (contentView == null) {
                        return;
                    }
                    ViewTreeObserver observer = contentView.getViewTreeObserver();
                    observer.removeGlobalOnLayoutListener(this);
                    onContentLaidOut();
                }
            };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A subclass that returns true from handleActivityResult consumes the result and the
        // presenter never sees it; a null presenter, as after onDestroyView, also drops it.
        if (handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (presenter == null) {
            return;
        }
        presenter.dispatchActivityResult(requestCode, resultCode, data);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is reset and a new presenter is created each time the view is built, so a
        // fragment whose view is recreated after onDestroyView handles back keys again.
        destroyed = false;
        presenter = createPresenter();
        presenter.attachView((IView) this);
        presenter.attachFragment((Fragment) this);
        contentView = createContentView(inflater, container, savedInstanceState);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        presenter.dispatchCreateView();
        return contentView;
    }

    /**
     * Subclasses override this to supply the fragment's view; onCreateView registers the layout
     * listener on the returned view straight away.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        presenter.dispatchStart();
        onStartExtra();
    }

    protected void onStartExtra() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        presenter.dispatchResume();
        onResumeExtra();
    }

    protected void onResumeExtra() {
    }

    @Override
    public final void onPause() {
        super.onPause();
        presenter.dispatchPause();
        onPauseExtra();
    }

    protected void onPauseExtra() {
    }

    @Override
    public final void onStop() {
        super.onStop();
        presenter.dispatchStop();
        onStopExtra();
    }

    protected void onStopExtra() {
    }

    @Override
    public void onDestroyView() {
        // Order matters: the presenter is notified and the subclass hook runs before presenter and
        // contentView are nulled, so both are still usable inside onDestroyViewExtra.
        destroyed = true;
        super.onDestroyView();
        clearPendingState();
        presenter.dispatchDestroyView();
        onDestroyViewExtra();
        presenter = null;
        contentView = null;
    }

    private void clearPendingState() {
        // The content view is already detached here; the listener sits on the window's observer.
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    protected boolean isDestroyed() {
        return destroyed;
    }

    protected void onDestroyViewExtra() {
    }

    protected void onContentLaidOut() {
    }

    protected abstract P createPresenter();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Checked first because presenter is null after onDestroyView; only the back key is
        // forwarded, and the presenter's answer tells the caller whether the press was consumed.
        if (!isDestroyed()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return presenter.dispatchBackPressed(IPresenter.BackType.BackKey);
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }
}
