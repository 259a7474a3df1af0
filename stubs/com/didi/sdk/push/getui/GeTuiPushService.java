// Stand-in for the Getui push SDK's service under the name the app gives it (the Getui
// integration's PushService subclass): no Getui service runs here, so it does nothing and binds
// nothing.
package com.didi.sdk.push.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's Getui push service. */
public class GeTuiPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
