/*
 * Hosts the order-serving screen. onCreate loads the order from the launch intent into a
 * per-screen cache, starts navigation and shows the pickup fragment, then registers a broadcast
 * receiver and attaches to shared managers. Lifecycle callbacks forward to that cache and take or
 * release keep-alive while the screen is in the foreground. navigate swaps in detail or bill
 * fragments, and back presses either pop the top fragment or close the screen. finish broadcasts
 * the pre-finished flag, and onDestroy releases shared navigation and the serving manager only
 * when no other serving screen is still alive.
 */
package com.didi.sdk.business.order_serving;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.ApiProvider;
import com.didi.sdk.business.api.ConnectionManager;
import com.didi.sdk.business.api.ContactConfigManager;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OrderEventDispatcher;
import com.didi.sdk.business.api.broadorder.BroadOrderService;
import com.didi.sdk.business.api.callback.ServiceProxy;
import com.didi.sdk.business.order_serving.dialog.DialogFragmentHelper;
import com.didi.sdk.business.order_serving.orderbill.OrderBillFragment;
import com.didi.sdk.business.order_serving.processor.ServingProcessor;
import com.didi.sdk.business.order_serving.serving.GoPickFragment;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.order_serving.serving.statecontroller.ServingState;
import com.didi.sdk.business.order_serving.serving.util.FragmentNavigator;
import com.didi.sdk.business.order_serving.serving.util.ServingUtil;
import com.didi.sdk.business.order_serving.traveldetail.TravelDetailFragment;
import com.didi.sdk.business.order_serving.traveldetail.TravelDetailPresenter;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.base.BaseFragment;
import com.didi.sdk.business.view.dialog.KfDialog;
import com.didi.sdk.business.view.dialog.TipDialog;
import com.didi.sdk.foundation.map.navi.NaviManager;
import com.didi.sdk.foundation.tools.KeepAliveManager;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.ScreenUtil;
import com.didichuxing.map.maprouter.sdk.base.MapRouterConfig;

import java.util.List;

/**
 * 类描述:行程页面
 */
public class OrderServingActivity extends BaseRawActivity implements FragmentNavigator {

    /**
     * Set from the finish-success broadcast and echoed in the broadcast sent by finish; it stays
     * false if that broadcast never arrives.
     */
    private boolean orderPreFinished = false;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                // Only this action is acted on; the other two registered actions reach the
                // receiver and are ignored.
                case "action_order_finish_success":
                    orderPreFinished = intent.getBooleanExtra("isOrderPreFinished", false);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Launches the screen for an order id. The args are copied into the same intent after the id,
     * so an args entry keyed params_oid replaces it.
     */
    public static void startServing(Context context, String oid, Bundle args) {
        Intent intent = new Intent();
        intent.putExtra("params_oid", oid);
        if (args != null) {
            intent.putExtras(args);
        }

        // A null context falls back to the top activity, then to the application context.
        if (context == null) {
            context = BaseRawActivity.getTopActivity();
            if (context == null) {
                context = AppContextProvider.getInstance().getContext();
            }
        }
        intent.setClass(context, OrderServingActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failed launch is logged and not rethrown, so callers see no error.
        try {
            Logger2.getInstance().info("OrderServingActivity -> start orderServingActivity. ");
            context.startActivity(intent);
        } catch (Exception exception) {
            Logger2.getInstance().error("OrderServingActivity -> Failed to start orderServingActivity. " + exception.getLocalizedMessage());
        }
    }

    private TipDialog exitDialog;
    private final OrderCache2 orderCache = new OrderCache2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityConfig = new ActivityConfig.ActivityConfigBuilder().build();
        setContentView(R.layout.flyer_activity_serving);

        ApiProvider.getInstance().handleIntent(this);
        // If the cache cannot load from the intent and no order was saved, the canceled-order
        // dialog is shown and its confirm closes the screen. With a saved order from a restored
        // state, the running-order callback is cleared and the screen closes at once. Either way
        // the rest of setup is skipped.
        try {
            orderCache.init(getIntent());
        } catch (Exception e) {
            NOrderInfo orderInfo = savedInstanceState != null ? (NOrderInfo) savedInstanceState.getSerializable("savedOrder") : null;
            if (orderInfo == null) {
                showExitDialog();
            } else {
                OrderServingManager.getInstance().registerListener((ServingProcessor.RunningOrderCallback) null);
                finish();
            }
            return;
        }

        syncMapOrderId();
        NaviManager.getInstance().start();

        try {
            // If the pickup fragment cannot be placed, the screen closes before receivers and
            // managers are registered.
            DialogFragmentHelper.getInstance().replaceFragment(this, R.id.flyer_activity_container, new GoPickFragment());
        } catch (Exception e) {
            finish();
            return;
        }
        registerReceivers();
        OrderServingManager.getInstance().attachActivity(this);
        ContactConfigManager.getInstance().attach(this);
        // An earlier serving screen (another order) still in the stack gives way to this one.
        Activity previous = previousServingActivity();
        if (previous != null) {
            previous.finish();
        }
        BroadOrderService.getInstance().handleResult(getSupportFragmentManager(), getIntent());
    }

