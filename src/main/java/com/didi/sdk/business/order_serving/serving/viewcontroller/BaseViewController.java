/*
 * Builds and drives the order-serving screen's views. create() assembles the map, title, status
 * and bottom bars, plus a card stack whose children are switched through per-index ready flags on
 * a BarrierGroupLayout, and hands each component's presenter to the ServingPresenterGroup.
 * Order-status broadcasts and navigation start/stop callbacks both end in updateByOrderState,
 * which reads the current order from OrderCache2 and picks a layout by status category; bottom-bar
 * slides are routed by the same category. create() also schedules a delayed measurement that
 * starts the record service, and destroy() undoes every registration, so each instance needs a
 * matching destroy().
 */
package com.didi.sdk.business.order_serving.serving.viewcontroller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.BusinessServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.PreferenceApi;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.RecordServiceProvider;
import com.didi.sdk.business.order_serving.OrderServingActivity;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.modifydestination.widget.ModifyDestinationView;
import com.didi.sdk.business.order_serving.modifydestination.widget.ModifyDestinationViewFactory;
import com.didi.sdk.business.order_serving.orderbill.OrderBillFragment;
import com.didi.sdk.business.order_serving.safety.tripcard.SafetyCardController;
import com.didi.sdk.business.order_serving.safety.tripcard.view.SafetyCardView;
import com.didi.sdk.business.order_serving.serving.ServingPresenterGroup;
import com.didi.sdk.business.order_serving.serving.component.BarrierGroupLayout;
import com.didi.sdk.business.order_serving.serving.component.bottombar.BottomBarBinder;
import com.didi.sdk.business.order_serving.serving.component.bottombar.presenter.BottomBarPresenter;
import com.didi.sdk.business.order_serving.serving.component.bottombar.state.BottomBarListener;
import com.didi.sdk.business.order_serving.serving.component.carpoolcancel.CancelView;
import com.didi.sdk.business.order_serving.serving.component.carpoolcancel.CarpoolCancelComponent;
import com.didi.sdk.business.order_serving.serving.component.passengerinfo.PassengerInfoComponent;
import com.didi.sdk.business.order_serving.serving.component.passengerinfo.presenter.PassengerInfoPresenter;
import com.didi.sdk.business.order_serving.serving.component.serial.SerialOrderCardFactory;
import com.didi.sdk.business.order_serving.serving.component.serial.SerialOrderView;
import com.didi.sdk.business.order_serving.serving.component.statusbar.StatusBarViewFactory;
import com.didi.sdk.business.order_serving.serving.component.statusbar.view.StatusBarView;
import com.didi.sdk.business.order_serving.serving.component.titlebar.TitleBarFactory;
import com.didi.sdk.business.order_serving.serving.component.titlebar.view.TitleBarContract;
import com.didi.sdk.business.order_serving.serving.component.titlebar.view.TitleBarView;
import com.didi.sdk.business.order_serving.serving.map.BaseMapView;
import com.didi.sdk.business.order_serving.serving.map.presenter.BaseMapPresenter;
import com.didi.sdk.business.order_serving.serving.map.router.MapRouterContract;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.order_serving.serving.util.ServingUtil;
import com.didi.sdk.business.order_serving.traveldetail.TravelDetailFragment;
import com.didi.sdk.business.view.siderbutton.BottomBarView;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.ScreenUtil;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.map.maprouter.sdk.base.MapRouterView;
import com.didichuxing.map.maprouter.sdk.base.event.MapScreenEvent;
import com.didichuxing.map.maprouter.sdk.base.layout.MapLayoutOwner;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseViewController implements ViewController {
    protected final Context context;
    /**
     * Passed as the tag to most component init calls, while the destination and serial-order
     * factories get an empty string instead.
     */
    static final String emptyTag = null;
    /**
     * statusBar holds the view built in initStatusBar, which is attached or detached later through
     * the map layout owner; bottomBar keeps what addBottomBar returns.
     */
    private View statusBar, bottomBar;
    private BarrierGroupLayout barrierLayout;
    private BottomBarView bottomBarView;

    /**
     * Taken from the map presenter in initMapView; the title bar, card stack and bottom bar are
     * all added through it.
     */
    private MapLayoutOwner mapLayoutController;
    private PassengerInfoPresenter passengerInfoPresenter;

    private TitleBarView titleBar;
    private MapRouterView mapView;

    /**
     * Static and public, so one flag is shared by every instance and is visible outside this
     * class; it is set when the destination editor is shown and cleared only on a dismiss request
     * while that card's slot is ready.
     */
    public static boolean isDestinationModifying = false;

    // child indices inside the barrier layout
    private int carpoolIndex, safetyIndex, destinationIndex, passengerIndex, serialIndex;
    /**
     * True after onNaviStarted, false after onNaviStopped.
     */
    boolean isMapActive = false;
    /**
     * Set in destroy(); showRecordPage checks it because that work arrives later on the main
     * thread and may run after teardown.
     */
    private boolean destroyed = false;

    /**
     * Passes each non-null intent for the actions registered in create(), including any added by
     * addFilterActions, to handleBroadcast.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                handleBroadcast(intent);
            }
        }
    };

    /**
     * Pauses the map presenter while a TravelDetailFragment or OrderBillFragment has a view, and
     * resumes it when that view is destroyed; other fragments are ignored. It reads mapView, so it
     * relies on initMapView having run.
     */
    private final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            if (f instanceof TravelDetailFragment
                    || f instanceof OrderBillFragment) {
                mapView.getPresenter().pause();
            }
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            if (f instanceof TravelDetailFragment
                    || f instanceof OrderBillFragment) {
                mapView.getPresenter().resume();
            }
        }
    };

    /**
     * Registers with the default EventBus at once, before create(), so onReceiveEvent can fire as
     * soon as the object exists; destroy() is the only place it is unregistered.
     */
    public BaseViewController(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void create(View mRootView, ServingPresenterGroup group) {
        // Views are built first because the layout adjustment and the fragment callbacks touch
        // fields that initViews assigns.
        initViews(mRootView, group);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_order_status_changed");
        filter.addAction("action_serial_view_hide");
        // Subclasses append their own actions here before registration; actions not matched in
        // handleBroadcast are received and ignored.
        addFilterActions(filter);

        SafeBroadcastRegistrar.register(actionReceiver, filter);
        // 一键报警UI构建
        scheduleLayoutAdjust(mRootView);
        // Registration uses the FragmentActivity's support FragmentManager; nothing happens if
        // context is another kind of Context.
        registerFragmentCallbacks();

    }

    @Override
    public void destroy() {
        SafeBroadcastRegistrar.unregister(actionReceiver);
        // Set before stopRecordService so that a showRecordPage still queued on the main thread
        // returns without starting a new recording.
        destroyed = true;
        // 一键报警终止录音服务
        stopRecordService();
        unregisterFragmentCallbacks();
        // Needed because the default EventBus keeps a reference to this subscriber until it is
        // unregistered.
        EventBus.getDefault().unregister(this);
    }

    private void registerFragmentCallbacks() {
        // Passing false to registerFragmentLifecycleCallbacks reports only fragments held directly
        // by this manager, not nested child fragments.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
        }
    }

    private void unregisterFragmentCallbacks() {
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only volume up/down are forwarded, and only when the map reports that it takes key
        // presses; returning false for everything else lets the caller handle the key.
        if (mapView != null && mapView.isOnKeyDownAction() &&
            (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)){
           return mapView.onKeyDown(keyCode, keyEvent);
        }
        return false;
    }

    private void initViews(View rootView, ServingPresenterGroup group) {
        // Order matters: initMapView assigns mapLayoutController, which initPassengerInfo,
        // initBottomBar and initTitleBar then use to add their views.
        initMapView(rootView, group);
        initPassengerInfo(group);
        initStatusBar(group);
        initBottomBar(group);
        initTitleBar(group);
    }

    private void initTitleBar(ServingPresenterGroup group) {
        TitleBarFactory factory = new TitleBarFactory();
        factory.init(context, null, emptyTag);
        TitleBarContract controller = factory.getViewContract();
        TitleBarView titleBarView = (TitleBarView) controller.getView();
        this.titleBar = titleBarView;
        mapLayoutController.addTitleBar(titleBarView);
        group.addPresenter(factory.getPresenter());
    }

    private void initMapView(View rootView, ServingPresenterGroup group) {
        BaseMapView factory = new BaseMapView();
        // The map is built inside the root view's serving_map_container and added to that
        // container directly, unlike the other components, which go through the layout owner.
        ViewGroup mapContainer = rootView.findViewById(R.id.serving_map_container);
        factory.init(context, mapContainer, emptyTag);
        MapRouterContract controller = (MapRouterContract) factory.getViewContract();
        MapRouterView mapView = (MapRouterView) controller.getView();
        mapContainer.addView(mapView);

        this.mapView = mapView;

        BaseMapPresenter presenter = (BaseMapPresenter) factory.getPresenter();
        group.addPresenter(presenter);

        mapLayoutController = presenter.getLayoutOwner();
        // Navigation start and stop set the passenger card's nav mode and re-run
        // updateByOrderState with afterNavigationState true; both skip that UI work once the
        // OrderServingActivity is destroyed, but isMapActive is still updated.
        presenter.setListener(new BaseMapPresenter.MapPresenterCallback() {
            @Override
            public void onNaviStarted() {
                isMapActive = true;
                if (!isActivityDestroyed()) {
                    updatePassengerInfo(true);
                    updateByOrderState(true);
                }
            }

            @Override
            public void onNaviStopped() {
                isMapActive = false;
                if (!isActivityDestroyed()) {
                    updatePassengerInfo(false);
                    updateByOrderState(true);
                }
            }
        });
        // A blank View is handed to addPlaceholderView.
        mapLayoutController.addPlaceholderView(new View(context));
    }

    private void initPassengerInfo(ServingPresenterGroup group) {
        PassengerInfoComponent passengerInfoController = new PassengerInfoComponent();
        passengerInfoController.init(context, null, emptyTag);
        View view = passengerInfoController.getViewContract().getView();
        // The travel-detail button on the passenger card sends a tracking event and then opens the
        // travel detail page.
        passengerInfoController
                .getViewContract()
                .setGoTravelDetailBtnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ServingTracker.trackOrderServingMoreButton();
                                openTravelDetail();
                            }
                        });

        // 出发地，目的地时间编辑
        ModifyDestinationViewFactory destinationFactory = new ModifyDestinationViewFactory(
                new ModifyDestinationViewFactory.ModifyDestinationWindowListener() {
                    // These listeners read barrierLayout and destinationIndex when they are
                    // called, and both are assigned only near the end of this method, so the
                    // window must not report events before initPassengerInfo returns.
                    @Override
                    public void onShown() {
                        isDestinationModifying = true;
                        barrierLayout.markReady(destinationIndex);
                    }

                    @Override
                    public void onDismissRequested() {
                        // A dismiss changes state only when the slot is currently ready, so a
                        // repeated dismiss does nothing.
                        if (barrierLayout.isReady(destinationIndex)) {
                            isDestinationModifying = false;
                            barrierLayout.clearReady(destinationIndex);
                        }
                    }
                });
        destinationFactory.init(context, null, "");
        ModifyDestinationView modifyDestinationView = destinationFactory.getViewContract();
        View destinationView = modifyDestinationView.getView();
        group.addPresenter(destinationFactory.getPresenter());

        // 一键安全
        SafetyCardController safetyController = new SafetyCardController(
                new SafetyCardController.CardListener() {
                    @Override
                    public void onCardShown() {
                        barrierLayout.markReady(safetyIndex);
                    }

                    @Override
                    public boolean isCardShowing() {
                        return barrierLayout.isReady(safetyIndex);
                    }

                    @Override
                    public void onCardDismissed() {
                        if (barrierLayout.isReady(safetyIndex)) {
                            barrierLayout.clearReady(safetyIndex);
                        }
                    }
                });
        safetyController.init(context, null, emptyTag);
        SafetyCardView safetyViewController = safetyController.getViewContract();
        final View safetyView = safetyViewController.getView();
        group.addPresenter(safetyController.getPresenter());

        // 拼车的一级和二级取消
        CarpoolCancelComponent carpoolCancelComponent = new CarpoolCancelComponent(
                new CarpoolCancelComponent.Callback() {
                    @Override
                    public void onCancel() {
                        // Cancel clears the carpool slot only if it is ready; onConfirm is what
                        // marks it ready.
                        if (barrierLayout.isReady(carpoolIndex)) {
                            barrierLayout.clearReady(carpoolIndex);
                        }
                    }

                    @Override
                    public void onConfirm() {
                        barrierLayout.markReady(carpoolIndex);
                    }
                });
        carpoolCancelComponent.init(context, null, emptyTag);
        CancelView carpoolViewContract = carpoolCancelComponent.getViewContract();
        View carPoolCancelView = carpoolViewContract.getView();
        group.addPresenter(carpoolCancelComponent.getPresenter());

        // serial order card
        SerialOrderCardFactory serialOrderFactory = new SerialOrderCardFactory(
                new SerialOrderCardFactory.ActionListener() {
                    @Override
                    public void onDismiss() {
                        // As with carpool, dismiss clears the serial-order slot only when it is
                        // ready, and onConfirm marks it ready.
                        if (barrierLayout.isReady(serialIndex)) {
                            barrierLayout.clearReady(serialIndex);
                        }
                    }

                    @Override
                    public void onConfirm() {
                        barrierLayout.markReady(serialIndex);
                    }
                });
        serialOrderFactory.init(context, null, "");
        SerialOrderView serialOrderView = (SerialOrderView) serialOrderFactory.getViewContract();
        View orderView = serialOrderView.getView();
        group.addPresenter(serialOrderFactory.getPresenter());
        // The stack is created only after every card view exists. Children are added in the order
        // carpool, destination, safety, serial order, then passenger info, and the passenger view
        // gets no shared margin params.
        barrierLayout = new BarrierGroupLayout(context);
        LinearLayout.LayoutParams barrierParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barrierLayout.setLayoutParams(barrierParams);
        barrierLayout.addView(carPoolCancelView, createBarrierLayoutParams());
        barrierLayout.addView(destinationView, createBarrierLayoutParams());
        barrierLayout.addView(safetyView, createBarrierLayoutParams());
        barrierLayout.addView(orderView, createBarrierLayoutParams());
        barrierLayout.addView(view);

        // Each slot index is read back with indexOfChild rather than assumed from insertion order,
        // so the markReady/clearReady calls keep pointing at the right child if the add order
        // changes.
        carpoolIndex = barrierLayout.indexOfChild(carPoolCancelView);
        destinationIndex = barrierLayout.indexOfChild(destinationView);
        safetyIndex = barrierLayout.indexOfChild(safetyView);
        passengerIndex = barrierLayout.indexOfChild(view);
        serialIndex = barrierLayout.indexOfChild(orderView);

        mapLayoutController.addCardView(barrierLayout);

        passengerInfoPresenter = passengerInfoController.getPresenter();
        group.addPresenter(passengerInfoPresenter);

        // reset, then show passenger info by default
        barrierLayout.reset();
        // After the reset, the passenger slot is the only one marked ready at startup.
        barrierLayout.markReady(passengerIndex);
    }

    /**
     * Each child gets its own LayoutParams instance, so changing one child's params cannot affect
     * another. Margins come from the application context's resources, not from this.context, and
     * the top margin stays 0.
     */
    private FrameLayout.LayoutParams createBarrierLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        Resources r = AppContextProvider.getInstance().getContext().getResources();
        layoutParams.leftMargin = r.getDimensionPixelSize(R.dimen.serving_component_left_margin);
        layoutParams.bottomMargin = r.getDimensionPixelSize(R.dimen.serving_component_bottom_margin);
        layoutParams.rightMargin = r.getDimensionPixelSize(R.dimen.serving_component_right_margin);
        return layoutParams;
    }

    private void initStatusBar(ServingPresenterGroup group) {
        StatusBarViewFactory factory = new StatusBarViewFactory();
        factory.init(context, null, emptyTag);
        StatusBarView statusBarView = (StatusBarView) factory.getViewContract();
        // The view is attached only later, when setStatusBarVisible(true) passes it to
        // showStatusBar.
        statusBar = statusBarView.getView();
        group.addPresenter(factory.getPresenter());
    }

    private void initBottomBar(ServingPresenterGroup group) {
        BottomBarBinder binder = new BottomBarBinder();
        binder.init(context, null, emptyTag);

        com.didi.sdk.business.order_serving.serving.component.bottombar.BottomBarView controller = binder.getViewContract();
        BottomBarView bottomView = (BottomBarView) controller.getView();
        this.bottomBarView = bottomView;
        bottomBar = mapLayoutController.addBottomBar(bottomView);

        BottomBarPresenter presenter = binder.getPresenter();
        // Every bottom-bar action goes through handleBottomBarSlide with the Bundle the presenter
        // supplies.
        presenter.setClickListener(new BottomBarListener() {
            @Override
            public void onAction(Bundle args) {
                handleBottomBarSlide(args);
            }
        });
        group.addPresenter(binder.getPresenter());
    }

    private void handleBottomBarSlide(Bundle args) {
        NOrderInfo orderInfo;
        // If reading the current order throws, the slide is dropped entirely: no tracking event
        // and no bottom click event is sent.
        try {
            orderInfo = OrderCache2.getCurrentOrder();
        } catch (Exception e) {
            return;
        }


        // The tracked id list always has one entry, which is the order id, or null when there is
        // no order. The reservation flag is 1 only for a non-null reservation order.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(orderInfo != null ? orderInfo.mOrderId : null);
        ServingTracker.trackTripStepSlide("order_serving", bottomBarView.getSlideText(),
                orderInfo != null && orderInfo.isReservationOrder() ? 1 : 0, ids);

        // With no current order, the slide falls back to the generic
        // ServingUtil.sendBottomClickEvent.
        if (orderInfo == null) {
            ServingUtil.sendBottomClickEvent(args);
            return;
        }
        Logger2.getInstance().info("BaseViewController handlerBottomBarSlideFull status = " + orderInfo.mStatus);
        int category = orderInfo.getStatusCategory();
        // Categories -2 and 1 share one branch by fall-through, and any unlisted category, such as
        // 3, takes the generic default event. For example, category 4 goes to handleTravelSlide,
        // which a subclass may override.
        switch (category) {
            case -2:
                /**
                 * 订单未被受理的服务中状态
                 */
            case 1:
                /**
                 * 未开始状态的滑动事件
                 */
                handleNormalSlide(orderInfo, args);
                break;
            case 2:
                /**
                 * 代客状态的滑动事件
                 */
                handleOtherSlide(orderInfo, args);
                break;
            case 4:
                /**
                 * 已上车的滑动事件
                 */
                handleTravelSlide(orderInfo, args);
                break;
            default:
                ServingUtil.sendBottomClickEvent(args);
                break;
        }
    }

    /**
     * Returns false when context is not an OrderServingActivity, so the navigation callbacks then
     * always go ahead.
     */
    private boolean isActivityDestroyed() {
        return context instanceof OrderServingActivity && ((OrderServingActivity) context).isDestroyed();
    }

    // 导航状态变化时更新 passenger info 的状态
    private void updatePassengerInfo(boolean show) {
        // Null only before initPassengerInfo has run.
        if (passengerInfoPresenter == null) {
            return;
        }
        passengerInfoPresenter.setNavMode(show);
    }

    /**
     * Showing passes the view built in initStatusBar and hiding needs none; both use
     * mapLayoutController, so initViews must have run first.
     */
    protected void setStatusBarVisible(boolean visible) {
        Logger2.getInstance().info("baseview--statusbar-" + visible);
        if (visible) {
            mapLayoutController.showStatusBar(statusBar);
        } else {
            mapLayoutController.hideStatusBar();
        }
    }

    /**
     * The passenger card is shown or hidden through its barrier slot's ready flag, not through
     * View visibility.
     */
    protected void setPassengerViewVisible(boolean visible) {
        Logger2.getInstance().info("baseview--passengerview-" + visible);
        if (visible) {
            barrierLayout.markReady(passengerIndex);
        } else {
            barrierLayout.clearReady(passengerIndex);
        }
    }

    /**
     * Clears the serial-order slot only if it is ready, so a repeated hide broadcast does nothing.
     */
    private void hideSerialView() {
        if (barrierLayout.isReady(serialIndex)) {
            barrierLayout.clearReady(serialIndex);
        }
    }

    private void openTravelDetail() {
        ServingUtil.goToTravelDetail(context);
    }

    protected void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        // The empty check also guards the switch, since a switch on a null String throws
        // NullPointerException. Unknown actions pass through the switch untouched.
        if (!TextUtils.isEmpty(action)) {
            Logger2.getInstance().debug(this.getClass().getName() + " BroadcastReceiver -- onReceive() " + action);
            switch (intent.getAction()) {
                case "action_order_status_changed":
                    onOrderStatusChanged(action);
                    break;
                case "action_serial_view_hide":
                    hideSerialView();
                    break;
            }
        }
    }

    /**
     * The base version ignores the action and re-reads the order with afterNavigationState false;
     * being protected, it can be overridden.
     */
    protected void onOrderStatusChanged(String action) {
        refreshOrderState();
    }

    private void refreshOrderState() {
        updateByOrderState(false);
    }

    /**
     * afterNavigationState matters only for category 2: true, from a navigation callback, picks
     * showStatusLayout, and false, from a status broadcast, picks showOtherLayout. Categories -2
     * and 1 go to showPassengerLayout and 4 to showTravelLayout; any other value, a null order or
     * a read failure leaves the layout as it is.
     */
    private void updateByOrderState(boolean afterNavigationState) {
        NOrderInfo orderInfo;
        try {
            orderInfo = OrderCache2.getCurrentOrder();
        } catch (Exception e) {
            // Unlike handleBottomBarSlide, this path prints the failure before returning.
            e.printStackTrace();
            return;
        }
        if (orderInfo == null) {
            return;
        }

        int category = orderInfo.getStatusCategory();
        switch (category) {
            case -2:
                /**
                 * 订单未被受理的服务中状态
                 */
            case 1:
                /**
                 * 未开始状态
                 */
                showPassengerLayout();
                break;
            case 2:
                /**
                 * 代客状态
                 */
                if (afterNavigationState) {
                    showStatusLayout(orderInfo);
                } else {
                    showOtherLayout(orderInfo);
                }
                break;
            case 4:
                /**
                 * 已上车
                 */
                showTravelLayout();
                break;
        }
    }

    /**
     * 订单未开始状态下底部滑动事件
     * @param orderInfo 订单信息有可能为空
     * @param dataParams 扩展参数
     */
    protected void handleNormalSlide(NOrderInfo orderInfo, Bundle dataParams) {
        ServingUtil.sendBottomClickEvent(dataParams);
    }

    /**
     * 非正常状态下底部滑动事件
     * 如转单中， 异常状态
     * @param orderInfo 订单信息有可能为空
     * @param dataParams 扩展参数
     */
    protected void handleOtherSlide(NOrderInfo orderInfo, Bundle dataParams) {
        ServingUtil.sendBottomClickEvent(dataParams);
    }

    /**
     * 已上车状态下底部滑动事件
     * @param orderInfo 订单信息有可能为空
     * @param dataParams 扩展参数
     */
    protected void handleTravelSlide(NOrderInfo orderInfo, Bundle dataParams) {
        // Casts context to OrderServingActivity, so this default requires the controller to have
        // been built with that activity.
        ServingUtil.startServing((OrderServingActivity) context, orderInfo);
    }

    /**
     * These four layout hooks are protected, so a subclass can give each order state its own
     * layout; each base version hides the status bar and marks the passenger slot ready.
     */
    protected void showPassengerLayout() {
        setStatusBarVisible(false);
        setPassengerViewVisible(true);
    }

    protected void showStatusLayout(NOrderInfo orderInfo) {
        setStatusBarVisible(false);
        setPassengerViewVisible(true);
    }

    protected void showOtherLayout(NOrderInfo orderInfo) {
        setStatusBarVisible(false);
        setPassengerViewVisible(true);
    }

    protected void showTravelLayout() {
        setStatusBarVisible(false);
        setPassengerViewVisible(true);
    }

    /**
     * Called from create() with the filter before it is registered.
     */
    protected void addFilterActions(IntentFilter filter) {
        // children class override
    }

    /**
     * After a 500 ms delay, reads the card stack's window position. The popup Y is the stack's top
     * minus the barrier edge and minimum card height, for example 1600 - 24 - 300 = 1276 px, and X
     * is the map-logo dimension.
     */
    private void scheduleLayoutAdjust(View rootView) {
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int offsetX = context.getResources().getDimensionPixelSize(R.dimen.common_map_logo_x);
                int offsetY = context.getResources().getDimensionPixelSize(R.dimen.serving_barrier_edge);
                int mDefaultBarrierHeight = context.getResources().getDimensionPixelSize(R.dimen.serving_card_minimum_height);

                int[] location = new int[2];
                barrierLayout.getLocationInWindow(location);
                offsetY = location[1] - offsetY - mDefaultBarrierHeight;
                applyMapOffset(offsetY, offsetX);
            }
        }, 500);
    }

    private void applyMapOffset(final int mapOffsetY, final int mapOffsetX) {
        // Preference reading is handed to ThreadUtils.executeExecutor; updateMapLocation then
        // brings the result back through repostMain.
        ThreadUtils.executeExecutor(() -> updateMapLocation(mapOffsetX, mapOffsetY));
    }

    private void updateMapLocation(int offsetX, int offsetY) {
        PreferenceProvider preferenceProvider = PreferenceProvider.getInstance();
        PreferenceApi.PreferenceStore recordServiceStore = preferenceProvider.getStore("fullRecordModule");
        // Missing keys read as -1.
        int orderServingMapOffsetY = recordServiceStore.getInt("latestLocY", -1);
        int orderServingMapOffsetX = recordServiceStore.getInt("latestLocX", -1);
        // Argument order is computed X, stored Y, computed Y, stored X, matching showRecordPage's
        // parameter list.
        ThreadUtils.repostMain(() -> showRecordPage(offsetX, orderServingMapOffsetY, offsetY, orderServingMapOffsetX));
    }

    private void showRecordPage(int offsetX, int orderServingMapOffsetY, int offsetY, int orderServingMapOffsetX) {
        if (destroyed) {
            return;
        }
        int popupSize;
        // A stored Y greater than the computed Y makes the stored X replace the computed X with a
        // WRAP_CONTENT popup; otherwise the popup is MATCH_PARENT at the computed X. For example,
        // stored 1400 against computed 1276 takes the stored branch. With the -1 defaults, that
        // branch is taken only when the computed Y is below -1, and the Y passed on is always the
        // computed one.
        if (orderServingMapOffsetY > offsetY) {
            offsetX = orderServingMapOffsetX;
            popupSize = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            popupSize = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        com.didi.sdk.business.api.RecordServiceProvider recordProvider = BusinessServiceProvider.getInstance().getRecordServiceProvider();
        // Casts context to Activity.
        recordProvider.startRecord((Activity) context, new RecordServiceProvider.PopupPositionProvider.PopupPosition
                .Builder().setPosition(offsetX, offsetY, popupSize).build().asProvider());
    }

    private void stopRecordService() {
        com.didi.sdk.business.api.RecordServiceProvider recordProvider = BusinessServiceProvider.getInstance().getRecordServiceProvider();
        // Casts context to Activity, as startRecord did.
        recordProvider.stopRecord((Activity) context);
    }

    @Subscribe
    public void onReceiveEvent(MapScreenEvent event) {
        ScreenUtil.applyScreenState((Activity) context , event.getScreenState());
    }
}
