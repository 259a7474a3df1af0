// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

import android.os.Handler;
import android.os.Looper;

/** Reconnects after a failed attempt, waiting longer each time (up to 5 tries, then 30 s). */
public class PushReConnectionHandler implements PushConnectionListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int retries;

    @Override
    public void onConnection(PushConnResult connResult) {
        if (connResult == null || connResult.getRetCode() == 0) {
            retries = 0;
            handler.removeCallbacksAndMessages(null);
            return;
        }
        if (!PushClient.getClient().isRunning() && PushClient.getClient().getOption().getToken() != null) {
            long delay = retries < 5 ? 1000L * (1 << retries) : 30_000L;
            retries++;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> PushClient.getClient().startPush(), delay);
        }
    }
}
