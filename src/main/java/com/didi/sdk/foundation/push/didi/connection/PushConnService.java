package com.didi.sdk.foundation.push.didi.connection;

import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushOption;

/**
 * Opens and closes the long push connection for the signed-in driver: the push SDK's client with
 * the driver's phone and token and the push host and port of the host settings.
 */
public final class PushConnService {
    private static volatile boolean paused;

    private PushConnService() {
    }

    /** Connects (force: drops a running connection first); nothing without a signed-in token. */
    public static synchronized void start(boolean force) {
        String token = UserInfoProvider.getInstance().getToken();
        if (token == null || token.isEmpty()) {
            return;
        }
        paused = false;
        ServiceUrlProvider urls = ServiceUrlProvider.getInstance();
        PushOption option = new PushOption.Builder()
                .phone(UserInfoProvider.getInstance().getPhone())
                .token(token)
                .role(2)
                .ip(urls.getPushHost())
                .port(urls.getPushPort())
                .build();
        PushClient client = PushClient.getClient();
        client.setOption(option);
        if (force) {
            client.startPushInternal();
        } else {
            client.startPush();
        }
    }

    /** Closes the connection; start opens it again. */
    public static synchronized void close() {
        PushClient.getClient().stopPush();
    }

    /** Holds the connection closed until resume. */
    public static synchronized void pause() {
        paused = true;
        PushClient.getClient().stopPush();
    }

    /** Opens the connection again unless it runs (after pause or a drop). */
    public static synchronized void resume() {
        paused = false;
        if (!PushClient.getClient().isRunning()) {
            start(false);
        }
    }

    /** Closes the connection and forgets the driver's option (sign-out). */
    public static synchronized void stop() {
        paused = false;
        PushClient.getClient().stopPush();
        PushClient.getClient().setOption(null);
    }

    public static boolean isPaused() {
        return paused;
    }
}
