/*
 * Connects the push SDK to the app's push component interface. initPushConfig starts PushManager
 * with GeTuiPushService, routes its callbacks to GeTuiIntentService and keeps the context.
 * startPush relies on that stored context, so initPushConfig must run first. Listener registration
 * and stopping do nothing.
 */
package com.didi.sdk.push.getui;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.component.push.PushComponent;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.PushWraperConfig;
import com.didi.sdk.push.http.PushInfo;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.igexin.sdk.PushManager;

/**
 * 个推push组件
 */
@ServiceProvider
public class GeTuiPushComponent implements PushComponent {

    private Context context;
    private Logger logger = LoggerFactory.getLogger("DiDiPush");

    @Override
    public void initPushConfig(Context context) {
        this.context = context;
        PushManager.getInstance().initialize(context, GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(context, GeTuiIntentService.class);
        logger.info("GeTuiPushComponent initPushConfig finish", new Object[0]);
    }

    @Override
    public void registerPush(DPushLisenter lisenter) {

    }

    /**
     * Reads the client id cached locally under "getui_key" by this class or the intent service,
     * without asking the SDK, and returns null when none is stored yet.
     */
    @Override
    public PushInfo startPush() {
        // 取本地保存的cid
        String cid = PushWraperConfig.getPushId(this.context, "getui_key");
        if (!TextUtils.isEmpty(cid)){
            return new PushInfo("cid", cid);
        }
        return null;
    }

    @Override
    public void stopPush() {

    }

    @Override
    public boolean unregisterPush(DPushLisenter lisenter) {
        // Always reports that nothing was unregistered.
        return false;
    }

    @Override
    public PushInfo getPushInfo(Context context) {
        // Asks the SDK for its current client id and caches it under "getui_key" before returning
        // it, whatever its value.
        String cid = PushManager.getInstance().getClientid(context);
        PushWraperConfig.addPushId(context, "getui_key", cid);
        return new PushInfo("cid", cid);
    }

}
