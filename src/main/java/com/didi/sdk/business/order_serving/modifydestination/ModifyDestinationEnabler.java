/*
 * Publishes the modify-destination flag as a service provider by reading
 * ModifyDestinationHelper.isEnabled, which returns BaseViewController's static
 * isDestinationModifying field.
 */
package com.didi.sdk.business.order_serving.modifydestination;

import com.didi.sdk.business.api.ModifyDestinationService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider
public class ModifyDestinationEnabler implements ModifyDestinationService {
    @Override
    public boolean isEnabled() {
        return ModifyDestinationHelper.isEnabled();
    }
}
