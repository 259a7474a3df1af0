// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the tracking of a capture page.
package com.didi.safety.onesdk.business;

import android.util.Log;

/** The events of one page, logged with the page's parameters. */
public class BuryPoint {
    public static class Params {
        public int bizCode;
        public String token;
        public String sessionId;
        public String cardId;
        public String cardName;
        public String page;
    }

    private final Params params;

    public BuryPoint(Params params) {
        this.params = params;
    }

    private void track(String event, Object value) {
        Log.d("BuryPoint", params.page + " " + params.cardName + " " + event + " " + value);
    }

    public void trackEnter() {
        track("enter", "");
    }

    public void trackCloseClick() {
        track("close", "");
    }

    public void trackStartClick(boolean networkAvailable) {
        track("start", networkAvailable);
    }

    public void trackReadStatus(int readTag) {
        track("read", readTag);
    }

    public void trackResult(int code) {
        track("result", code);
    }

    public void trackFinish(int code) {
        track("finish", code);
    }
}
