// Stand-in for the one-key-share service: the SharePlatforms ServiceRegistry registers.
package com.didi.onekeyshare.component;

import com.didi.sdk.component.share.SharePlatform;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.List;

/** Stand-in for the one-key-share service: the SharePlatforms ServiceRegistry registers. */
public class OneKeyShareServiceImpl implements OneKeyShareService {
    @Override
    public List<SharePlatform> getPlatforms() {
        return ServiceLoader.load(SharePlatform.class).list();
    }
}
