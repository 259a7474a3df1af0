// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

import com.didi.sdk.push.log.LogEventListener;
import com.didi.sdk.push.proxy.LogupBindListener;

import java.util.Map;

/** Keeps the uid logs are bound to and logs the events it hears. */
public class BaseLogUploadHandler implements LogEventListener, LogupBindListener {
    private volatile String uid;

    public String getUid() {
        return uid;
    }

    @Override
    public void onBind(String uid) {
        this.uid = uid;
    }

    @Override
    public void onLogEvent(String name, Map<String, Object> attrs) {
        PushLog.d("log event " + name + " " + attrs + " uid=" + uid);
    }
}
