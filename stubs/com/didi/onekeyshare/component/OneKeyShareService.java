// Stand-in for the one-key-share SDK's service type (registered by ServiceRegistry).
package com.didi.onekeyshare.component;

import com.didi.sdk.component.share.SharePlatform;

import java.util.List;

/** Stand-in for the one-key-share SDK's service type (registered by ServiceRegistry). */
public interface OneKeyShareService {
    /** The platforms the app can share to. */
    List<SharePlatform> getPlatforms();
}
