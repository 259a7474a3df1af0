/*
 * Carries passenger destination-change events from pushes and replies to the screens that show
 * them. Two ModifyDestinationStore instances serve as push listeners, and reply responses go to
 * the store obtained with 54. Request and result models are sent as app-local broadcasts under two
 * action strings, with the model in the "dataModel" extra. Receivers subclass
 * ModifyDestinationReceiver and must be added with register and removed with unregister. On each
 * event the receiver first runs shared handling (bringing the app forward, TTS and an optional
 * toast) and then passes the model to the subclass hook.
 */
package com.zenvinia.driver.modifydestination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.tts.TtsManager;
import com.didi.sdk.tools.widgets.toast.ToastUtil;
import com.didi.sdk.util.HandlerUtil;
import com.zenvinia.driver.app.AppContextHolder;
import com.zenvinia.driver.app.AppStateManager;
import com.zenvinia.driver.modifydestination.store.ModifyDestinationStore;
import com.zenvinia.driver.modifydestination.model.ModifyDestinationReplyResponse;
import com.zenvinia.driver.modifydestination.model.ModifyDestinationResultModel;
import com.zenvinia.driver.modifydestination.model.RequestModifyDestinationModel;
import com.zenvinia.driver.orderserving.OrderServingManager;
import com.zenvinia.driver.orderserving.model.NOrderInfo;
import com.zenvinia.driver.orderserving.net.request.OrderDetailRequest;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.push.PushDispatcher;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.AppInfoUtil;

import java.io.Serializable;

public class ModifyDestinationHelper {

    // One store per message type, handed out as push listeners
    private static final ModifyDestinationStore PRIMARY_STORE = ModifyDestinationStore.get(54);
    /**
     * Both stores are fetched once, when the class is first initialized.
     */
    private static final ModifyDestinationStore SECONDARY_STORE = ModifyDestinationStore.get(111);

    /**
     * Returns a new array on each call, but it always holds the same two store instances.
     */
    public static PushDispatcher.OrderPushListener[] getPushHandlers() {
        return new PushDispatcher.OrderPushListener[]{PRIMARY_STORE, SECONDARY_STORE};
    }

    public static void dispatchReply(ModifyDestinationReplyResponse replyResponse) {
        // The store is looked up again here, and the reply is dropped if the lookup returns null.
        ModifyDestinationStore store = ModifyDestinationStore.get(54);
        if (store != null) {
            store.onReplyResponse(replyResponse);
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process, which here
     * means those added through register.
     */
    public static void broadcastRequest(RequestModifyDestinationModel requestModifyDestinationModel) {
        Intent intent = new Intent("action_request_modify_destination");
        intent.putExtra("dataModel", requestModifyDestinationModel);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    public static void broadcastResult(ModifyDestinationResultModel resultModifyDestinationModel) {
        Intent intent = new Intent("action_destination_modified_by_passenger");
        intent.putExtra("dataModel", resultModifyDestinationModel);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    public static void requestOrderDetail(String oid) {
        Intent intent = new Intent();
        intent.putExtra("params_oid", oid);
        // The refreshed order is only logged, and only when it has a destination name. A failed
        // fetch is ignored.
        OrderServingManager.getInstance().fetchOrderDetail(oid, false, new OrderDetailRequest.Callback() {
            @Override
            public void onSuccess(NOrderInfo info) {
                if (info != null && info.mToName != null) {
                    Logger.getInstance().record("乘客修改目的地，收到push后请求dOrderDetail接口更新订单信息，当前order目的地名称：" + info.mToName + "，经度（lng）：" + info.mToLng + "，纬度(lat)：" + info.mToLat);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public abstract static class ModifyDestinationReceiver extends BroadcastReceiver {

        /**
         * Static, so all receivers share it: a new event stops speech started by any receiver's
         * earlier event. -1 means nothing is playing.
         */
        private static int pendingTtsId = -1;

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringUtil.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "action_destination_modified_by_passenger":
                    Logger.getInstance().info("ModifyDestinationHelper -> onReceive ACTION_RECEIVE_MODIFY_DESTINATION_RESULT ");
                    // If the extra is missing or not a result model, the event is ignored.
                    ModifyDestinationResultModel resultModel = getResultModel(intent);
                    if (resultModel != null) {
                        preHandle(resultModel.bringToFront, resultModel.tts, resultModel.toast
                                , resultModel.showTime, resultModel.showTitle, resultModel.showContent);
                        onResultModified(resultModel);
                    }
                    break;
                case "action_request_modify_destination":
                    Logger.getInstance().info("ModifyDestinationHelper -> onReceive ACTION_REQUEST_MODIFY_DESTINATION ");
                    RequestModifyDestinationModel requestModel = (RequestModifyDestinationModel) intent.getSerializableExtra("dataModel");
                    if (requestModel != null) {
                        // No toast is passed for requests, so only result events can show one.
                        preHandle(requestModel.bringToFront, requestModel.tts, null
                                , requestModel.showTime, requestModel.showTitle, requestModel.showContent);
                        onRequestModify(requestModel);
                    }
                    break;
                default:
                    break;
            }
        }

        private void preHandle(boolean bringToFront, String tts, final String toast
                , int showTime, String showTitle, String showContent) {
            // The app is brought forward when bringToFront is set and it is in the background.
            if (bringToFront && !AppStateManager.getInstance().isForeground()) {
                AppInfoUtil.bringAppToFront(BaseRawActivity.getCurrentActivity());
            }
            // The previous speech is stopped before the new one starts, so two messages never
            // overlap.
            if (pendingTtsId != -1) {
                TtsManager.stop(pendingTtsId);
                pendingTtsId = -1;
            }
            Logger.getInstance().debug("ModifyDestinationHelper -> preHandle " + tts);
            pendingTtsId = TtsManager.playAndGetId(tts);

            // && binds tighter than ||, so the toast shows when showTime <= 0 or when both title
            // and content are empty, and only if the toast is non-empty. For example, showTime 5
            // with title "A" shows no toast, while showTime 0 shows it.
            if ((showTime <= 0 || TextUtils.isEmpty(showTitle) && TextUtils.isEmpty(showContent)) && !TextUtils.isEmpty(toast)) {
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showText(toast);
                    }
                }, 300L);
            }
        }

        protected abstract void onResultModified(ModifyDestinationResultModel resultModel);

        protected abstract void onRequestModify(RequestModifyDestinationModel requestModel);
    }

    /**
     * The filter covers both actions, so one receiver gets requests as well as results.
     */
    public static void register(ModifyDestinationReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_destination_modified_by_passenger");
        intentFilter.addAction("action_request_modify_destination");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(receiver, intentFilter);
    }

    public static void unregister(ModifyDestinationReceiver receiver) {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(receiver);
    }

    /**
     * Returns null for a missing extra or one of another type, rather than failing on the cast.
     */
    public static ModifyDestinationResultModel getResultModel(Intent intent) {
        Serializable object = intent.getSerializableExtra("dataModel");
        return object instanceof ModifyDestinationResultModel ? (ModifyDestinationResultModel) object : null;
    }
}
