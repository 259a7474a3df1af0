/*
 * Application lifecycle hook that calls HybridNavigator.init with a value from the business
 * context when the app is created.
 */
package com.zenvinia.driver.hybrid;

import com.didi.sdk.business.api.AbstractApplicationLifecycleListener;

@com.didichuxing.foundation.b.a.a_2
public class HybridApplicationLifecycleListener extends AbstractApplicationLifecycleListener {
    @Override
    public void onCreate(com.didi.sdk.business.api.d businessContext) {
        HybridNavigator.init(businessContext.c());
    }
}
