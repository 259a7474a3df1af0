/*
 * Carries destination-change events from the push parsers to UI receivers by broadcast. The
 * parsers call broadcastRequestModifyDestination or broadcastDestinationModified, which put a
 * serializable model under the dataModel extra. A ModifyDestinationReceiver registered through
 * registerReceiver matches both actions, prepares the app by bringing it forward, playing a voice
 * prompt and showing a toast, and then hands the model to its subclass. Replies that arrive
 * outside the push channel go through dispatchReplyResponse into the same result parser, so both
 * sources share one path.
 */
package com.didi.sdk.business.order_serving.modifydestination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.order_serving.OrderServingManager;
import com.didi.sdk.business.order_serving.processor.ServingProcessor;
import com.didi.sdk.business.order_serving.modifydestination.parser.PushMsgParser;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationReplyResponse;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationResultModel;
import com.didi.sdk.business.order_serving.modifydestination.model.RequestModifyDestinationModel;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.viewcontroller.BaseViewController;
import com.didi.sdk.foundation.tools.AppForegroundUtil;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.util.DelayedTaskUtils;

public class ModifyDestinationHelper {
    /**
     * Builds a new type-54 parser on each call and passes it the reply, so a reply goes through
     * the same current-order and order-id checks, and the same broadcast, as a pushed result.
     */
    public static void dispatchReplyResponse(ModifyDestinationReplyResponse response) {
        PushMsgParser fakePusher = PushMsgParser.createParser(54);
        if (fakePusher != null) {
            fakePusher.onReplyResponse(response);
        }
    }

    /**
     * The action string must match the one added in registerReceiver and the case in onReceive, or
     * the receiver never sees the event.
     */
    public static void broadcastRequestModifyDestination(RequestModifyDestinationModel model) {
        SafeBroadcastRegistrar.sendAction(
                "action_request_modify_destination",
                intent -> attachRequestModel(model, intent)
        );
    }

    private static Intent attachRequestModel(RequestModifyDestinationModel model, Intent intent) {
        intent.putExtra("dataModel", model);
        return intent;
    }

    public static void broadcastDestinationModified(ModifyDestinationResultModel model) {
        SafeBroadcastRegistrar.sendAction(
                "action_destination_modified_by_passenger",
                intent -> attachResultModel(model, intent)
        );
    }

    private static Intent attachResultModel(ModifyDestinationResultModel model, Intent intent) {
        intent.putExtra("dataModel", model);
        return intent;
    }

    /**
     * Asks OrderServingManager to serve the order again so the fields the parser edited in place
     * are reloaded; the callback only logs the new destination name and coordinates, and onNoOrder
     * does nothing.
     */
    public static void refreshOrderDestination(String orderId) {
        Intent intent = new Intent();
        intent.putExtra("params_oid", orderId);
        OrderServingManager.getInstance().startServingWithOptions(orderId, false, null, new ServingProcessor.ProcessCallback() {

            @Override
            public void onOrder(NOrderInfo orderInfo) {
                if (orderInfo != null && orderInfo.mToName != null) {
                    Logger2.getInstance().error("乘客修改目的地，收到push后请求dOrderDetail接口更新订单信息，当前" +
                            "order目的地名称：" + orderInfo.mToName +
                            "，经度（lng）：" + orderInfo.mToLng +
                            "，纬度(lat)：" + orderInfo.mToLat);
                }
            }

            @Override
            public void onNoOrder() {
            }
        });
    }

    /**
     * Both actions share one filter, so a single receiver gets both requests and results; pair
     * each call with unregisterReceiver to stop delivery.
     */
    public static void registerReceiver(ModifyDestinationReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_destination_modified_by_passenger");
        filter.addAction("action_request_modify_destination");
        SafeBroadcastRegistrar.register(receiver, filter);
    }

    public static void unregisterReceiver(ModifyDestinationReceiver receiver) {
        SafeBroadcastRegistrar.unregister(receiver);
    }

