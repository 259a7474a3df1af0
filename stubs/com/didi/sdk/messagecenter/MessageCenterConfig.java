// Stand-in for the maker's message centre SDK (third-party push messages).
package com.didi.sdk.messagecenter;

/** What the message center connects with: the signed-in driver's token, phone, serving name, app type. */
public abstract class MessageCenterConfig {
    public abstract String getToken();

    public abstract String getServingName();

    public abstract String getPhone();

    public abstract String getAppType();
}
