/*
 * Supplies message-box data for an order from three sources: an in-memory cache, a server fetch
 * and push messages. PushMsgSender turns each incoming push into a local broadcast; once
 * registerPushReceiver has run, pushReceiver parses it with Gson. Fetched and pushed data both go
 * through notifyListener, which stores the data in the cache and passes it to the listener only
 * when the cache accepts it as newer. getMsgBox answers from the cache when it can; otherwise it
 * triggers a fetch whose result arrives through the listener, not through the callback.
 */
package com.didi.sdk.business.order_serving.serving.component.statusbar.model.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.serving.component.statusbar.model.ResultCallback;
import com.didi.sdk.business.order_serving.serving.model.MsgBoxData;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didichuxing.foundation.service.annotation.ServiceProvider;
import com.google.gson.Gson;

public class StatusDataManager {
    final MsgBoxCache cache = new MsgBoxCache();
    final MsgBoxFetcher remote = new MsgBoxFetcher();

    private MsgBoxListener listener;

    /**
     * Receives nothing until registerPushReceiver is called, and stops after
     * unregisterPushReceiver.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String msg = intent.getStringExtra("parameter_receive_msg_data_by_push");
            Logger2.getInstance().logInfo("push msg = " + msg);
            Logger2.getInstance().logDebug("push msg = " + msg);
            MsgBoxData.GetMsgBox data = parseMsg(msg);
            notifyListener(data);
        }
    };

    /**
     * Malformed JSON is logged and gives null, which the cache then rejects.
     */
    private MsgBoxData.GetMsgBox parseMsg(String msg) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(msg, MsgBoxData.GetMsgBox.class);
        } catch (Exception e) {
            Logger2.getInstance().logDebug(Log.getStackTraceString(e));
            return null;
        }
    }

    public void getMsgBox(int pageId, String scene, String oid, ResultCallback<MsgBoxData.GetMsgBox> callback) {
        NOrderInfo orderInfo = OrderCache.getInstance().getOrder(oid);
        MsgBoxData.GetMsgBox cacheMsg = cache.getMsg(oid);
        //判断缓存的msg的状态是否正确
        if (orderInfo != null && cacheMsg != null && cacheMsg.status >= orderInfo.mStatus) {
            if (callback != null) {
                callback.onSuccess(cacheMsg);
                Logger2.getInstance().logInfo("StatusDataManager", "get msg from cache");
                Logger2.getInstance().logDebug("get msg from cache");
            }
        } else {
            // On this path the callback is never called; the fetched data reaches only the
            // listener.
            fetchFromServer(pageId, scene, oid);
            Logger2.getInstance().logInfo("StatusDataManager", "get msg from http");
            Logger2.getInstance().logDebug("get msg from http");
        }
    }

    private void notifyListener(MsgBoxData.GetMsgBox data) {
        // If no listener is set, the short-circuit skips saveMsg, so the data is not cached
        // either.
        if (listener != null && cache.saveMsg(data)) {
            listener.onMsgUpdate(data);
        }
    }

    public void fetchFromServer(int pageId, String scene, String oid) {
        // Fetch failures are ignored here; the fetcher has already shown any toast.
        remote.fetch(pageId, scene, oid, new ResultCallback<MsgBoxData.GetMsgBox>() {
            @Override
            public void onSuccess(MsgBoxData.GetMsgBox data) {
                notifyListener(data);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void registerPushReceiver() {
        SafeBroadcastRegistrar.registerActions(pushReceiver, "action_receive_msg_by_push");
    }

    public void unregisterPushReceiver() {
        SafeBroadcastRegistrar.unregister(pushReceiver);
    }

    public void setListener(MsgBoxListener listener) {
        this.listener = listener;
    }

    @ServiceProvider
    public final static class PushMsgSender implements com.didi.sdk.business.api.callback.ResultCallback {
        @Override
        public void onMessage(String msg) {
            SafeBroadcastRegistrar.sendAction("action_receive_msg_by_push",
                    intent -> putMsgExtra(msg, intent));
        }

        private static Intent putMsgExtra(String msg, Intent intent) {
            intent.putExtra("parameter_receive_msg_data_by_push", msg);
            return intent;
        }

        @Override
        public int priority() {
            return 35;
        }
    }

    public interface MsgBoxListener {
        void onMsgUpdate(MsgBoxData.GetMsgBox msgBox);
    }

}
