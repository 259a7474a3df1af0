// Stand-in for the maker's push SDK: the third-party channel contracts.
package com.didi.sdk.component.push;

import android.content.Context;

import com.didi.sdk.push.http.PushInfo;
import com.didi.sdk.push.manager.DPushLisenter;

/** A third-party push channel (Getui, HMS, Mi, Oppo, Vivo) the push SDK can run besides its own. */
public interface PushComponent {
    void initPushConfig(Context context);

    void registerPush(DPushLisenter lisenter);

    /** Starts the channel; its id (token) once it has one, else null. */
    PushInfo startPush();

    void stopPush();

    boolean unregisterPush(DPushLisenter lisenter);

    PushInfo getPushInfo(Context context);
}
