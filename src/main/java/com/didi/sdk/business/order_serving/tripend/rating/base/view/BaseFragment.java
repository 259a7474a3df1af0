/*
 * Base rating fragment whose createPresenter builds a presenter through reflection, attaches it to
 * the fragment's context and view, and keeps it for onDestroyView to detach. Messages and
 * finishing are skipped while no context or activity is present.
 */
package com.didi.sdk.business.order_serving.tripend.rating.base.view;

import android.widget.Toast;

import com.didi.sdk.business.order_serving.tripend.rating.base.presenter.BasePresenter;

/** Base of the rating fragments: builds their presenter attached to the fragment. */
public class BaseFragment extends InstanceStateFragment implements ViewCallbacks {
    private BasePresenter presenter;

    protected <P extends BasePresenter> P createPresenter(Class<P> type) {
        try {
            // The type needs an accessible no-argument constructor; any reflective failure is
            // rethrown as IllegalStateException.
            P p = type.newInstance();
            p.attach(getContext(), this);
            presenter = p;
            return p;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type, e);
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached with the view rather than the fragment. For BasePresenterImpl
        // presenters, isAttached is false after this.
        if (presenter != null) presenter.detach();
        super.onDestroyView();
    }

    @Override
    public void setLoading(boolean pullToRefresh) {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void hideContent() {
    }

    @Override
    public void showMessage(String message) {
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishView() {
        if (getActivity() != null) getActivity().finish();
    }
}
