package com.didi.sdk.business.order_serving.tripend.rating.base.view;

import android.os.Bundle;
import android.widget.Toast;

import com.didi.sdk.business.order_serving.tripend.rating.base.presenter.BasePresenter;

/**
 * Base of the rating activities: builds their presenter attached to the activity, and gives the
 * ViewCallbacks defaults (loading, content, messages, finish).
 */
public abstract class BaseActivity extends InstanceStateActivity implements ViewCallbacks {
    private BasePresenter presenter;

    /** Called by the subclass once its views are set up. */
    public abstract void initData(Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    protected <P extends BasePresenter> P createPresenter(Class<P> type) {
        try {
            P p = type.newInstance();
            p.attach(this, this);
            presenter = p;
            return p;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type, e);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) presenter.detach();
        super.onDestroy();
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
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishView() {
        finish();
    }
}
