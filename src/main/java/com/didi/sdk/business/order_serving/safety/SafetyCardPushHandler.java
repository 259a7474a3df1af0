/*
 * Turns a safety-tip-card push into a local show or hide broadcast. onMessage copies the JSON
 * payload into an NSafetyCardInfo. Only when the pushed oid equals the current order's id does it
 * send the card and strategy id under action_show_order_safety_tips for a non-zero type, or under
 * action_hidden_order_safety_tips for type 0. isStrategyAllowed, reached through
 * SafetyHelper.isValidStrategy, filters strategy ids.
 */
package com.didi.sdk.business.order_serving.safety;

import android.content.Intent;
import android.text.TextUtils;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.UserManager;
import com.didi.sdk.business.api.callback.ResultCallback;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.model.NSafetyCardInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.BlankUtils;
import com.didichuxing.foundation.provider.annotation.PushHandler;

import org.json.JSONObject;

@PushHandler
public final class SafetyCardPushHandler implements ResultCallback {
    @Override
    public void onMessage(String param) throws Exception {
        Logger2.getInstance().info("Safety Card push received");
        JSONObject jsonObject = new JSONObject(param);
        // Missing fields fall back to optString's empty string and optInt's 0, so an absent type
        // means hide.
        NSafetyCardInfo safetyInfo = new NSafetyCardInfo();
        safetyInfo.oid = jsonObject.optString("oid");// 订单 ID
        safetyInfo.tts = jsonObject.optString("tts");// 安全卡 TTS
        safetyInfo.type = jsonObject.optInt("type");// 类型:0:隐藏 非0:展示
        safetyInfo.icon = jsonObject.optString("icon");// 安全卡片 icon
        safetyInfo.title = jsonObject.optString("title");// 安全卡片 title
        safetyInfo.content = jsonObject.optString("content");// 安全内容
        safetyInfo.guard_content = jsonObject.optString("guard_content");// 安全提示文案
        safetyInfo.show_time = jsonObject.optInt("show_time");// 安全卡显示时长
        safetyInfo.scene_id = jsonObject.optString("scene_id");
        // 策略id
        String strategyId = jsonObject.optString("strategy_id");
        NOrderInfo orderInfo = OrderCache2.getCurrentOrder();
        // With no current order, or a different one, the push is dropped.
        if (orderInfo != null && TextUtils.equals(safetyInfo.oid, orderInfo.mOrderId)) {
            Intent intent;
            if (safetyInfo.type != 0) {
                Logger2.getInstance().info("Safety Card send show broadcast");
                intent = new Intent("action_show_order_safety_tips");
            } else {
                Logger2.getInstance().info("Safety Card send hidden broadcast");
                intent = new Intent("action_hidden_order_safety_tips");
            }
            intent.putExtra("params_oid", safetyInfo.oid);
            // The hide intent carries the full card and strategy too, so receivers can read the
            // same extras for either action.
            intent.putExtra("params_msg", safetyInfo);
            intent.putExtra("params_scene", strategyId);
            SafeBroadcastRegistrar.sendIntent(intent);
        }
    }

    @Override
    public int priority() {
        return 2073;
    }

    /**
     * Returns false for a blank strategy, and for "safe_sex" when the user profile is not female;
     * any other non-blank id returns true.
     */
    static boolean isStrategyAllowed(String strategy) {
        if (BlankUtils.isBlankText(strategy)
                || ("safe_sex".equals(strategy) && !UserManager.getInstance().getUserInfo().isFemale())) {
            return false;
        } else {
            return true;
        }
    }
}
