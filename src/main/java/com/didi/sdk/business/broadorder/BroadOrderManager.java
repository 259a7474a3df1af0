/*
 * Singleton that wires order pushes, the filter chain, the cache and the puller together. A
 * new-order push goes through handleNewOrder: it sends a filter report, runs the filter chain and,
 * if the order is kept, caches it and starts the puller. The puller's callback resets it and posts
 * onOrderReceived, which plays TTS and opens the order page or sends a serial-view broadcast.
 * Result pushes enter the cache's post methods; the manager observes those slots and, while
 * pulling, resets the puller and clears the cache. The first serving-status callback decides
 * whether to restore or discard a saved order.
 */
package com.didi.sdk.business.broadorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.EventService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.AssistantWindowService;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.broadorder.BroadOrderServiceProvider;
import com.didi.sdk.business.api.broadorder.Switchable;
import com.didi.sdk.business.api.broadorder.model.OrderInfo;
import com.didi.sdk.business.api.callback.ServiceProxy;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.api.serving.ServingStatusApi;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.business.broadorder.filter.OrderFilterChain;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.model.BroadOrderResultCancelled;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;
import com.didi.sdk.business.broadorder.model.TopSpeedInfo;
import com.didi.sdk.foundation.protobuf.DispatchMessageType;
import com.didi.sdk.foundation.protobuf.DriverBroadcastOrderExtraInfo;
import com.didi.sdk.foundation.protobuf.DriverFilterOrderReq;
import com.didi.sdk.foundation.protobuf.DriverNewOrderComingReq;
import com.didi.sdk.foundation.protobuf.DriverOrderCancelledReq;
import com.didi.sdk.foundation.protobuf.DriverOrderFilterType;
import com.didi.sdk.foundation.protobuf.MsgType;
import com.didi.sdk.foundation.protobuf.OspreyOrderStriveFailReq;
import com.didi.sdk.foundation.protobuf.OspreyOrderStriveSuccReq;
import com.didi.sdk.foundation.protobuf.OspreyOrderStrivedReq;
import com.didi.sdk.foundation.push.didi.listener.order.DriverNewOrderComingListener;
import com.didi.sdk.foundation.push.didi.listener.order.DriverOrderCancelledListener;
import com.didi.sdk.foundation.push.didi.listener.order.OspreyOrderStriveFailListener;
import com.didi.sdk.foundation.push.didi.listener.order.OspreyOrderStriveSuccListener;
import com.didi.sdk.foundation.push.didi.listener.order.OspreyOrderStrivedListener;
import com.didi.sdk.foundation.tools.AppForegroundUtil;
import com.didi.sdk.foundation.tools.KeepAliveManager;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tpush.protobuf.BinaryMsg;
import com.didi.sdk.util.DelayedTaskUtils;
import com.didichuxing.foundation.service.annotation.RegisteredService;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.squareup.wire.Wire;

import java.math.BigInteger;

import okio.ByteString;

public class BroadOrderManager {
  /**
   * The action is prefixed with the app's package name, so receivers must build it the same way.
   */
  public static final String ACTION_STRIVE_SUCCESS =
      AppInfoService.getInstance().getPackageName() + ".action_strive_success";

  /**
   * Created eagerly when the class loads, so the constructor's observer and event registration
   * runs on the first access to this class.
   */
  private static final BroadOrderManager instance = new BroadOrderManager();
  private final BroadOrderConfig orderConfig;
  private final OrderFilterChain filterChain;
  private final BroadOrderCache orderCache;
  private final BroadOrderPuller puller;
  private final StriveResultObserver striveObserver;
  /**
   * True until the first serving-status callback; whichever callback comes first consumes it,
   * either clearing the cache or restoring the saved order, and later callbacks skip that step.
   */
  private boolean initialServingCheck = true;

