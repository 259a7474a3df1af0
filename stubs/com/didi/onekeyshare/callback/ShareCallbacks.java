// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): the result listener of a
// one-key share (success, failure with its share type, error, cancel).
package com.didi.onekeyshare.callback;

import com.didi.onekeyshare.entity.SharePlatform;

public final class ShareCallbacks {
    private ShareCallbacks() {
    }

    public interface ShareListener {
        void onSuccess(SharePlatform platform);

        void onFailure(SharePlatform platform, int shareType);

        void onError(SharePlatform platform);

        void onCancel(SharePlatform platform);
    }
}
