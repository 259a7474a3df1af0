// Stand-in for the start-up init task: starts locating once the app is up.
package com.didi.sdk.startup;

import android.content.Context;

import com.didi.sdk.init.InitTask;

/** Stand-in for the start-up init task: starts locating once the app is up. */
public class StartupInitTask implements InitTask {
    @Override
    public void init(Context context) {
        com.didi.sdk.business.api.AppContext.getInstance().onAppStarted();
    }
}