    private void syncMapOrderId() {
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        if (orderInfo != null) {
            MapRouterConfig.orderId = orderInfo.mOrderId;
        }
    }

    /**
     * Becomes true only through finish. onDestroy uses it to tell a normal exit from a destroy
     * that did not go through finish.
     */
    private boolean finishCalled = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ScreenUtil.setImmersive(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When this config flag is on, the screen closes at once and none of the resume work below
        // runs.
        if (AppConfig.getInstance().getConfig().isEnabled()) {
            redirectToNewFlow();
            return;
        }
        ConnectionManager.getInstance().reconnect();
        acquireKeepAlive();
        Logger2.getInstance().info("OrderServingActivity onResume");
        // Runs on every return to the foreground, not only on the first resume.
        stopServices();
        ApiProvider.getInstance().clearCancelState();
        orderCache.resume();
    }

    private void stopServices() {
        ServiceProxy.getInstance().stop();
        AppContext.getInstance().reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.getInstance().info("OrderServingActivity onPause");
        releaseKeepAlive();
        orderCache.pause();
    }

    @Override
    public void finish() {
        // The finished broadcast goes out first and carries orderPreFinished, so receivers learn
        // whether the order was pre-finished.
        SafeBroadcastRegistrar.sendAction("action_order_serving_activity_finished", (intent) -> putOrderPreFinished(intent));

        finishCalled = true;
        removePickFragment();
        orderCache.finish();
        ApiProvider.getInstance().clearCancelState();
        // When offline, a timeout of 36000 is set and a reconnect is started as the screen closes.
        if (!OnlineStateManager.getInstance().isOnline()) {
            AppContext.getInstance().setTimeout(36000L);
            ConnectionManager.getInstance().reconnect();
        }
        Logger2.getInstance().warn("OrderServingActivity finish");
        super.finish();
    }

    private Intent putOrderPreFinished(Intent intent) {
        return intent.putExtra("isOrderPreFinished", orderPreFinished);
    }

