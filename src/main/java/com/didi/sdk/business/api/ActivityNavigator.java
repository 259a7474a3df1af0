package com.didi.sdk.business.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

/** The app's screens, as ServiceRegistry registers them (bridge.ActivityNavigatorImpl). */
public interface ActivityNavigator {
    Class<? extends Activity> getHomeActivityClass();

    Class<? extends Activity> getHotMapActivityClass();

    Class<? extends Activity> getLauncherActivityClass();

    Class<? extends Activity> getStartActivityClass();

    /** The home screen if it is open, else null. */
    FragmentActivity getHomeActivity();

    /** The serving screen if it is open, else null. */
    FragmentActivity getOrderServingActivity();

    Intent getStartIntent(Context context);

    Intent getHomeIntent(Context context);

    Intent getOrderServingIntent(Context context);

    Intent getTripEndIntent(Context context);

    boolean isBaseRawActivity(Activity activity);

    boolean isBroadOrderActivity(Activity activity);

    boolean isHomeActivity(Activity activity);

    boolean isHybridActivity(Activity activity);

    boolean isLauncherActivity(Activity activity);

    boolean isOrderServingActivity(Activity activity);

    boolean isServingPage(Activity activity);

    boolean isSplashActivity(Activity activity);

    boolean isStartActivity(Activity activity);

    boolean isStateDetectActivity(Activity activity);

    boolean isTripEndActivity(Activity activity);

    boolean isWXEntryActivity(Activity activity);

    /** Opens the app's page for launchUri; false when it is not the app's. */
    boolean launch(Context context, Uri launchUri);

    void startBroadOrder(Context context);
}
