/*
 * Answers questions about the app's screens through a single lazily created instance, which holds
 * the ActivityNavigator found by ServiceLoader and forwards to it. Each forwarding method
 * tolerates a null delegate: class and intent getters return null, predicates return false, and
 * start calls do nothing. Many methods are other names that call a method here, and some combine
 * screen kinds. The top activity comes from AppContextProvider instead, and the translucent and
 * full-screen checks read the activity's theme and window directly.
 */
package com.didi.sdk.business.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The screens facade: forwards to the ActivityNavigator that ServiceRegistry registers. The
 * callers' questions about a screen map onto its kinds.
 */
public final class ActivityService {
    /**
     * The holder class loads on the first getInstance, and class loading makes that one creation
     * thread-safe.
     */
    private static final class Holder {
        static final ActivityService INSTANCE = new ActivityService();
    }

    public static ActivityService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The navigator is looked up once, when the instance is made; the guards below treat a null
     * result as having no navigator.
     */
    private final ActivityNavigator delegate = ServiceLoader.load(ActivityNavigator.class).get();

    private ActivityService() {
    }

    public Class<? extends Activity> getHomeActivityClass() {
        return delegate != null ? delegate.getHomeActivityClass() : null;
    }

    /** What the keep-alive opens when tapped: the home page. */
    public Class<? extends Activity> getKeepAliveConfig() {
        return getHomeActivityClass();
    }

    public Class<? extends Activity> getHotMapActivityClass() {
        return delegate != null ? delegate.getHotMapActivityClass() : null;
    }

    public Class<? extends Activity> getLauncherActivityClass() {
        return delegate != null ? delegate.getLauncherActivityClass() : null;
    }

    public Class<? extends Activity> getStartActivityClass() {
        return delegate != null ? delegate.getStartActivityClass() : null;
    }

    public FragmentActivity getHomeActivity() {
        return delegate != null ? delegate.getHomeActivity() : null;
    }

    public FragmentActivity getOrderServingActivity() {
        return delegate != null ? delegate.getOrderServingActivity() : null;
    }

    /** Whether an order is being served on screen (its page is open). */
    public boolean isEnabled(Context context) {
        // context is not used. The result is true exactly when the navigator reports an open
        // serving screen.
        return getOrderServingActivity() != null;
    }

    public Intent getStartIntent(Context context) {
        return delegate != null ? delegate.getStartIntent(context) : null;
    }

    public Intent getHomeIntent(Context context) {
        return delegate != null ? delegate.getHomeIntent(context) : null;
    }

    public Intent getOrderServingIntent(Context context) {
        return delegate != null ? delegate.getOrderServingIntent(context) : null;
    }

    public Intent getTripEndIntent(Context context) {
        return delegate != null ? delegate.getTripEndIntent(context) : null;
    }

    public boolean isBaseRawActivity(Activity activity) {
        // A null activity gives false here, so the navigator is never passed null.
        return delegate != null && activity != null && delegate.isBaseRawActivity(activity);
    }

    public boolean isBroadOrderActivity(Activity activity) {
        return delegate != null && activity != null && delegate.isBroadOrderActivity(activity);
    }

    public boolean isHomeActivity(Activity activity) {
        return delegate != null && activity != null && delegate.isHomeActivity(activity);
    }

    public boolean isHybridActivity(Activity activity) {
        return delegate != null && activity != null && delegate.isHybridActivity(activity);
    }

    public boolean isLauncherActivity(Activity activity) {
        return delegate != null && activity != null && delegate.isLauncherActivity(activity);
    }

    public boolean isOrderServingActivity(Activity activity) {
        return delegate != null && activity != null && delegate.isOrderServingActivity(activity);
    }

    public boolean isServingPage(Activity activity) {
        return delegate != null && activity != null && delegate.isServingPage(activity);
    }

    public boolean isSplashActivity(Activity activity) {
        return delegate != null && activity != null && delegate.isSplashActivity(activity);
    }

    public boolean isStartActivity(Activity activity) {
        return delegate != null && activity != null && delegate.isStartActivity(activity);
    }

    public boolean isStateDetectActivity(Activity activity) {
        return delegate != null && activity != null && delegate.isStateDetectActivity(activity);
    }

    public boolean isTripEndActivity(Activity activity) {
        return delegate != null && activity != null && delegate.isTripEndActivity(activity);
    }

