package com.didi.sdk.business.api;

import android.app.Activity;

/** The privacy protocols the driver signs, as ServiceRegistry registers them (privacy.PrivacyServiceImpl). */
public interface PrivacyService {
    /** Shows the unsigned protocols of the scene; callback hears what happened. */
    void showProtocols(Activity activity, String scene, PrivacyApi.ShowCallback callback);

    boolean isSigned(String protocolId);
}