  private BroadOrderManager() {
    orderConfig = new BroadOrderConfig();
    filterChain = new OrderFilterChain();
    orderCache = new BroadOrderCache();
    puller = new BroadOrderPuller(orderCache, new BroadOrderPuller.PullerCallback() {
      @Override
      public void onOrderReceived(BroadOrderPuller puller, final BroadOrder order) {
        Logger2.getInstance().info("BroadOrderManager -> BroadOrderPuller -> onSucceed: " + order.mOid);
        AssistantWindowService dock = ServiceLoader.load(AssistantWindowService.class).get();
        BroadOrderTracker.reportPullSuccess(dock != null && dock.isShowing(),
                AndroidUtil.AppStateUtil.isAppInBackground(AppContextProvider.get().getContext()));
        // The puller is reset before the page work is posted, so isPulling is already false when
        // result observers fire and they no longer reset or clear anything.
        BroadOrderManager.this.puller.reset();

        // Showing the order is deferred through DelayedTaskUtils instead of running inside the
        // puller callback.
        DelayedTaskUtils.post(new Runnable() {
          @Override
          public void run() {
            BroadOrderManager.this.onOrderReceived(order);
          }
        });
      }

      @Override
      public void onStriveResult(BroadOrderPuller puller, BroadOrderStriveResult striveResult) {
        Logger2.getInstance().info("BroadOrderManager -> BroadOrderPuller -> onFinish: ");
        // A strive result reported by the puller ends the order: the puller is stopped and every
        // cache slot and the saved copy are cleared.
        BroadOrderManager.this.puller.reset();
        BroadOrderManager.this.orderCache.clear();
      }
    });
    striveObserver = new StriveResultObserver(orderCache);

    // striveSucceedLive
    orderCache.getStriveSucceedLive().observeForever(new Observer<BroadOrderStriveResult>() {
      @Override
      public void onChanged(BroadOrderStriveResult striveResult) {
        onStriveSucceedResult(striveResult);
      }

      public void onStriveSucceedResult(BroadOrderStriveResult striveResult) {
        // clear also sets this slot to null, and that null reaches this observer; only a real
        // result sends the broadcast.
        if (striveResult != null) {
          SafeBroadcastRegistrar.sendAction(ACTION_STRIVE_SUCCESS);
        }
      }
    });

    // Push - cancelled
    orderCache.getCancelPushLive().observeForever(cancelled -> handleCanceledFromPush(cancelled));

    // Push - strived
    orderCache.getStrivedLive().observeForever(strived -> handleStrivedFromPush(strived));

    // Push - strived failed
    orderCache.getStrivedFailedLive().observeForever(striveResult -> handleStriveFailed(striveResult));

    EventService.getInstance().register(new BroadOrderRecovery());
  }

  private void handleCanceledFromPush(BroadOrderResultCancelled cancelled) {
    // Nulls from clear are ignored, and a result that arrives when nothing is being pulled leaves
    // the cache as it is.
    if (cancelled == null || !puller.isPulling()) {
      return;
    }

    Logger2.getInstance().info("BroadOrderManager -> ",
            "LiveResultOrderCanceledFromPush received && is pulling order"
                    + "-> reset puller && clear cache");
    puller.reset();
    orderCache.clear();
  }

  private void handleStrivedFromPush(BroadOrderStriveResult striveResult) {
    if (striveResult == null || !puller.isPulling()) {
      return;
    }

    Logger2.getInstance().info("BroadOrderManager -> ",
            "LiveResultOrderStrived received && is pulling order"
                    + "-> reset puller && clear cache");
    puller.reset();
    orderCache.clear();
  }

  private void handleStriveFailed(BroadOrderStriveResult striveResult) {
    if (striveResult == null  || !puller.isPulling()) {
      return;
    }

    Logger2.getInstance().info("BroadOrderManager -> ",
            "LiveResultStrivedFailed received && is pulling order"
                    + "-> reset puller && clear cache");
    puller.reset();
    orderCache.clear();
  }

  public static BroadOrderManager getInstance() {
    return instance;
  }

  /** Sent when a broadcast order page is shown (the home pauses its own prompts). */
  public static final String ACTION = AppInfoService.getInstance().getPackageName() + ".action_broad_order_show";

  /**
   * The copy-on-write list lets listeners add or remove themselves while onShow or onHide is being
   * delivered.
   */
  private final java.util.List<OrderShowListener> showListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
  /**
   * Guards the serving-status registration so that addListener performs it once.
   */
  private boolean watchingServing;

  /** A broadcast order is live (cached and not finished). */
  public boolean isEnabled() {
    // True as long as an order is in the cache, whether or not it is still being pulled.
    return hasCachedOrder();
  }

  public boolean isPulling() {
    return puller.isPulling();
  }

  /** Stops pulling the current order (it was grabbed or ended elsewhere). */
  public void stopPulling() {
    puller.reset();
  }

  /** Called when a strive succeeded: starts the grab interval (GrabIntervalFilter). */
  public void onStriveSucceed() {
    recordStriveSuccess();
  }

  public long getLastGrabSuccessTime() {
    return getLastStriveSuccessTime();
  }

  public BroadOrderCache getOrderStore() {
    return orderCache;
  }

  public BroadOrderCache getBroadOrderCache() {
    return orderCache;
  }

  public BroadOrderCache getCache() {
    return orderCache;
  }

