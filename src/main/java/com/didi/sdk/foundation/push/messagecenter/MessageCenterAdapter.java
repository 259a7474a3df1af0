/*
 * Supplies message-center settings by forwarding token, serving name, phone and app type from
 * ServiceFacade. It turns the app type into a string and maps a serving name of "0" to an empty
 * string.
 */
package com.didi.sdk.foundation.push.messagecenter;

import com.didi.sdk.foundation.push.ServiceFacade;
import com.didi.sdk.messagecenter.MessageCenterConfig;

import java.util.Objects;

public class MessageCenterAdapter extends MessageCenterConfig {

    @Override
    public String getToken() {
        return ServiceFacade.getToken();
    }

    @Override
    public String getServingName() {
        // Objects.equals tolerates a null serving name, which then falls through and is returned
        // as is.
        if (Objects.equals(ServiceFacade.getServingName(), "0")) {
            return "";
        }
        return ServiceFacade.getServingName();
    }

    @Override
    public String getPhone() {
        return ServiceFacade.getPhone();
    }

    @Override
    public String getAppType() {
        return String.valueOf(ServiceFacade.getAppType());
    }
}
