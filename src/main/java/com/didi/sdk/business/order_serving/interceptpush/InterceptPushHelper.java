/*
 * Receives intercept push messages through a service-provider callback, parses the JSON into an
 * InterceptPushMsg with Gson, and passes the result to every registered listener. The listeners
 * sit in one static set shared by the whole process, so addListener and removeListener act
 * globally, and a listener keeps receiving messages until it is removed.
 */
package com.didi.sdk.business.order_serving.interceptpush;

import android.util.Log;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.callback.ResultCallback;
import com.didi.sdk.business.order_serving.interceptpush.model.InterceptPushMsg;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.Gson;

import java.util.concurrent.CopyOnWriteArraySet;

public class InterceptPushHelper {
    /**
     * A copy-on-write set, so the loop in onMessage walks a snapshot and listeners may be added or
     * removed during delivery; adding the same listener twice keeps one entry.
     */
    private static final CopyOnWriteArraySet<InterceptPushListener> listeners = new CopyOnWriteArraySet<>();

    public static void addListener(InterceptPushListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(InterceptPushListener listener) {
        listeners.remove(listener);
    }

    public interface InterceptPushListener {
        void onInterceptPushMsg(InterceptPushMsg model);
    }

    @ServiceProvider
    public final static class InterceptPushReceiver implements ResultCallback {
        @Override
        public void onMessage(String jsonMessage) throws Exception {
            if (SpannableUtilsKt.isBlankText(jsonMessage)) {
                return;
            }
            Logger2.getInstance().debug("InterceptPushMsgHelper->receive push msg : " + jsonMessage);
            // When Gson throws, parsePushMsg logs the stack trace and returns null, and every
            // listener is still called with that null model.
            InterceptPushMsg model = parsePushMsg(jsonMessage);
            for (InterceptPushListener listener : listeners) {
                if (listener != null) {
                    listener.onInterceptPushMsg(model);
                }
            }
        }

        @Override
        public int priority() {
            return 301;
        }
    }

    private static InterceptPushMsg parsePushMsg(String jsonMessage) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonMessage, InterceptPushMsg.class);
        } catch (Exception ex) {
            Logger2.getInstance().error(Log.getStackTraceString(ex));
        }
        return null;
    }
}
