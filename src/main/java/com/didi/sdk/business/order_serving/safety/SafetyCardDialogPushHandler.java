/*
 * Turns a safety-dialog push into a local broadcast. onMessage parses the JSON payload into its
 * fields: order id, show or hide type, TTS text, display time, strategy id, and an optional
 * intercept_info dialog with buttons that becomes a DialogInfo. It then sends a show or a hide
 * intent carrying the order id; SafetyHelper, created in the constructor, registers for both
 * actions. The push is acted on only when there is no current order or when the current order's id
 * equals the pushed one.
 */
package com.didi.sdk.business.order_serving.safety;

import android.content.Intent;
import android.text.TextUtils;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.callback.ResultCallback;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didichuxing.foundation.provider.annotation.PushHandler;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@PushHandler
public final class SafetyCardDialogPushHandler implements ResultCallback {
    public SafetyCardDialogPushHandler() {
        // The dialog is shown by SafetyHelper, which hears this handler's broadcasts.
        SafetyHelper.getInstance();
    }

    @Override
    public void onMessage(String param) throws Exception {
        Logger2.getInstance().info("Safety Card Dialog push received");
        // A malformed payload throws out of onMessage; missing fields fall back to optString's
        // empty string and optInt's 0.
        JSONObject jsonObject = new JSONObject(param);
        String oid = jsonObject.optString("oid");// 订单 ID
        int type = jsonObject.optInt("type");// 类型:0:隐藏 非0:展示
        String tts = jsonObject.optString("tts");// 安全卡 TTS
        int ttl = jsonObject.optInt("ttl");// 显示时长
        String strategyId = jsonObject.optString("strategy_id");
        // Stays null without intercept_info; SafetyHelper then still plays the TTS but opens no
        // dialog.
        DialogServiceProvider.DialogInfo dialogInfo = null;
        JSONObject interceptObject = jsonObject.optJSONObject("intercept_info");
        if (interceptObject != null) {
            dialogInfo = new DialogServiceProvider.DialogInfo();
            dialogInfo.title = interceptObject.optString("title");
            dialogInfo.content = interceptObject.optString("content");

            JSONArray buttons = interceptObject.optJSONArray("button");
            // button stays unset when the array is missing or empty, and null entries inside it
            // are skipped.
            if (buttons != null && buttons.length() > 0) {
                dialogInfo.button = new ArrayList<>();

                for (int i = 0; i < buttons.length(); i++) {
                    JSONObject button = buttons.optJSONObject(i);
                    if (button != null) {
                        DialogServiceProvider.DialogInfo.DialogButtonInfo buttonInfo = new DialogServiceProvider.DialogInfo.DialogButtonInfo();
                        buttonInfo.text = button.optString("text");
                        buttonInfo.is_highlight = button.optBoolean("is_highlight");
                        buttonInfo.type = button.optInt("type");
                        buttonInfo.url = button.optString("url");
                        buttonInfo.scheme_type = button.optInt("scheme_type");
                        dialogInfo.button.add(buttonInfo);
                    }
                }
            }
        }

        NOrderInfo orderInfo = null;
        // A failure reading the current order is swallowed and treated like having no order.
        try {
            orderInfo = OrderCache2.getCurrentOrder();
        } catch (Exception ignore) {
        }
        // Unlike SafetyCardPushHandler, having no current order does not block the broadcast; when
        // there is one, oid must match it.
        if (orderInfo == null || TextUtils.equals(oid, orderInfo.mOrderId)) {
            Intent intent;
            if (type != 0) {
                Logger2.getInstance().info("Safety Dialog send show broadcast");
                intent = new Intent("action_show_order_safety_dialog");
                // These extra names must match what SafetyHelper.handleShowDialog reads:
                // params_msg, params_tts, showTime, params_scene and params_oid.
                intent.putExtra("params_msg", (Serializable) dialogInfo);
                intent.putExtra("params_tts", tts);
                intent.putExtra("showTime", ttl);
                intent.putExtra("params_scene", strategyId);
            } else {
                Logger2.getInstance().info("Safety Dialog send hidden broadcast");
                intent = new Intent("action_hidden_order_safety_dialog");
            }
            intent.putExtra("params_oid", oid);
            SafeBroadcastRegistrar.sendIntent(intent);
        }
    }

    @Override
    public int priority() {
        return 2074;
    }
}
