/*
 * Base for the broadcast order pages. It tracks one loading dialog and gives subclasses helpers to
 * forward to the next page inside BroadOrderActivity, finish the activity, and fetch a grabbed
 * order. Fetching the order finishes the activity when the fetch succeeds. It can also schedule a
 * task that brings the app to the foreground after 10 seconds. That task observes the fragment
 * lifecycle and removes its own pending post at ON_DESTROY. onDestroy dismisses any loading dialog
 * before the superclass runs.
 */
package com.zenvinia.driver.broadorder.view.show;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tools.widgets.loading.LoadingDialog;
import com.didi.sdk.util.HandlerUtil;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.broadorder.view.BroadOrderActivity;
import com.zenvinia.driver.orderserving.OrderServingManager;
import com.zenvinia.driver.orderserving.data.source.OrderCallbacks;
import com.zenvinia.driver.orderserving.model.NOrderInfo;
import com.zenvinia.driver.util.ActivityUtil;
import com.zenvinia.driver.util.AppInfoUtil;
import com.zenvinia.driver.widgets.DialogFactory;

/**
 * 广播派单页 BaseFragment
 */
public class BaseBroadOrderFragment extends Fragment {
    /**
     * Both dimensions are read once when the class is loaded and are shared by every subclass
     * instance, so DriverApplication must already have an instance by then.
     */
    protected static final int mapPadding = DriverApplication.getInstance().getResources()
            .getDimensionPixelSize(2131165207);
    protected static final int sideMargin = DriverApplication.getInstance().getResources()
            .getDimensionPixelSize(2131165325);

    /**
     * Set by showLoading and cleared by dismissLoading; non-null means this fragment is tracking a
     * dialog.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Inner class, so run() uses the enclosing fragment's context. Its private constructor
     * registers the task with the lifecycle, which means every instance can be cancelled at
     * ON_DESTROY.
     */
    public class BringToFrontTask implements LifecycleObserver, Runnable {
        private BringToFrontTask(Lifecycle lifecycle) {
            lifecycle.addObserver(this);
        }

        void postDelayed(long delay) {
            HandlerUtil.postDelayed(this, delay);
        }

        @Override
        public void run() {
            // Only acts when the app is not already in the foreground.
            if (!AppInfoUtil.isAppOnForeground(getContext())) {
                AppInfoUtil.bringAppToFront(getContext());
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            HandlerUtil.removeCallbacks(this);
        }
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    /**
     * Forwards to a target page inside BroadOrderActivity.
     */
    protected void forwardPage(Fragment to) {
        FragmentActivity activity = getActivity();
        // When the activity is invalid the forward is logged and dropped. A host that is not a
        // BroadOrderActivity is ignored without a log.
        if (ActivityUtil.isInvalid(activity)) {
            Logger.getInstance().info("BaseBroadOrderFragment -> Cancel forward page. (illegal activity state)");
            return;
        }

        if (activity instanceof BroadOrderActivity) {
            ((BroadOrderActivity) activity).forwardPage(to);
        }
    }

    protected void showLoading() {
        mLoadingDialog = DialogFactory.showLoadingDialog(getActivity(), "", false);
    }

    protected void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        // Also asks DialogFactory to dismiss a loading dialog on the activity, even when no dialog
        // is tracked here.
        DialogFactory.dismissLoadingDialog(getActivity());
    }

    protected boolean isLoading() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * On success the page closes. On failure nothing changes, so the page stays up.
     */
    protected void grabOrder(String oid) {
        OrderServingManager.getInstance().fetchOrder(oid, true, new OrderCallbacks.Listener() {
            @Override
            public void onSuccess(NOrderInfo orderInfo) {
                finishActivity();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    protected void scheduleBringToFront() {
        // 10 * 1000L is 10,000 ms. Each call creates and posts a separate task, so an order shown
        // twice posts two tasks.
        new BringToFrontTask(getLifecycle()).postDelayed(10 * 1000L);
    }
}
