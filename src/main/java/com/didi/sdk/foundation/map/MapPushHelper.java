package com.didi.sdk.foundation.map;

import android.content.Intent;

import com.didi.sdk.foundation.push.didi.listener.MapNotifyDriverListener;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.squareup.wire.Wire;

/** The map's push: the server's map notices for the driver go to the trip map as a broadcast. */
public final class MapPushHelper {
    private MapPushHelper() {
    }

    /** Registered push listener: each map notice becomes the action_map_push_req broadcast. */
    @com.didichuxing.foundation.service.annotation.ServiceProvider
    public static class MapPushListener extends MapNotifyDriverListener {

        @Override
        public void onReceive(Wire wire, byte[] data) throws Throwable {
            if (data != null) {
                SafeBroadcastRegistrar.sendAction("action_map_push_req", intent -> {
                    buildPushIntent(data, intent);
                    return intent;
                });
            }
        }

        private static Intent buildPushIntent(byte[] data, Intent intent) {
            intent.putExtra("data", data);
            return intent;
        }
    }
}
