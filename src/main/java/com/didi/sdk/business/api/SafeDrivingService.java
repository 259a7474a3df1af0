package com.didi.sdk.business.api;

import android.content.Context;

/** Safe-driving reminders (fatigue, speed), as ServiceRegistry registers them (SafeDrivingServiceImpl). */
public interface SafeDrivingService {
    void start(Context context);

    void stop();
}
