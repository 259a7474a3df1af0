/*
 * Implements PrivacyService by passing both calls, unchanged, to the PrivacyProtocolManager
 * singleton, so this class holds no state and answers whatever the manager answers.
 */
package com.zenvinia.driver.other.privacy;

import com.didi.sdk.business.api.PrivacyApi;
import com.didi.sdk.business.api.PrivacyService;

/** The privacy protocol service that ServiceRegistry registers: the app's protocol manager. */
public class PrivacyServiceImpl implements PrivacyService {

    @Override
    public void requestShowPrivacyProtocol(String scene, PrivacyApi.ShowCallback callback) {
        PrivacyProtocolManager.INSTANCE.requestShowPrivacyProtocol(scene, callback);
    }

    @Override
    public boolean hasSignedLocalProtocol() {
        return PrivacyProtocolManager.INSTANCE.hasSignedLocalProtocol();
    }
}
