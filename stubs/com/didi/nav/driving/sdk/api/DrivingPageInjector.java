// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.api;

import android.content.Context;
import android.content.Intent;

/** Gives the intent that opens the own-navigation home page. */
public interface DrivingPageInjector {
    Intent buildDrivingIntent(Context context);
}
