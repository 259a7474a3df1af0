/*
 * Passes a share request to a ShareServiceProvider that ServiceLoader finds once, when the lazily
 * created singleton is first used.
 */
package com.didi.sdk.business.api;

import androidx.fragment.app.FragmentActivity;

import com.didichuxing.foundation.spi.ServiceLoader;

/** The share facade: forwards to the ShareServiceProvider that ServiceRegistry registers. */
public final class ShareManager {
    private static final class Holder {
        static final ShareManager INSTANCE = new ShareManager();
    }

    public static ShareManager getInstance() {
        return Holder.INSTANCE;
    }

    private final ShareServiceProvider delegate = ServiceLoader.load(ShareServiceProvider.class).get();

    private ShareManager() {
    }

    public void share(FragmentActivity activity, ShareServiceProvider.ShareModel model, ShareServiceProvider.ShareListener listener) {
        // Without a registered provider the request is dropped and the listener is never called,
        // so callers get no start, error or cancel event.
        if (delegate != null) delegate.shareModel(activity, model, listener);
    }
}
