/*
 * Holds the one broadcast order being worked on, plus the result events tied to it, in LiveData
 * slots, and mirrors the order to a per-user preference. setOrder empties every slot and then
 * stores the new order. Each post method publishes a strive, cancel or refuse result only when its
 * id matches the cached, unexpired order and no earlier result is held, so the first result sticks
 * until clear. The cache observes its own order LiveData forever, so every change is written as
 * Gson JSON, or removed when null. getSavedOrder reads the order back, marks it as recovered and
 * drops it if it has expired.
 */
package com.didi.sdk.business.broadorder;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.api.broadorder.model.OrderInfo;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.model.BroadOrderRefuseResponse;
import com.didi.sdk.business.broadorder.model.BroadOrderResultCancelled;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.google.gson.Gson;

/**
 * 广播单本地缓存.
 */
public class BroadOrderCache implements Observer<BroadOrder> {
  /**
   * BroadOrder
   */
  private final MutableLiveData<BroadOrder> orderLive = new MutableLiveData<>();
  private final MutableLiveData<OrderInfo> orderInfoLive = new MutableLiveData<>();
  /**
   * The key embeds the uid read at construction, so each user's order is stored apart and a later
   * uid change does not move this store.
   */
  private final PreferenceStore.PreferenceValue orderPref =
      PreferenceProvider.getInstance().getPreference(
          "broadOrderCache" + UserInfoProvider.getInstance().getUid());

  /**
   * API
   */
  private final MutableLiveData<BroadOrderStriveResult> striveSucceedLive = new MutableLiveData<>(); // 抢单成功
  private final MutableLiveData<BroadOrderStriveResult> strivedLive = new MutableLiveData<>(); // 被抢
  private final MutableLiveData<BroadOrderStriveResult> strivedFailedLive = new MutableLiveData<>(); // 抢单失败
  private final MutableLiveData<BroadOrderStriveResult> cancelApiLive = new MutableLiveData<>(); // API回调的抢单结果，被取消

  /**
   * Push
   */
  private final MutableLiveData<BroadOrderResultCancelled> cancelPushLive = new MutableLiveData<>(); // 广播单被取消

  /**
   * 拒单
   */
  private final MutableLiveData<BroadOrderRefuseResponse> refuseSucceedLive = new MutableLiveData<>();
  private final MutableLiveData<BroadOrderRefuseResponse> refuseFailedLive = new MutableLiveData<>();

  /**
   * -1 means no TTS prompt is tracked; cancelTtsTask stops the tracked prompt and puts this back
   * to -1.
   */
  private int ttsId = -1;

