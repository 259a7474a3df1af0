// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

import android.content.Context;

import com.didi.sdk.component.push.PushComponent;
import com.didi.sdk.push.http.PushInfo;
import com.didi.sdk.push.manager.DPushLisenter;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A vendor push channel of the stand-in: there is no vendor service here, so it never gets an id
 * and delivers nothing; it keeps its listeners and its saved id.
 */
public abstract class BaseThirdPartyComponent implements PushComponent {
    private final CopyOnWriteArraySet<DPushLisenter> listeners = new CopyOnWriteArraySet<>();
    private Context context;

    protected abstract String key();

    @Override
    public void initPushConfig(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void registerPush(DPushLisenter lisenter) {
        if (lisenter != null) {
            listeners.add(lisenter);
        }
    }

    @Override
    public PushInfo startPush() {
        return getPushInfo(context);
    }

    @Override
    public void stopPush() {
    }

    @Override
    public boolean unregisterPush(DPushLisenter lisenter) {
        return listeners.remove(lisenter);
    }

    @Override
    public PushInfo getPushInfo(Context context) {
        String id = PushWraperConfig.getPushId(context, key());
        return id == null || id.isEmpty() ? null : new PushInfo(key(), id);
    }
}