    /**
     * Returns null when the extra is missing or holds another type, and onReceive then skips the
     * event.
     */
    public static ModifyDestinationResultModel extractResultModel(Intent intent) {
        Object o = intent.getSerializableExtra("dataModel");
        if (o instanceof ModifyDestinationResultModel) {
            return (ModifyDestinationResultModel) o;
        }
        return null;
    }

    /**
     * Reads a static field owned by BaseViewController, so the result is whatever that class last
     * stored there.
     */
    public static boolean isEnabled() {
        return BaseViewController.isDestinationModifying;
    }

    /**
     * onReceive is final, so every subclass gets preHandle before its own hook and cannot skip it.
     */
    public abstract static class ModifyDestinationReceiver extends BroadcastReceiver {
        /**
         * Token of the last voice prompt started, where -1 means none. The field is static, so all
         * receiver instances share it and an event reaching any receiver stops the prompt started
         * by another.
         */
        private static int preHandleToken = -1;

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (SpannableUtilsKt.isBlankText(action)) {
                return;
            }
            switch (action) {
                case "action_destination_modified_by_passenger": {
                    Logger2.getInstance().info("ModifyDestinationHelper -> onReceive ACTION_RECEIVE_MODIFY_DESTINATION_RESULT ");
                    ModifyDestinationResultModel model = extractResultModel(intent);
                    if (model != null) {
                        preHandle(model.bringToFront, model.tts, model.toast, model.showTime, model.showTitle, model.showContent);
                        onDestinationModified(model);
                    }
                    break;
                }
                case "action_request_modify_destination": {
                    Logger2.getInstance().info("ModifyDestinationHelper -> onReceive ACTION_REQUEST_MODIFY_DESTINATION ");
                    RequestModifyDestinationModel model = (RequestModifyDestinationModel)
                            intent.getSerializableExtra("dataModel");
                    if (model != null) {
                        // Requests carry no toast text, so null is passed and this action never
                        // shows a toast.
                        preHandle(model.bringToFront, model.tts, null, model.showTime, model.showTitle, model.showContent);
                        onRequestModifyDestination(model);
                    }
                    break;
                }
            }
        }

        protected abstract void onDestinationModified(ModifyDestinationResultModel model);

        protected abstract void onRequestModifyDestination(RequestModifyDestinationModel requestModifyDestinationModel);

        /**
         * Runs before the subclass hook for each event with a model. It brings the app forward
         * only if it is in the background, replaces any prompt still playing with the new tts
         * text, and keeps its token for the next call.
         */
        private void preHandle(boolean bringToFront, String tts, String toast, int showTime, String showTitle, String showContent) {
            Context context = AppContextProvider.getInstance().getContext();
            if (bringToFront && AndroidUtil.AppStateUtil.isAppInBackground(context)) {
                AppForegroundUtil.bringToFront(context);
            }
            // Stop the previous announcement before playing the new one
            if (ModifyDestinationReceiver.preHandleToken != -1) {
                TtsPlayer.getInstance().stop(ModifyDestinationReceiver.preHandleToken);
                preHandleToken = -1;
            }
            Logger2.getInstance().debug("ModifyDestinationHelper -> preHandle " + tts);
            preHandleToken = TtsPlayer.getInstance().play(tts, 3);

            // A dialog counts as shown when showTime is positive and a title or content is
            // present. For example, showTime 5 with a title suppresses the toast, while showTime 0
            // lets a non-empty toast through.
            boolean showDialog = showTime > 0 && (!TextUtils.isEmpty(showTitle) || !TextUtils.isEmpty(showContent));
            if (!showDialog && !TextUtils.isEmpty(toast)) {
                // The toast is scheduled 300 ms later through DelayedTaskUtils rather than shown
                // inside onReceive.
                DelayedTaskUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.getInstance().show(toast);
                    }
                }, 300L);
            }
        }
    }
}
