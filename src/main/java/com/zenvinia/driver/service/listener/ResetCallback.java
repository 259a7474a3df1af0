/*
 * Clears the stored auth token whenever the callback fires and ignores the callback data.
 */
package com.zenvinia.driver.service.listener;

import com.didi.sdk.business.api.ConfigInfo;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didichuxing.foundation.service.annotation.ServiceMarker;

@ServiceMarker
public class ResetCallback implements ConfigInfo.AnimCallbackData.Callback {
    @Override
    public void onCallback(ConfigInfo.AnimCallbackData data) {
        // The cast selects the String overload of setAuthToken for the null argument.
        UserInfoProvider.getInstance().setAuthToken((String) null);
    }
}
