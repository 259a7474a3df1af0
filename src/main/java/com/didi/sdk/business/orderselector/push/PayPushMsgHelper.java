/*
 * Receives payment push payloads through a registered callback and parses them from JSON into
 * PayPushMsg with Gson. It then hands each parsed message to whichever listener is currently set
 * on the single shared helper instance. The nested receiver does the intake and the helper does
 * the forwarding; they share state only through the static instance and its listener field. A
 * message that arrives while no listener is set is dropped, and clearing the listener stops
 * delivery but not parsing.
 */
package com.didi.sdk.business.orderselector.push;

import android.util.Log;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.callback.ResultCallback;
import com.didi.sdk.business.orderselector.model.PayPushMsg;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didichuxing.foundation.service.annotation.ServiceImpl;
import com.google.gson.Gson;

public class PayPushMsgHelper {

    /**
     * Holds one listener only; setting a new one silently replaces the previous one.
     */
    public PayPushListener listener;

    public static final PayPushMsgHelper instance = new PayPushMsgHelper();

    public static PayPushMsgHelper getInstance() {
        return instance;
    }

    public void setListener(PayPushListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * 对支付消息进行转发
     */
    private void dispatch(PayPushMsg msg) {
        // Reading the field into a local once means a clearListener call between the null check
        // and the call cannot cause a NullPointerException here.
        PayPushListener current = listener;
        if (current != null) {
            current.onPayPushMsg(msg);
        }
    }

    /**
     * 支付消息接收器
     */
    @ServiceImpl
    public final static class PayPushMsgReceiver implements ResultCallback {
        @Override
        public void onMessage(String payload) throws Throwable {
            // Blank payloads are skipped before any logging or parsing.
            if (!SpannableUtilsKt.isBlankText(payload)) {
                Logger2.getInstance().debug("PayPushMsgHelper->receive push msg : " + payload);
                // A null result, from a parse failure or a JSON literal null, means nothing is
                // dispatched.
                PayPushMsg msg = parsePayPushMsg(payload);
                if (msg != null) {
                    PayPushMsgHelper.getInstance().dispatch(msg);
                }
            }
        }

        private static PayPushMsg parsePayPushMsg(String json) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, PayPushMsg.class);
            } catch (Exception e) {
                // The exception is logged and swallowed, so one malformed payload returns null
                // instead of throwing out of onMessage.
                Logger2.getInstance().error(Log.getStackTraceString(e));
                return null;
            }
        }

        @Override
        public int priority() {
            return 303;
        }
    }


    /**
     * 支付消息监听器
     */
    public interface PayPushListener {
        void onPayPushMsg(PayPushMsg msg);
    }
}
