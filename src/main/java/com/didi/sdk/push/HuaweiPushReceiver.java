/*
 * Receives Huawei push callbacks and forwards them into the app's push pipeline. onToken stores
 * the HMS token under HW_KEY and reports it through MsgGateRequest.connectAccount, but only when
 * it differs from the stored one. onPushMsg hands pass-through payloads to MessageDispatcher, and
 * dispatchPushIntent pulls a clicked message out of an intent's data URI. Both dispatch paths tag
 * messages with the Huawei push type name.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.sdk.logging.SdkLogger;
import com.didi.sdk.logging.SdkLoggerFactory;
import com.didi.sdk.push.http.MsgGateRequest;
import com.didi.sdk.push.http.PushInfo;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.MessageDispatcher;
import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiPushReceiver extends PushReceiver {

    public static final String HW_KEY = "hw_key";

    private static SdkLogger logger = SdkLoggerFactory.getLogger("DiDiPush");

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        super.onToken(context, token, bundle);
        String param = PushWraperConfig.getPushId(context, HW_KEY);
        logger.info("HuaWei onToken old token = " + param,new Object[0]);
        logger.info("HuaWei onToken token = " + token,new Object[0]);
        // An empty stored value or a different token counts as new. For example, if A is stored
        // and A arrives, nothing is sent; if B arrives, it is saved and sent as a huawei_token.
        if (TextUtils.isEmpty(param) || !param.equals(token)) {
            PushWraperConfig.addPushId(context, HW_KEY, token);
            MsgGateRequest.connectAccount(context, new PushInfo("huawei_token", token));
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msgBytes, Bundle bundle) {
        // call MessageDispatcher  to handle message
        logger.info("HuaWei onPushMsg msgBytes = " + new String(msgBytes), new Object[0]);
        // The bytes are decoded with the platform default charset, both for the log and for
        // dispatch.
        MessageDispatcher.getInstance().dispatchMessagePassThrough(context, new String(msgBytes), DPushType.HUAWEI_PUSH.getName());
        return super.onPushMsg(context, msgBytes, bundle);
    }

    @Override
    public void onPushMsg(Context context, byte[] msgBytes, String token) {
        super.onPushMsg(context, msgBytes, token);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        logger.info("HuaWei onPushState pushState = " + pushState,new Object[0]);
        super.onPushState(context, pushState);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        logger.info("HuaWei onEvent: " + event + " | " + extras,new Object[0]);
    }

    /**
     * 从intent的data中取出"message="后的内容，作为点击消息分发
     */
    static void dispatchPushIntent(Context context, Intent intent) {
        if (intent == null) return;
        logger.debug("HuaWei dispatchPushIntent intent: " + intent);
        Uri uri = intent.getData();
        if (uri == null) return;
        String query = uri.getEncodedQuery();
        String prefix = "message=";
        if (query == null || !query.startsWith(prefix)) return;
        String push = query.substring(prefix.length());
        logger.info("HuaWei dispatchPushIntent message: " + push, new Object[0]);
        if (TextUtils.isEmpty(push)) return;
        // call MessageDispatcher  to handle message
        MessageDispatcher.getInstance().dispatchMessageClicked(context, push, DPushType.HUAWEI_PUSH.getName());
    }
}
