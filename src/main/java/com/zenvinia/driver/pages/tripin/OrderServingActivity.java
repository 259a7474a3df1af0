/*
 * Hosts the in-trip order screen, opened from an intent that carries an order id. An
 * OrderFlowManager is driven through the lifecycle callbacks, and a GoPickFragment is placed in
 * the container as the base page. Local order broadcasts trigger a status sync, and top speed info
 * found in the intent triggers a card request whose successful response is shown as a dialog
 * fragment. finish() does the teardown tied to leaving the order, while onDestroy unregisters and
 * detaches, and stops location reporting only when finish() did not run first. Other fragments are
 * stacked through showFragment and removed by the back key, except GoPickFragment.
 */
package com.zenvinia.driver.pages.tripin;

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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetRequestManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.map.maprouter.sdk.base.MapRouterParams;
import com.zenvinia.driver.R;
import com.zenvinia.driver.app.AppContextHolder;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.audiorecorder.AudioRecorderManager;
import com.zenvinia.driver.broadorder.BroadOrderManager;
import com.zenvinia.driver.broadorder.model.TopSpeedInfo;
import com.zenvinia.driver.carstatus.CarStatusManager;
import com.zenvinia.driver.driverstatus.DriverStatusManager;
import com.zenvinia.driver.im.ImHelper;
import com.zenvinia.driver.location.LocationManager;
import com.zenvinia.driver.orderserving.OrderServingManager;
import com.zenvinia.driver.orderserving.model.NOrderInfo;
import com.zenvinia.driver.pages.base.BaseFragment;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.pages.base.RawActivity;
import com.zenvinia.driver.pages.orderflow.OrderFlowManager;
import com.zenvinia.driver.pages.orderflow.common.net.model.NOrderCardResponse;
import com.zenvinia.driver.pages.orderflow.common.net.request.OrderCardRequest;
import com.zenvinia.driver.pages.orderflow.ordercontrol.data.store.OrderControlStore;
import com.zenvinia.driver.pages.orderflow.ordercontrol.state.OrderState;
import com.zenvinia.driver.pages.tripin.orderbill.OrderBillFragment;
import com.zenvinia.driver.pages.tripin.ordertravel.GoPickFragment;
import com.zenvinia.driver.pages.tripin.ordertravel.OrderServingCallback;
import com.zenvinia.driver.pages.tripin.speedordercard.SpeedOrderCardFragment;
import com.zenvinia.driver.pages.tripin.traveldetail.TravelDetailFragment;
import com.zenvinia.driver.pages.tripin.traveldetail.TravelDetailPresenter;
import com.zenvinia.driver.pages.tripin.util.TripFragmentUtils;
import com.zenvinia.driver.push.connection.PushConnectionManager;
import com.zenvinia.driver.reportloc.LocationReporter;
import com.zenvinia.driver.util.AudioFocusHelper;
import com.zenvinia.driver.util.DialogManager;
import com.zenvinia.driver.util.PhoneUtil;
import com.zenvinia.driver.util.StatusBarUtil;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.widgets.dialog.old.ConfirmDialog;
import com.zenvinia.driver.widgets.dialog.old.KfDialog;

import java.util.List;

public class OrderServingActivity extends RawActivity implements OrderServingCallback {

    /**
     * 退出弹窗
     */
    private ConfirmDialog exitDialog;

    /**
     * 是否已调用 finish 结束
     */
    private boolean finishedByUser = false;
    /**
     * Holds the handle returned by OrderCardRequest.request. A non-null value means the request
     * may still be pending, so both finish() and onDestroy cancel it and set it back to null.
     */
    private Object orderCardRequest; //对接级联卡片的request

    /**
     * Builds the launch intent with the order id under "params_oid" and then merges the extra
     * bundle, so a bundle entry with the same key replaces the id.
     */
    public static void start(final Context context,
                             String oid,
                             Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtra("params_oid", oid);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Context theContext;

        // With no caller context, the top activity is preferred and the application instance is
        // the last fallback.
        if (context == null) {
            theContext = BaseRawActivity.getTopActivity();
            if (theContext == null) {
                theContext = DriverApplication.getInstance();
            }
        } else {
            theContext = context;
        }


        intent.setClass(theContext, OrderServingActivity.class);
        // Starting an activity from a non-activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(theContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Launch failures are only logged, so the caller gets no signal that the page did not
        // open.
        try {
            Logger.getInstance().info("OrderServingActivity -> start orderServingActivity. ");
            theContext.startActivity(intent);
        } catch (Exception e) {
            Logger.getInstance().error("OrderServingActivity -> Failed to start orderServingActivity. "
                    + e.getLocalizedMessage());
        }
    }