  /** Reports an order that the page did not show (filtered after it was pulled). */
  public void recordFilter(OrderInfo orderInfo, int filterType) {
    // The value returned by calculatePrice, which sends the filter report, is discarded here.
    calculatePrice(orderInfo, filterType);
  }

  /** Re-opens the page of the cached order when it is still valid. */
  public boolean recover(String oid) {
    BroadOrder order = orderCache.getOrder();
    // The page reopens only for the cached order itself: a null or different oid, or an expired
    // order, returns false without showing anything.
    if (order == null || oid == null || !oid.equals(order.mOid) || order.isExpired()) {
      return false;
    }
    openOrderPage();
    return true;
  }

  public boolean hasCachedOrder() {
    return orderCache.getOrder() != null;
  }

  public boolean isCachedAndIdle() {
    return hasCachedOrder() && !puller.isPulling();
  }

  public void recordStriveSuccess() {
    orderConfig.recordStriveSuccessTime();
  }

  public long getLastStriveSuccessTime() {
    return orderConfig.getLastStriveSuccessTime();
  }

  /**
   * A null activity allows orders. A Switchable activity decides for itself. Otherwise only an
   * OrderFiltering annotation with policy DISCARD blocks them, and a missing annotation or any
   * other policy allows them.
   */
  public boolean isAllowedIn(Activity activity) {
    if (activity == null) {
      return true;
    }

    if (activity instanceof Switchable) {
      return ((Switchable) activity).isEnabled();
    }

    boolean allowed = true;
    if (activity.getClass().isAnnotationPresent(BroadOrderServiceProvider.OrderFiltering.class)) {
      BroadOrderServiceProvider.OrderFiltering anno =
          activity.getClass().getAnnotation(BroadOrderServiceProvider.OrderFiltering.class);
      if (BroadOrderServiceProvider.OrderFilteringPolicy.DISCARD == anno.policy()) {
        allowed = false;
      }
    }
    return allowed;
  }

  /**
   * Builds a DriverFilterOrderReq report for this order and filter type, wraps it in a BinaryMsg
   * and sends it, returning what ServiceProxy.sendBytes returns. It returns null without sending
   * when the order id, phone or token is blank.
   */
  public BigInteger calculatePrice(OrderInfo orderInfo, int type) {
    if (orderInfo == null || SpannableUtilsKt.isBlankText(orderInfo.getOrderId())) {
      return null;
    }

    String oid = orderInfo.getOrderId();
    String phone = UserInfoProvider.getInstance().getPhone();
    String token = UserInfoProvider.getInstance().getToken();
    if (SpannableUtilsKt.isBlankText(oid)
            || SpannableUtilsKt.isBlankText(phone)
            || SpannableUtilsKt.isBlankText(token)) {
      return null;
    }

    DriverFilterOrderReq.LastFilter.Builder builder =
            new DriverFilterOrderReq.LastFilter.Builder();
    builder.order_id(oid);
    builder.filter_type(type);
    builder.broadcast_type(orderInfo.getType());
    builder.history_num(orderInfo.getLevel());
    // The page is the current activity's local class name, or an empty string when no activity is
    // current.
    Activity activity = AppContextProvider.get().getCurrentActivity();
    if (activity != null) {
      builder.current_page(activity.getLocalClassName());
    } else {
      builder.current_page("");
    }
    Logger2.getInstance().info("Order Filter type:" + type + ":" + oid + ":" + builder.current_page);
    // The extra info is an empty DriverBroadcastOrderExtraInfo, serialized and attached as
    // send_info.
    DriverBroadcastOrderExtraInfo driverBroadcastOrderExtraInfo =
            new DriverBroadcastOrderExtraInfo.Builder().build();
    byte[] sendBytes = driverBroadcastOrderExtraInfo.toByteArray();
    builder.send_info(ByteString.of(sendBytes, 0, sendBytes.length));
    DriverFilterOrderReq.Builder reqbuilder = new DriverFilterOrderReq.Builder();
    reqbuilder.phone(phone);
    reqbuilder.token(token);
    // push_token is filled from the order's getPhone value, not from the user's token.
    reqbuilder.push_token(orderInfo.getPhone());
    reqbuilder.lastFilter(builder.build());

    DriverFilterOrderReq reqmsg = reqbuilder.build();
    BinaryMsg.Builder binarybuilder = new BinaryMsg.Builder();
    byte[] data = reqmsg.toByteArray();
    binarybuilder.payload(ByteString.of(data, 0, data.length));
    // The request goes out as the payload of a BinaryMsg tagged with the dispatch filter-order
    // type, using the no-response message type below.
    binarybuilder.type(
            DispatchMessageType.kDispatchMessageTypeDriverFilterOrderReq.getValue());
    BinaryMsg msg = binarybuilder.build();
    final byte[] b = msg.toByteArray();
    if (b != null) {
      int msgType = MsgType.kMsgTypeDispatchSvrNoRspReq.getValue();
      return ServiceProxy.getInstance().sendBytes(msgType, b);
    }
    return null;
  }