    private void removePickFragment() {
        // Only the first GoPickFragment found is removed, and only while a current order exists.
        if (OrderCache.getInstance().getCurrentOrder() != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof GoPickFragment) {
                        Logger2.getInstance().debug("OrderServingActivity removePickFragment");
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(fragment);
                        transaction.commit();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger2.getInstance().debug("OrderServingActivity -> OrderServingActivity exit");
        orderCache.destroy();

        // Another live serving screen keeps using the shared navigation and manager.
        boolean sharedInUse = previousServingActivity() != null;
        if (!sharedInUse) {
            NaviManager.getInstance().destroy();
        }

        SafeBroadcastRegistrar.unregister(finishReceiver);

        // A destroy that never went through finish also clears the order event dispatcher and its
        // listener; a normal finish leaves them as they are.
        if (!finishCalled) {
            OrderEventDispatcher.getInstance().clear();
            OrderEventDispatcher.getInstance().setListener(null);
            Logger2.getInstance().warn("OrderServingActivity not active Finished, to isActiveFinished");
        }
        if (!sharedInUse) {
            OrderServingManager.getInstance().release();
        }
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cache is attached once the window is attached, after onCreate has already run its
        // init.
        orderCache.attach(getIntent(), this);
    }

    public ServingState getStateController() {
        return orderCache.getServingState();
    }

    @Override
    public void navigate(Class<? extends Fragment> clazz, Bundle args) {
        // isDestroyed is overridden to count finishing as destroyed, so navigation requests are
        // ignored once finish has been called.
        if (isDestroyed()) {
            Logger2.getInstance().warn("OrderServingActivity forward");
            return;
        }
        Fragment fragment = null;
        // Only two fragment classes are recognised, compared by class name; any other class leaves
        // fragment null and nothing happens. The detail presenter is built around the fragment and
        // is not kept here.
        if (TravelDetailFragment.class.getName().equals(clazz.getName())) {
            TravelDetailFragment travelDetailFragment = TravelDetailFragment.newInstance();
            fragment = travelDetailFragment;
            new TravelDetailPresenter(travelDetailFragment);
        } else if (OrderBillFragment.class.getName().equals(clazz.getName())) {
            fragment = OrderBillFragment.newInstance();
        }
        if (fragment == null) {
            return;
        }
        try {
            // Args are set only when given. A failed replacement is printed, and the current
            // fragment stays in place.
            if (args != null) {
                fragment.setArguments(args);
            }
            DialogFragmentHelper.getInstance().replaceFragment(this, R.id.flyer_activity_container, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        // Besides the default handling in super, the result goes to the fragment found in
        // android.R.id.content, if any.
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate reads this saved order under the key savedOrder when the cache cannot init
        // after a restore.
        outState.putSerializable("savedOrder", OrderCache.getInstance().getCurrentOrder());
        super.onSaveInstanceState(outState);
    }

    private void showExitDialog() {
        final TipDialog dialog = getExitDialog();
        // The dialog object is reused across calls, and one already showing is dismissed before it
        // is shown again. Cancel does nothing, so only confirm ends the screen.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        String message = AppContextProvider.getInstance().getContext().getString(R.string.order_has_beencanceled);
        dialog.show(message, null, new KfDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                OrderServingActivity.this.finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private TipDialog getExitDialog() {
        if (exitDialog == null) {
            exitDialog = new TipDialog(this);
        }
        return exitDialog;
    }

    /** The new order flow is not part of this build: the screen gives way. */
    private void redirectToNewFlow() {
        finish();
    }

    /**
     * Scans the shared activity list from newest to oldest while holding its lock, and returns the
     * latest other serving activity that is not finishing, or null. onCreate uses it to finish an
     * older screen, and onDestroy uses it to decide whether shared objects must be kept.
     */
    private Activity previousServingActivity() {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i);
                if (a != this && a instanceof OrderServingActivity && !a.isFinishing()) {
                    return a;
                }
            }
        }
        return null;
    }

    public boolean usesOrderNavigation() {
        return true;
    }

    public FragmentNavigator getHost() {
        return this;
    }

    /**
     * Clears all keep-alive state before starting with 1; onPause stops with the same value.
     */
    private void acquireKeepAlive() {
        KeepAliveManager.getInstance().clear();
        KeepAliveManager.getInstance().start(1);
    }

    private void releaseKeepAlive() {
        KeepAliveManager.getInstance().stop(1);
    }

    @Override
    public void onBackPressed() {
        // With no top fragment, default back handling runs. On the pickup fragment, back finishes
        // the screen only when ServingUtil reports an active order; otherwise the press is
        // swallowed. Any other top fragment is popped.
        Fragment fragment = ServingUtil.getTopFragment(this);
        if(fragment == null){
            callSuperBackPressed();
        } else {
            if (GoPickFragment.class.getName().equals(fragment.getClass().getName())) {
                finishIfAllowed();
            } else {
                popFragment(fragment);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = ServingUtil.getTopFragment(this);
        if(fragment != null && GoPickFragment.class.getName().equals(fragment.getClass().getName())) {
            // Keys go first to the pickup fragment when it is on top, and the cast requires it to
            // be a BaseFragment. If it does not consume the key, default handling runs.
            boolean consumed = ((BaseFragment) fragment).onKeyDown(keyCode, event);
            if(consumed) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void callSuperBackPressed() {
        super.onBackPressed();
    }

    private void finishIfAllowed() {
        if (ServingUtil.hasActiveOrder()) {
            finish();
        }
    }

    private void popFragment(Fragment top) {
        DialogFragmentHelper.getInstance().removeFragment(top);
    }

    @Override
    public boolean isDestroyed() {
        // The platform isDestroyed exists only from API 17, so below that finishing alone counts.
        // From API 17, either finishing or actually destroyed counts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isFinishing();
        }
        return isFinishing() || super.isDestroyed();
    }

    private void registerReceivers() {
        IntentFilter finishFilter = new IntentFilter("action_order_grab_success");
        finishFilter.addAction("action_order_status_changed");
        finishFilter.addAction("action_order_finish_success");

        // Registered only after the pickup fragment is in place, and unregistered in onDestroy.
        SafeBroadcastRegistrar.register(finishReceiver, finishFilter);
    }
}