    /**
     * 处理订单相关广播
     */
    private final BroadcastReceiver orderStatusReceiver = new BroadcastReceiver() {
        // Grab success and finish success are registered too, but they fall into the default
        // branch, so only a status change leads to a sync.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "action_order_status_changed":
                    onOrderStatusChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 监听订单状态变化
     */
    private void onOrderStatusChanged() {
        // Sync errors are printed and swallowed so a failing sync cannot crash the receiver
        // callback.
        try {
            OrderFlowManager.syncOrderStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化订单控制器
     */
    private OrderFlowManager orderFlowController = new OrderFlowManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the base-class flags checkDriverStatus and showStatusDialog and installs a
        // default config before the layout is set.
        checkDriverStatus = false;
        showStatusDialog = false;
        activityConfig = new BaseRawActivity.ActivityConfig.Builder().build();
        setContentView(R.layout.driver_activity_order_serving);
        PhoneUtil.init(this);
        // If the controller cannot read the order from the intent, the saved state decides: with
        // no saved order the exit dialog is shown and the page stays open; with a saved order the
        // serving manager is reset and the page finishes. Either way the early return skips the
        // receiver, the base fragment and the attach call below.
        try {
            orderFlowController.init(getIntent());
        } catch (Exception e) {
            NOrderInfo savedOrder = savedInstanceState != null ? (NOrderInfo) savedInstanceState.getSerializable("savedOrder") : null;
            if (savedOrder == null) {
                //如果从本地串行化中也没有恢复出来订单，就弹出退出提示
                showExitDialog();
            } else {
                OrderServingManager.getInstance().reset();
                finish();
            }
            return;
        }
        // Must run after init so the order store already holds the order whose id is copied to the
        // map router.
        bindOrderId();
        // The page cannot work without its base GoPickFragment, so a failure to add it closes the
        // page.
        try {
            DialogManager.getInstance().addFragment(this, R.id.fl_container, new GoPickFragment());
        } catch (Exception e) {
            finish();
            return;
        }
        registerOrderReceiver(); //接受到订单相关的状态变化，更新订单流水
        OrderServingManager.getInstance().attach(this);
        ImHelper.refresh();
        // Finishes the activity that sits below this one so that it does not remain under the
        // order page.
        if (getPreviousActivity() != null) {
            getPreviousActivity().finish();
        }
        //级联卡片逻辑
        TopSpeedInfo topSpeedInfo = BroadOrderManager.getInstance().getTopSpeedInfo(getIntent());
        // The card request is sent only when the intent yields top speed info; otherwise no card
        // is shown.
        if (topSpeedInfo != null) {
            requestOrderCard(
                    topSpeedInfo.getPid(),
                    topSpeedInfo.getOrderId(),
                    topSpeedInfo.getOrderCategory()
            );
        }
    }

    /**
     * Stores the request handle so it can be cancelled. A response is shown only when it is
     * non-null, has errno 0 and the activity is not finishing; failures are only logged.
     */
    private void requestOrderCard(String pid, String orderId, int orderCategory) {
        Logger.getInstance().info("OrderServingActivity -> dOrderCard request");
        orderCardRequest = new OrderCardRequest().request(pid, orderCategory, orderId, new NetCallback<NOrderCardResponse>() {

            @Override
            public void onFailure(String requestID, BaseNetResponse response) {
                Logger.getInstance().info("OrderServingActivity -> dOrderCard response error");
            }

            @Override
            public void onSuccess(String requestID, NOrderCardResponse data) {
                Logger.getInstance().info("OrderServingActivity -> dOrderCard response successfully");
                if (data == null || data.errno != 0) {
                    Logger.getInstance().info("OrderServingActivity -> gopick ResponseOrderCard onReceiveResponse data error------");
                    return;
                }

                // The response can arrive after finish() has begun, and no card fragment is shown
                // in that case.
                if (isFinishing()) {
                    return;
                }

                //前端展示卡片
                SpeedOrderCardFragment fragment = new SpeedOrderCardFragment();
                Bundle bundle = new Bundle();
                //取进入订单和派单中的共用卡片信息
                if (data.data != null && data.data.pull_data != null) {
                    data.data.pull_data.normalize();
                    // The shared card info under pull_data is normalized, and a missing capInfo is
                    // taken from the outer level: a response with data.capInfo set and
                    // pull_data.capInfo null ends up with both fields set to the same object.
                    if (data.data.pull_data.capInfo == null) {
                        data.data.pull_data.capInfo = data.data.capInfo;
                    }
                }
                // The whole response, not only pull_data, is passed to the card fragment under the
                // key "data".
                bundle.putSerializable("data", data);
                fragment.setArguments(bundle);
                DialogManager.getInstance().showDialogFragment(getSupportFragmentManager(), fragment);
            }
        });
    }

    /**
     * Copies the current order id into the static MapRouterParams.orderId. With no order the
     * static keeps whatever value it held before.
     */
    private void bindOrderId() {
        NOrderInfo orderInfo = OrderControlStore.getInstance().getOrderInfo();
        if (orderInfo != null) {
            MapRouterParams.orderId = orderInfo.mOrderId;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Status bar styling is applied again each time the window regains focus.
        if (hasFocus) {
            StatusBarUtil.apply(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the device time is invalid, only the date error dialog is shown, and push,
        // location, audio focus and the flow controller's onResume are all skipped.
        if (isTimeInvalid()) {
            showDateErrorDialog();
            return;
        }

        DriverStatusManager.getInstance().refresh();
        // Audio focus is taken on resume and released on pause, both with the same argument 1.
        startAudioFocus();
        Logger.getInstance().info("OrderServingActivity onResume");
        startPushAndLocation();
        PhoneUtil.refresh();
        orderFlowController.onResume();
    }

    /**
     * 打开push和定位
     */
    private void startPushAndLocation() {
        // Connects push and starts location each time the page resumes.
        PushConnectionManager.getInstance().connect();
        LocationManager.getInstance().start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.getInstance().info("OrderServingActivity onPause");
        stopAudioFocus();
        // Pauses the flow controller together with the release of audio focus.
        orderFlowController.onPause();
    }


    /**
     * Sends the finished broadcast first, then sets finishedByUser so that onDestroy knows the
     * teardown below has already run, and calls super.finish() last.
     */
    @Override
    public void finish() {
        //发出订单服务页结束的通知
        Intent intent = new Intent("action_order_serving_activity_finished");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
        finishedByUser = true;
        removePickFragment();
        orderFlowController.onFinish();
        AudioRecorderManager.getInstance().stopRecord();
        PhoneUtil.refresh();
        // When the car is not online, location updates drop to battery-save interval mode and the
        // driver status is refreshed.
        if (!CarStatusManager.getInstance().isOnline()) {
            LocationManager.getInstance().setIntervalMode(DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE);
            DriverStatusManager.getInstance().refresh();
        }
        if (orderCardRequest != null) {
            NetRequestManager.getInstance().cancel(orderCardRequest);
            orderCardRequest = null;
        }
        Logger.getInstance().warn("OrderServingActivity finish");
        super.finish();
    }

    /**
     * Acts only while the order store still holds an order, and removes only the first
     * GoPickFragment found. commitAllowingStateLoss lets the removal go through even when finish()
     * runs after the state was saved.
     */
    private void removePickFragment() {
        //有订单时移除残留的 GoPickFragment
        if (OrderControlStore.getInstance().getOrderInfo() != null) {
            FragmentManager fm = getSupportFragmentManager();
            final List<Fragment> fragments = fm.getFragments();
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f instanceof GoPickFragment) {
                        Logger.getInstance().debug("OrderServingActivity removePickFragment");
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.remove(f);
                        fragmentTransaction.commitAllowingStateLoss();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger.getInstance().debug("OrderServingActivity -> OrderServingActivity exit");

        // Cancels the card request again, which covers destruction that happens without finish().
        orderFlowController.onDestroy();
        if (orderCardRequest != null) {
            NetRequestManager.getInstance().cancel(orderCardRequest);
            orderCardRequest = null;
        }

        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(orderStatusReceiver);

        // Location reporting is stopped and its listener cleared only when the activity is
        // destroyed without finish() having run.
        if (!finishedByUser) {
            LocationReporter.getInstance().stop();
            LocationReporter.getInstance().setListener(null);
            Logger.getInstance().warn("OrderServingActivity not active Finished, to isActiveFinished");
        }
        OrderServingManager.getInstance().detach();
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The controller is bound with the launch intent once the window is attached, after the
        // init done in onCreate.
        orderFlowController.bind(getIntent(), this);
    }

    /**
     * Returns the order flow controller's current state and opens nothing.
     */
    public OrderState openDateSettings() {
        return orderFlowController.getState();
    }

    @Override
    public void showFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        // Uses the overridden isDestroyed, so a page that is only finishing also refuses new
        // fragments.
        if (isDestroyed()) {
            Logger.getInstance().warn("OrderServingActivity forward");
            return;
        }
        Fragment f = null;
        // Classes are compared by name, and only TravelDetailFragment and OrderBillFragment are
        // supported; any other class returns without adding anything. The presenter is built with
        // the fragment and is not kept by the activity.
        if (TravelDetailFragment.class.getName().equals(fragmentClass.getName())) {
            f = TravelDetailFragment.newInstance();
            new TravelDetailPresenter((TravelDetailFragment) f);
        } else if (OrderBillFragment.class.getName().equals(fragmentClass.getName())) {
            f = OrderBillFragment.newInstance();
        }
        if (f == null) {
            return;
        }
        try {
            if (bundle != null) {
                f.setArguments(bundle);
            }
            DialogManager.getInstance().addFragment(this, R.id.fl_container, f);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the fragment found at android.R.id.content, not to the one in
        // fl_container.
        Fragment fm = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fm != null) {
            fm.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current order so that onCreate, after a restore with a failing init, can tell
        // whether an order existed.
        outState.putSerializable("savedOrder", OrderControlStore.getInstance().getOrderInfo());
        super.onSaveInstanceState(outState);
    }

    /**
     * 定义离开时的弹窗
     */
    private void showExitDialog() {
        // The dialog is reused across calls, and an open one is dismissed before it is shown again
        // with the new message.
        final ConfirmDialog dialog = getExitDialog();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        String msg = StringUtil.getString(this, R.string.driver_order_serving_destroy3);

        dialog.show(msg, null, new KfDialog.ButtonClickListener() {
            @Override
            public void onPositiveClick() {
                //确定的处理
                dialog.dismiss();
                // Confirming closes the page; cancelling leaves it open with the dialog dismissed.
                finish();
            }

            @Override
            public void onNegativeClick() {
                //取消的处理
            }
        });
    }

    private ConfirmDialog getExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog(this);
        }
        return exitDialog;
    }

    /**
     * The helper is reset before focus is acquired, so each resume starts from a fresh state.
     */
    private void startAudioFocus() {
        AudioFocusHelper.getInstance().reset();
        AudioFocusHelper.getInstance().acquire(1);
    }

    private void stopAudioFocus() {
        AudioFocusHelper.getInstance().release(1);
    }

    /**
     * With no top fragment the default back action runs. With GoPickFragment on top back does
     * nothing, and any other top fragment is removed.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = TripFragmentUtils.getTopFragment(this);
        if (fragment == null) {
            superOnBackPressed();
            return;
        }
        if (!GoPickFragment.class.getName().equals(fragment.getClass().getName())) {
            popFragment(fragment);
        }
    }

    /**
     * Only GoPickFragment gets the key first, and it is cast to BaseFragment. Keys it does not
     * handle, and all keys for other fragments, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //GoPickFragment 处理了按键则返回 true
        Fragment fragment = TripFragmentUtils.getTopFragment(this);
        if (fragment != null && GoPickFragment.class.getName().equals(fragment.getClass().getName())) {
            boolean handled = ((BaseFragment) fragment).onKeyDown(keyCode, event);
            if (handled) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }

    private void popFragment(Fragment fragment) {
        DialogManager.getInstance().removeFragment(fragment);
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17, so older devices check only isFinishing.
        return Build.VERSION.SDK_INT < 17 ? isFinishing() : isFinishing() || super
                .isDestroyed();
    }

    /**
     * 注册订单相关广播
     */
    private void registerOrderReceiver() {
        // Registers three order actions on the local broadcast manager; onDestroy unregisters the
        // same receiver.
        IntentFilter filter = new IntentFilter("action_order_grab_success");
        filter.addAction("action_order_status_changed");
        filter.addAction("action_order_finish_success");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(orderStatusReceiver, filter);
    }

    /**
     * Returns this activity as the callback.
     */
    public OrderServingCallback getOrderTravelView() {
        return this;
    }

    @Override
    public boolean isBackEnabled() {
        // Always reports back navigation as enabled.
        return true;
    }
}
