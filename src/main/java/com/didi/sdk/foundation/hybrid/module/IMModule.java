package com.didi.sdk.foundation.hybrid.module;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.sdk.business.api.IMService;
import com.didi.sdk.foundation.hybrid.view.HybridContainer;
import com.didi.sdk.foundation.im.IMUnreadCenter;
import com.zenvinia.driver.hybrid.module.AbstractHybridModule;
import com.zenvinia.driver.im.ImHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's chat with the order's passenger: opens the chat, and shows the chat entry with its
 * unread count in the page's title bar.
 */
public class IMModule extends AbstractHybridModule {

    public IMModule(com.didi.onehybrid.container.HybridContainer hybridContainer) {
        super(hybridContainer);
    }

    /** Opens the chat the page names (business_id, passenger_id); answers errno 0 when it opened. */
    @HybridMethod(value = "launchIm")
    public void startDriverChat(JSONObject param, JsCallback callback) {
        readSession(param);
        boolean opened = ImHelper.openIm(getActivity());
        answer(callback, opened ? 0 : 1);
    }

    /** Shows the chat entry for the page's session and its unread count. */
    @HybridMethod(value = "showImEntrance")
    public void showImMessageCount(JSONObject param, JsCallback callback) {
        readSession(param);
        HybridContainer container = getHybridContainer();
        if (container != null && IMService.getInstance().isImAvailable()) {
            container.showImEntry();
            refreshUnReadMsgCount();
            answer(callback, 0);
        } else {
            answer(callback, 1);
        }
    }

    public void refreshUnReadMsgCount() {
        HybridContainer container = getHybridContainer();
        if (container != null && ImHelper.hasSession()) {
            container.setUnreadCount(IMUnreadCenter.getInstance().getUnreadCount(ImHelper.getSessionId()));
        }
    }

    private static void readSession(JSONObject param) {
        if (param != null) {
            ImHelper.setSession(param.optInt("business_id"), param.optLong("passenger_id"));
        }
    }

    private static void answer(JsCallback callback, int errno) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("errno", errno);
        } catch (JSONException ignored) {
        }
        callback.invoke(result);
    }
}