  /**
   * observeForever has to be registered on the main thread, so off-main construction posts the
   * registration; until it runs, order changes are not persisted.
   */
  public BroadOrderCache() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      orderLive.observeForever(this);
    } else {
      ThreadUtils.postMain(this::observeOrder);
    }
  }

  private void observeOrder() {
    orderLive.observeForever(this);
  }

  public BroadOrder getOrder() {
    return orderLive.getValue();
  }

  /** The cached order's id, or null. */
  public String getOrderId() {
    BroadOrder order = getOrder();
    return order != null ? order.mOid : null;
  }

  public LiveData<BroadOrder> getOrderLive() {
    return orderLive;
  }

  /**
   * broadOrder must be non-null because its id is logged. clear runs first so that results left
   * from the previous order cannot block posts for this one; it nulls orderLive (which removes the
   * saved copy) before the new order is stored and saved again.
   */
  public void setOrder(BroadOrder broadOrder) {
    log("BroadOrderCache -> setOrder " + broadOrder.mOid);
    clear();
    set(orderLive, broadOrder);
  }

  /**
   * 刷新当前缓存的广播单
   * @param broadOrder 拉取到的广播单
   *
   * @return true: 已刷新
   */
  boolean refreshOrder(BroadOrder broadOrder) {
    BroadOrder order = orderLive.getValue();
    // Only a pull for the same oid replaces the cached order; a different or missing cached order
    // leaves the cache untouched and returns false.
    if (order == null || !order.mOid.equals(broadOrder.mOid)) {
      return false;
    }

    log("BroadOrderCache -> refreshOrder " + broadOrder.mOid);
    // The pulled copy lacks these locally kept fields, so they are carried over; e.g. an order
    // restored from preferences keeps isRecoveryFromCache true after each refresh.
    broadOrder.mPullType = order.mPullType;
    broadOrder.receiveTime = order.receiveTime;
    broadOrder.isRecoveryFromCache = order.isRecoveryFromCache;
    set(orderLive, broadOrder);
    return true;
  }

  @SuppressWarnings("SameParameterValue")
  void setTtsId(int id) {
    // Any earlier prompt is stopped before the new id is kept, so at most one prompt is tracked
    // and clear can silence it.
    cancelTtsTask();
    ttsId = id;
  }

  public void postStriveSucceed(BroadOrderStriveResult striveResult) {
    // Published only for the current order and only if no strive or refuse result is already held;
    // otherwise the result is dropped with a log line.
    if (isPostEnabled(striveResult.getOrderID())) {
      log("BroadOrderCache -> postResultStriveSucceed");
      set(striveSucceedLive, striveResult);
    }
  }

  public void postCanceledFromApi(BroadOrderStriveResult striveResult) {
    if (isPostEnabled(striveResult.getOrderID())) {
      log("BroadOrderCache -> postResultOrderCanceledFromApi");
      set(cancelApiLive, striveResult);
    }
  }

  @SuppressWarnings("SameParameterValue")
  void postCanceledFromPush(BroadOrderResultCancelled cancelled) {
    if (isPostEnabled(cancelled.mOrderId)) {
      log("BroadOrderCache -> postResultOrderCanceledFromPush");
      set(cancelPushLive, cancelled);
    }
  }

  public void postStrived(BroadOrderStriveResult strived) {
    if (isPostEnabled(strived.getOrderID())) {
      log("BroadOrderCache -> postResultOrderStrived");
      set(strivedLive, strived);
    }
  }

  @SuppressWarnings("SameParameterValue")
  void postStrivedFailed(BroadOrderStriveResult striveResult) {
    if (isPostEnabled(striveResult.getOrderID())) {
      log("BroadOrderCache -> postResultStrivedFailed");
      set(strivedFailedLive, striveResult);
    }
  }

  public void postRefuseSucceed(BroadOrderRefuseResponse refuseResponse) {
    if (isPostEnabled(refuseResponse.oid)) {
      log("BroadOrderCache -> postResultRefuseSucceed");
      set(refuseSucceedLive, refuseResponse);
    }
  }

  public void postRefuseFailed(BroadOrderRefuseResponse refuseResponse) {
    // Unlike the other posts, this checks only the order id, so a refuse failure is published even
    // after another result has arrived.
    if (isSameOrder(refuseResponse.oid)) {
      log("BroadOrderCache -> postResultRefuseFailed");
      set(refuseFailedLive, refuseResponse);
    }
  }

  /**
   * API - received
   */
  public LiveData<BroadOrderStriveResult> getStriveSucceedLive() {
    return striveSucceedLive;
  }

  public LiveData<BroadOrderStriveResult> getCancelApiLive() {
    return cancelApiLive;
  }

  /**
   * Push - received
   */
  public LiveData<BroadOrderResultCancelled> getCancelPushLive() {
    return cancelPushLive;
  }

  public LiveData<BroadOrderStriveResult> getStrivedLive() {
    return strivedLive;
  }

  public LiveData<BroadOrderStriveResult> getStrivedFailedLive() {
    return strivedFailedLive;
  }

  /**
   * 拒单 - received
   */
  public LiveData<BroadOrderRefuseResponse> getRefuseSucceedLive() {
    return refuseSucceedLive;
  }

  @SuppressWarnings("unused")
  public LiveData<BroadOrderRefuseResponse> getRefuseFailedLive() {
    return refuseFailedLive;
  }

  private boolean isPostEnabled(String receivedOid) {
    // Both checks must pass: the id matches the live order, and none of the strive slots or the
    // refuse-success slot holds a value.
    boolean enable = isSameOrder(receivedOid) && !hasStriveOrRefuseResult();
    log("BroadOrderCache -> postResultEnable " + enable);
    return enable;
  }

  private boolean hasStriveOrRefuseResult() {
    if (isThereStriveResult()) {
      log("BroadOrderCache -> isThereStriveOrRefuseResult: has received result");
      return true;
    }
    if (isOrderRefused()) {
      log("BroadOrderCache -> isThereStriveOrRefuseResult: has refused");
      return true;
    }

    log("BroadOrderCache -> isThereStriveOrRefuseResult: false");
    return false;
  }

  private boolean isSameOrder(String receivedOid) {
    BroadOrder currentOrder = getOrder();
    if (currentOrder == null) {
      log("BroadOrderCache -> isTheSameOrder. false (illegal order cache)");
      return false;
    }

    // An expired order is treated as gone: the whole cache is cleared here as a side effect of any
    // post check, and the result is rejected.
    if (currentOrder.isExpired()) {
      log("BroadOrderCache -> isTheSameOrder. false (illegal order state)");
      clear();
      return false;
    }

    if (!currentOrder.mOid.equals(receivedOid)) {
      log("BroadOrderCache -> isTheSameOrder. false (oid mismatch)");
      return false;
    }

    log("BroadOrderCache -> isTheSameOrder true");
    return true;
  }

  /**
   * 判断是否已经收到抢单结果
   *
   * @return true: 拉单结束
   */
  boolean isThereStriveResult() {
    // Five strive-side slots count; the refuse slots are not part of this check.
    boolean hasSucceed = striveSucceedLive.getValue() != null;
    boolean hasApiCanceled = cancelApiLive.getValue() != null;
    boolean hasPushCanceled = cancelPushLive.getValue() != null;
    boolean hasStrived = strivedLive.getValue() != null;
    boolean hasStriveFailed = strivedFailedLive.getValue() != null;
    log("BroadOrderCache -> isThereStriveResult "
        + hasSucceed + ", "
        + hasApiCanceled + ", "
        + hasPushCanceled + ", "
        + hasStrived + ", "
        + hasStriveFailed);

    boolean hasResult = hasSucceed || hasApiCanceled || hasPushCanceled || hasStrived
        || hasStriveFailed;
    log("BroadOrderCache -> isThereStriveResult " + hasResult);
    return hasResult;
  }

  private boolean isOrderRefused() {
    boolean isRefused = refuseSucceedLive.getValue() != null;
    log("BroadOrderCache -> isOrderRefused " + isRefused);
    return isRefused;
  }

  /**
   * Every slot goes back to null and any TTS prompt is stopped. Called off the main thread, the
   * nulls are posted, so getValue may still return old values until the main thread runs them.
   * Nulling orderLive reaches onChanged, which removes the saved order.
   */
  public void clear() {
    log("BroadOrderCache -> clear ");
    set(orderLive, null);
    set(striveSucceedLive, null);
    set(cancelApiLive, null);
    set(cancelPushLive, null);
    set(strivedLive, null);
    set(strivedFailedLive, null);
    set(refuseSucceedLive, null);
    set(refuseFailedLive, null);
    cancelTtsTask();
  }

  private void cancelTtsTask() {
    if (ttsId != -1) {
      TtsPlayer.getInstance().stop(ttsId);
      ttsId = -1;
    }
  }

  /** On the main thread the value is set at once (the post checks read it back); else posted. */
  private static <T> void set(MutableLiveData<T> live, T value) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      live.setValue(value);
    } else {
      // postValue keeps only the latest value when several are posted before the main thread runs,
      // so observers may see just the last one.
      live.postValue(value);
    }
  }

  /**
   * Messages are traced only when isDebug returns false.
   */
  private static void log(String msg) {
    if (!AppInfoService.getInstance().isDebug()) {
      Logger2.getInstance().trace(msg);
    }
  }

  @Override
  public void onChanged(final BroadOrder broadOrder) {
    // Every value of orderLive, including the null set by clear, reaches here, so the stored copy
    // follows the live order.
    saveOrder(broadOrder);
  }

  public void saveOrder(BroadOrder order) {
    if (order != null) {
      persistOrder(order);
    } else {
      removeSavedOrder();
    }
  }

  private void persistOrder(final BroadOrder order) {
    // The order is turned into JSON when the task runs, not at call time, so changes made to the
    // object before then are included.
    ThreadUtils.executeSequence(new Runnable() {
      @Override
      public void run() {
        orderPref.putString("order", new Gson().toJson(order));
      }
    });
  }

  private void removeSavedOrder() {
    ThreadUtils.executeSequence(new Runnable() {
      @Override
      public void run() {
        orderPref.remove("order");
      }
    });
  }

  public BroadOrder getSavedOrder() {
    return loadOrderFromLocal();
  }

  private BroadOrder loadOrderFromLocal() {
    BroadOrder brdOrder = null;
    // A parse failure, or any other exception in this block, is logged and leaves brdOrder null,
    // so the caller just sees no saved order.
    if (orderPref.contains("order")) {
      try {
        brdOrder = new Gson().fromJson(orderPref.getString("order", null), BroadOrder.class);
        //标记为从缓存恢复的订单
        brdOrder.isRecoveryFromCache = true;
      } catch (Exception e) {
        //Gson可能会抛出异常
        BroadOrderCache.log("BroadOrderCache -> loadOrderFromLocal exception: "
            + e.getLocalizedMessage());
      }
    }
    if (brdOrder == null) {
      return null;
    }

    // An expired saved order is deleted from preferences as well as being refused, so later reads
    // do not parse it again.
    if (brdOrder.isExpired()) {
      BroadOrderCache.log("BroadOrderCache -> loadOrderFromLocal -> expired");
      removeSavedOrder();
      return null;
    }

    BroadOrderCache.log("BroadOrderCache -> loadOrderFromLocal -> cached");
    return brdOrder;
  }

}
