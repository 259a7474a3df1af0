// Stand-in for the IM SDK's host-app hook implementation: the app's id.
package com.didi.beatles.im.plugin;

import com.didi.beatles.im.protocol.host.IMHostService;

/** Stand-in for the IM SDK's host-app hook implementation: the app's id. */
public class IMHostServiceImpl implements IMHostService {
    @Override
    public int getHostAppId() {
        return com.didi.sdk.business.api.AppInfoService.getInstance().getAppId();
    }
}