    /** The sign-in pages (the login SDK's activities). */
    public boolean isLoginActivity(Activity activity) {
        // This checks the class directly and needs no navigator.
        return activity instanceof com.didi.unifylogin.base.view.AbsLoginBaseActivity;
    }

    /** The first-run start page. */
    public boolean isGuideActivity(Activity activity) {
        return isStartActivity(activity);
    }

    public boolean isWebActivity(Activity activity) {
        return isHybridActivity(activity);
    }

    public boolean isLaunchActivity(Activity activity) {
        return isLauncherActivity(activity);
    }

    /** The app's own pages (built on its base activity), not those of libraries. */
    public boolean isAppActivity(Activity activity) {
        return isBaseRawActivity(activity);
    }

    /** Whether the page's theme makes its window translucent. */
    public boolean isTransparentActivity(Activity activity) {
        if (activity == null) return false;
        // Reads windowIsTranslucent from the activity's theme; if the attribute is absent, the
        // default gives false.
        android.content.res.TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            // The TypedArray is recycled in finally, so it is returned even if reading throws.
            a.recycle();
        }
    }

    public boolean isFullScreenActivity(Activity activity) {
        // Tests the FLAG_FULLSCREEN bit of the window flags; for example, flags 0x400 gives true
        // and 0 gives false.
        return activity != null && (activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public boolean isWXEntryActivity(Activity activity) {
        return delegate != null && activity != null && delegate.isWXEntryActivity(activity);
    }

    public boolean launch(Context context, Uri uri) {
        // A null uri gives false without asking the navigator.
        return delegate != null && uri != null && delegate.launch(context, uri);
    }

    public boolean openUri(Context context, Uri uri) {
        return launch(context, uri);
    }

    public void startBroadOrder(Context context) {
        if (delegate != null) delegate.startBroadOrder(context);
    }

    public void showBroadOrderPage(Context context) {
        // A null context is replaced by the application context before forwarding.
        if (context == null) context = AppContextProvider.getInstance().getContext();
        startBroadOrder(context);
    }

    public Class<? extends Activity> getMainActivityClass() {
        return getHomeActivityClass();
    }

    public Class<? extends Activity> getInnerLauncherPageClz() {
        return getLauncherActivityClass();
    }

    public FragmentActivity getTopActivity() {
        // Comes from AppContextProvider, so it works without a navigator.
        return AppContextProvider.getInstance().getTopActivity();
    }

    public FragmentActivity topActivity() {
        return getTopActivity();
    }

    public FragmentActivity getCurrentActivity() {
        return getTopActivity();
    }

    /** The serving screen when it is open (null otherwise). */
    public FragmentActivity getActivityInfo() {
        return getOrderServingActivity();
    }

    public boolean isServingActivity(Activity activity) {
        return isOrderServingActivity(activity);
    }

    /** A page of an order: broad order, serving or trip end. */
    public boolean isOrderPage(Activity activity) {
        // A null activity gives false, since each of the three predicates rejects null.
        return isBroadOrderActivity(activity) || isServingPage(activity) || isTripEndActivity(activity);
    }

    /** The in-app navigation page is part of serving. */
    public boolean isNavigationActivity(Activity activity) {
        // True for a serving page that is not the order-serving screen itself.
        return isServingPage(activity) && !isOrderServingActivity(activity);
    }

    /** Start-up pages (launcher, splash, start), where nothing else is shown. */
    public boolean isIgnoredActivity(Activity activity) {
        return isLauncherActivity(activity) || isSplashActivity(activity) || isStartActivity(activity);
    }

    /** Popups and floating views may show on any page but the start-up ones. */
    public boolean canShowIn(Activity activity) {
        // Null and start-up pages are rejected; any other page qualifies, with or without a
        // navigator.
        return activity != null && !isIgnoredActivity(activity);
    }

    /** Recording stops when the driver leaves the order pages. */
    public boolean shouldStopRecord(Activity activity) {
        // A null activity is not an order page, so the result is true and recording stops.
        return !isOrderPage(activity);
    }

    /** True when activity is not the one on top. */
    public boolean isInBackground(Activity activity) {
        // Compared by identity. A null activity gives true, and when no top activity is known,
        // every non-null activity also counts as in the background.
        return activity == null || activity != getTopActivity();
    }
}
