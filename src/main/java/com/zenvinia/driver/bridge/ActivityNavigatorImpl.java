/*
 * Answers the shared ActivityNavigator interface with this app's concrete activities, so modules
 * can ask which screen is the launcher, start, home, hybrid, trip-end and so on without naming
 * their classes. Most methods are plain instanceof checks or class and intent lookups. The home
 * and order-serving getters read activities tracked statically by BaseRawActivity, and the serving
 * checks ask BaseRawActivity for its own flags. Returned intents carry no flags except the start
 * intent, which adds FLAG_ACTIVITY_NEW_TASK for non-activity contexts.
 */
package com.zenvinia.driver.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.ActivityNavigator;
import com.didi.sdk.business.broadorder.view.BroadOrderActivity;
import com.didi.sdk.business.order_serving.OrderServingActivity;
import com.didi.sdk.business.order_serving.tripend.view.TripEndActivity;
import com.didi.sdk.business.statedetect.StateDetectActivity;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.foundation.hybrid.view.HybridActivity;
import com.didi.sdk.foundation.map.HotMapActivity;
import com.didi.sdk.wechatbase.WXEntryActivity;
import com.didichuxing.foundation.service.annotation.ServiceProvider;
import com.zenvinia.driver.home.HomeActivity;
import com.zenvinia.driver.launcher.LauncherActivity;
import com.zenvinia.driver.splash.SplashActivity;
import com.zenvinia.driver.startpage.StartActivity;

/**
 * Because each is-check uses instanceof, subclasses of the named activity also count.
 */
@ServiceProvider
public class ActivityNavigatorImpl implements ActivityNavigator {
    @Override
    public Class<? extends Activity> getLauncherActivityClass() {
        return LauncherActivity.class;
    }

    @Override
    public boolean isLauncherActivity(Activity activity) {
        return activity instanceof LauncherActivity;
    }

    @Override
    public boolean launch(Context context, Uri launchUri) {
        // Launch handling is delegated to LauncherActivity, and its boolean result is passed back
        // unchanged.
        return LauncherActivity.launchAppActivity(context, launchUri);
    }

    @Override
    public Intent getStartIntent(Context context) {
        // The start intent mimics a launcher tap with MAIN and LAUNCHER; a non-activity context
        // needs FLAG_ACTIVITY_NEW_TASK, or Android rejects startActivity.
        Intent intent = new Intent(context, StartActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public Class<? extends Activity> getStartActivityClass() {
        return StartActivity.class;
    }

    @Override
    public boolean isStartActivity(Activity activity) {
        return activity instanceof StartActivity;
    }

    @Override
    public Intent getHomeIntent(Context context) {
        // Unlike getStartIntent, no flags are added here or in the order-serving and trip-end
        // intents, so a caller holding a non-activity context must add FLAG_ACTIVITY_NEW_TASK
        // itself.
        return new Intent(context, HomeActivity.class);
    }

    @Override
    public boolean isStateDetectActivity(Activity activity) {
        return activity instanceof StateDetectActivity;
    }

    @Override
    public boolean isHybridActivity(Activity activity) {
        return activity instanceof HybridActivity;
    }

    @Override
    public boolean isSplashActivity(Activity activity) {
        return activity instanceof SplashActivity;
    }

    @Override
    public boolean isWXEntryActivity(Activity activity) {
        return activity instanceof WXEntryActivity;
    }

    @Override
    public Class<? extends Activity> getHomeActivityClass() {
        return HomeActivity.class;
    }

    @Override
    public boolean isHomeActivity(Activity activity) {
        return activity instanceof HomeActivity;
    }

    @Override
    public FragmentActivity getHomeActivity() {
        // The tracked home activity is cast to FragmentActivity; a null from BaseRawActivity
        // passes through the cast as null.
        return (FragmentActivity) BaseRawActivity.getHomeActivity();
    }

    @Override
    public Intent getOrderServingIntent(Context context) {
        return new Intent(context, OrderServingActivity.class);
    }

    @Override
    public FragmentActivity getOrderServingActivity() {
        return (FragmentActivity) BaseRawActivity.getOrderServingActivity();
    }

    @Override
    public Intent getTripEndIntent(Context context) {
        return new Intent(context, TripEndActivity.class);
    }

    @Override
    public boolean isTripEndActivity(Activity activity) {
        return activity instanceof TripEndActivity;
    }

    @Override
    public Class<? extends Activity> getHotMapActivityClass() {
        return HotMapActivity.class;
    }

    @Override
    public boolean isServingPage(Activity activity) {
      // False for any activity outside the BaseRawActivity hierarchy; otherwise the activity's own
      // serving flag decides.
      return activity instanceof BaseRawActivity && ((BaseRawActivity) activity).isServingPage();
    }

    @Override
    public boolean isBaseRawActivity(Activity activity) {
        return activity instanceof BaseRawActivity;
    }

    @Override
    public void startBroadOrder(Context context) {
        BroadOrderActivity.start(context);
    }

    @Override
    public boolean isOrderServingActivity(Activity activity) {
        // Wider than isServingPage: a BaseRawActivity counts when either its order-serving flag or
        // its serving flag is set.
        if (activity instanceof BaseRawActivity) {
            BaseRawActivity rawActivity = (BaseRawActivity) activity;
            return rawActivity.isOrderServingPage() || rawActivity.isServingPage();
        }
        return false;
    }

    @Override
    public boolean isBroadOrderActivity(Activity activity) {
        return activity instanceof BroadOrderActivity;
    }
}