  public BroadOrderCache getOrderCache() {
    return orderCache;
  }

  private void onOrderReceived(BroadOrder broadOrder) {
    KeepAliveManager.getInstance().wakeUp();
    AppForegroundUtil.bringToFront();
    showOrder(broadOrder);
  }

  void showOrder(BroadOrder broadOrder) {
    if (broadOrder == null) {
      Logger2.getInstance().warn("BroadOrderManager -> ",
              "processBroadOrderToBeShown canceled.");
      return;
    }

    // Pull type four skips TTS and the page and is handed to striveObserver as a grab success.
    if (broadOrder.isPullTypeFour()) {
      striveObserver.handleGrabSuccess(broadOrder);
      return;
    }

    ServingOrderInfo servingInfo =
        OrderServingService.getInstance().getServingStore().getCurrentOrder();
    KeepAliveManager.getInstance().keepAlive(16);
    playTts(broadOrder);
    // When the served order has status 4 and the new order is pooling, the order travels to the
    // serial view in a Bundle broadcast; every other case opens the full order page.
    if (servingInfo != null && servingInfo.getStatus() == 4 && broadOrder.isPooling()) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("param_serial_broad_order", broadOrder);
      SafeBroadcastRegistrar.sendAction("action_serial_view_show",
              intent -> attachBundle(bundle, intent));
    } else {
      openOrderPage();
    }
  }

  /**
   * The page is started from the current activity, then ACTION is broadcast and each registered
   * listener gets onShow, in that order.
   */
  private void openOrderPage() {
    ActivityService.getInstance().showBroadOrderPage(AppContextProvider.get().getCurrentActivity());
    SafeBroadcastRegistrar.sendAction(ACTION);
    for (OrderShowListener l : showListeners) {
      l.onShow();
    }
  }

  /** Called by the broadcast order page when it closes. */
  public void onOrderPageHidden() {
    for (OrderShowListener l : showListeners) {
      l.onHide();
    }
  }

  /**
   * Adds a listener of the order page (shown, hidden). The first listener also starts watching the
   * serving state, which restores a saved order once no order is being served.
   */
  public void addListener(OrderShowListener listener) {
    // A null listener is not stored, but it still triggers the one-time serving-status
    // registration.
    if (listener != null) {
      showListeners.add(listener);
    }
    if (!watchingServing) {
      watchingServing = true;
      // The registration uses a null listener, so it only drives the cache clear or restore step
      // and calls no page listener.
      setShowListener(null);
    }
  }

  public void removeListener(OrderShowListener listener) {
    showListeners.remove(listener);
  }

  private static Intent attachBundle(Bundle bundle, Intent intent) {
    return intent.putExtras(bundle);
  }

  private void playTts(BroadOrder broadOrder) {
    // For example, play text "A" with extra info "B" gives "A B"; blank extra info gives just "A".
    String content = SpannableUtilsKt.isBlankText(broadOrder.mExtraInfo) ? broadOrder.mPlayTxt :
        (broadOrder.mPlayTxt + " " + broadOrder.mExtraInfo);
    int id = TtsPlayer.getInstance().play(content, 3);
    // The id is kept so that a later prompt or clear stops this one.
    orderCache.setTtsId(id);
  }

  public TopSpeedInfo getTopSpeedInfo(Intent intent) {
    return striveObserver.getTopSpeedInfo(intent);
  }

  /**
   * Each call adds another status listener. They all share initialServingCheck, so only the first
   * callback among them clears or restores the cache; later ones just forward onServing or onIdle.
   */
  public void setShowListener(final OrderShowListener listener) {
    OrderServingService.getInstance().getStatusApi().addListener(
        new ServingStatusApi.ServingStatusListener() {
      @Override
      public void onRunningOrder(String orderId) {
        if (listener != null) {
          listener.onServing();
        }

        // If an order is already being served at the first check, any broadcast order cached so
        // far is discarded.
        if (initialServingCheck) {
          initialServingCheck = false;
          orderCache.clear();
        }
      }

      @Override
      public void onNoRunningOrder() {
        if (listener != null) {
          listener.onIdle();
        }
        // A request error is handled like having no running order, so a saved order can still be
        // restored.
        checkAndShowOrder();
      }

      @Override
      public void onRequestError() {
        if (listener != null) {
          listener.onIdle();
        }
        checkAndShowOrder();
      }

      private void checkAndShowOrder() {
        if (!initialServingCheck) {
          return;
        }

        // The saved order is restored and pulled again only on the first check; setOrder also
        // rewrites its saved copy.
        initialServingCheck = false;
        BroadOrder broadOrder = orderCache.getSavedOrder();
        if (broadOrder != null) {
          // 恢复本地缓存的广播单并继续拉单
          orderCache.setOrder(broadOrder);
          puller.start(broadOrder);
        }
      }
    });
  }

  @RegisteredService
  public static class NewOrderPushListener extends DriverNewOrderComingListener {

    @Override
    public void onMessage(Wire wire, DriverNewOrderComingReq driverNewOrderComingReq) throws Throwable {
      // A push that does not parse into an order is ignored without logging.
      BroadOrder broadOrder = BroadOrder.parseFromOrderComingPush(driverNewOrderComingReq);
      if (broadOrder != null) {
        BroadOrderTracker.reportNewOrder(broadOrder.getOrderId(), broadOrder.getPhone());
        Logger2.getInstance().info("BroadOrderManager -> broadOrder Received: " + broadOrder.toString());
        BroadOrderManager.getInstance().handleNewOrder(broadOrder);
      }
    }
  }

  @RegisteredService
  public static class OrderCancelledPushListener extends DriverOrderCancelledListener {

    @Override public void onMessage(Wire wire, DriverOrderCancelledReq driverOrderCancelledReq)
        throws Throwable {
      final BroadOrderResultCancelled cancelled = BroadOrderResultCancelled
              .parseFromCancelledPush(driverOrderCancelledReq);
      if (cancelled != null) {
        Logger2.getInstance().info("BroadOrderManager -> broadOrder cancelled Received -> "
                + cancelled.toString());
        // The cancel goes through the cache, which publishes it only for the current unfinished
        // order.
        BroadOrderManager.getInstance().getOrderCache().postCanceledFromPush(cancelled);
      }
    }
  }

  @RegisteredService
  public static class StrivedPushListener extends OspreyOrderStrivedListener {

    @Override
    public void onMessage(Wire wire, OspreyOrderStrivedReq strivedReq) throws Throwable {
      BroadOrderStriveResult striveResult = BroadOrderStriveResult
              .parseFromBroadOrderStrivedPush(strivedReq);
      if (striveResult != null) {
        Logger2.getInstance().info("BroadOrderManager -> broadOrder strived Received (osprey)-> "
                + striveResult.toString());
        BroadOrderManager.getInstance().getOrderCache().postStrived(striveResult);
      }
    }
  }

  @RegisteredService
  public static class StriveSucceedPushListener extends OspreyOrderStriveSuccListener {

    @Override public void onMessage(Wire wire, OspreyOrderStriveSuccReq succReq) throws Throwable {
      BroadOrderStriveResult striveResult = BroadOrderStriveResult
              .parseFromStriveSucceedPush(succReq);
      if (striveResult != null) {
        Logger2.getInstance().info("BroadOrderManager -> broadOrder strive succeed Received -> "
                + striveResult.toString());
        BroadOrderManager.getInstance().getOrderCache().postStriveSucceed(striveResult);
      }
    }
  }

  @RegisteredService
  public static class StriveFailedPushListener extends OspreyOrderStriveFailListener {

    @Override public void onMessage(Wire wire, OspreyOrderStriveFailReq failReq) throws Throwable {
      BroadOrderStriveResult striveResult = BroadOrderStriveResult
              .parseFromBroadOrderStriveFailedPush(failReq);
      if (striveResult != null) {
        Logger2.getInstance().info("BroadOrderManager -> broadOrder strive failed Received -> "
                + striveResult.toString());
        BroadOrderManager.getInstance().getOrderCache().postStrivedFailed(striveResult);
      }
    }
  }

  /**
   * The new-order filter report is sent for every parsed order before filtering. filterOrder
   * returning true drops the order, leaving the cache and puller untouched.
   */
  private void handleNewOrder(BroadOrder order) {
    calculatePrice(order, DriverOrderFilterType.DriverOrderFilterType_NewOrder.getValue());
    boolean isFiltered = filterChain.filterOrder(order);
    if (!isFiltered) {
      BroadOrderTracker.reportPullOrder(order.getOrderId(), order.getPhone());
      orderCache.setOrder(order);
      puller.start(order);
    }
  }

  /**
   * Every method has an empty default body, so implementers override only the events they need.
   */
  public interface OrderShowListener {
    default void onShow() {
    }

    default void onHide() {
    }

    default void onServing() {
    }

    default void onIdle() {
    }
  }

}
