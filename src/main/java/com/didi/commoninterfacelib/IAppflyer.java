/*
 * Declares init taking an Application and a key, with an overload that also takes a channel ID.
 */
package com.didi.commoninterfacelib;

import android.app.Application;

public interface IAppflyer {
    void init(Application application, String key);
    void init(Application application, String key, String channelId);
}
