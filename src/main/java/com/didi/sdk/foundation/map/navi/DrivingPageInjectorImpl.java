package com.didi.sdk.foundation.map.navi;

import android.content.Context;
import android.content.Intent;

import com.didi.nav.driving.sdk.api.DrivingPageInjector;

/** The own-navigation home is SelfDrivingActivity (opened by name: it may be out of the build). */
public class DrivingPageInjectorImpl implements DrivingPageInjector {
    static final String SELF_DRIVING = "com.didi.nav.driving.sdk.SelfDrivingActivity";

    @Override
    public Intent buildDrivingIntent(Context context) {
        return new Intent().setClassName(context, SELF_DRIVING);
    }
}
