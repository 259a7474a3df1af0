/*
 * Receives callbacks from the push SDK's intent service and turns them into logging, client id
 * bookkeeping and message dispatch. Pass-through payloads, notification arrivals and notification
 * clicks are forwarded to the shared MessageDispatcher singleton, each tagged with this push
 * type's name. When a client id is reported, the id stored locally under "getui_key" is compared
 * with the one PushManager currently returns, and only a missing or changed id is saved and
 * uploaded. The pid, online-state and command-result callbacks only log.
 */
package com.didi.sdk.push.getui;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.PushWraperConfig;
import com.didi.sdk.push.http.PushInfo;
import com.didi.sdk.push.http.UploadPushId;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.MessageDispatcher;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 个推推送消息
 * - 个推服务回调需要
 */
public class GeTuiIntentService extends GTIntentService{

    private Logger logger = LoggerFactory.getLogger("DiDiPush");

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        logger.info("GeTui onReceiveServicePid "+pid, new Object[0]);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // A null payload or one that decodes to an empty string is dropped before any logging or
        // dispatch.
        byte[] payload = message.getPayload();
        if (null== payload){
            return;
        }
        // The bytes are decoded with the platform default charset.
        String data = new String(payload);
        if (TextUtils.isEmpty(data)){
            return;
        }
        logger.info("GeTui onReceiveMessageData: "+data, new Object[0]);
        MessageDispatcher.getInstance().dispatchMessagePassThrough(context, data, DPushType.GEITUI_PUSH.getName());
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The id that is compared and stored comes from PushManager, not from the clientid
        // argument.
        String oldCid = PushWraperConfig.getPushId(context, "getui_key");
        String newCid = PushManager.getInstance().getClientid(context);
        logger.info("GeTui onReceiveClientId oldCid: "+oldCid, new Object[0]);
        logger.info("GeTui onReceiveClientId newCid: "+newCid, new Object[0]);
        // Stored "a" and current "b" saves "b" and uploads it as a "cid" PushInfo, while equal ids
        // skip both, so repeated callbacks with the same id do not upload again.
        if (TextUtils.isEmpty(oldCid)|| !oldCid.equals(newCid)){
            PushWraperConfig.addPushId(context, "getui_key", newCid);
            UploadPushId.connectAccount(context, new PushInfo("cid", newCid));
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        logger.info( "GeTui onReceiveOnlineState", new Object[0]);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        logger.info("GeTui onReceiveCommandResult", new Object[0]);
    }

    /**
     * 通知到达接口
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        // A null notification or one with empty content is ignored.
        if (null==gtNotificationMessage ||TextUtils.isEmpty(gtNotificationMessage.getContent())){
        }else{
            logger.info("GeTui onNotificationMessageArrived: "+ gtNotificationMessage.getContent(), new Object[0]);
            // The arrival is dispatched with the string form of the whole message object, while
            // the click handler below passes only its content.
            MessageDispatcher.getInstance().dispatchMessageArrived(context,gtNotificationMessage+"", DPushType.GEITUI_PUSH.getName());
        }
    }

    /**
     * 通知点击接口
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        if (null==gtNotificationMessage ||TextUtils.isEmpty(gtNotificationMessage.getContent())){
        }else{
            logger.info( "GeTui onNotificationMessageClicked: "+ gtNotificationMessage.getContent(), new Object[0]);
            MessageDispatcher.getInstance().dispatchMessageClicked(context,gtNotificationMessage.getContent(), DPushType.GEITUI_PUSH.getName());
        }
    }
}
