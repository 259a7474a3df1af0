// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): share result callbacks.
package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;

/** Hears how a share went. */
public final class ShareCallback {
    private ShareCallback() {
    }

    public interface Listener {
        void onStart(SharePlatform platform);

        void onComplete(SharePlatform platform);

        /** shareType: what was being shared (0 link, 1 image, 2 mini program). */
        void onError(SharePlatform platform, int shareType);

        void onCancel(SharePlatform platform);
    }

    public interface ShareListener extends Listener {
    }

    /** Hears only how a share ended (a page's share entrance). */
    public interface ShareResultListener {
        void onComplete(SharePlatform platform);

        void onError(SharePlatform platform);

        void onCancel(SharePlatform platform);
    }
}
