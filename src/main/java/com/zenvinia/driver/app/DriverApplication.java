package com.zenvinia.driver.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.didi.sdk.business.api.ApplicationContext;
import com.didi.sdk.business.api.ApplicationLifecycleListener;
import com.didi.sdk.init.InitTask;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.zenvinia.driver.other.privacy.PrivacyProtocolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's Application (named in the manifest). It installs the crash handler, prepares the
 * privacy consent before any activity is created, and hands each lifecycle event to the
 * {@link ApplicationLifecycleListener}s that ServiceRegistry registers, in registration order;
 * after their onCreate it runs the registered {@link InitTask}s, as the init framework does.
 *
 * <p>Until the driver has accepted the app's privacy protocol, onCreate does only that minimal
 * work; the launcher calls {@link #onCreate()} again once the protocol is signed, and the
 * listeners' onCreate then runs (once per process).
 */
public class DriverApplication extends Application implements ApplicationContext {

    private static final String TAG = "DriverApplication";

    private static DriverApplication instance;

    private final List<ApplicationLifecycleListener> listeners = new ArrayList<>();

    private boolean created;

    private boolean listenersCreated;

    public static DriverApplication getInstance() {
        return instance;
    }

    /** The application context, or null before the Application is attached. */
    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        for (ApplicationLifecycleListener l : ServiceLoader.load(ApplicationLifecycleListener.class)) {
            listeners.add(l);
        }
        for (ApplicationLifecycleListener l : listeners) {
            l.onAttachBaseContext(this, base);
        }
    }

    @Override
    public void onCreate() {
        if (!created) {
            created = true;
            super.onCreate();
            CrashHandler.install(this);
            // The consent manager registers its activity callbacks when first touched; that must
            // happen before the launcher's onCreate, or its dialog has no activity to show in.
            PrivacyProtocolManager.INSTANCE.logDebug("application created");
            AppStateMonitor.getInstance().registerCallbacks(this);
        }
        if (!listenersCreated && isPrivacySigned()) {
            listenersCreated = true;
            for (ApplicationLifecycleListener l : listeners) {
                l.onCreate(this);
            }
            // the start-up tasks that ServiceRegistry registers, in its order (toggles, ...)
            for (InitTask task : ServiceLoader.load(InitTask.class)) {
                task.init(this);
            }
        }
    }

    /** True when the local app protocol is signed (the launcher re-calls onCreate after signing). */
    private boolean isPrivacySigned() {
        return PrivacyProtocolManager.INSTANCE.hasSignedLocalProtocol();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ApplicationLifecycleListener l : listeners) {
            l.onLowMemory(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (ApplicationLifecycleListener l : listeners) {
            l.onTrimMemory(this, level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ApplicationLifecycleListener l : listeners) {
            l.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onTerminate() {
        for (ApplicationLifecycleListener l : listeners) {
            l.onTerminate(this);
        }
        super.onTerminate();
    }

    /** Tells the listeners that the process is about to end itself. */
    public void onProcessExit() {
        for (ApplicationLifecycleListener l : listeners) {
            l.onProcessExit(this);
        }
    }

    /** The listeners this process dispatches to, in registration order. */
    public List<ApplicationLifecycleListener> getLifecycleListeners() {
        return Collections.unmodifiableList(listeners);
    }

    @Override
    public Application getApplication() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isMainProcess() {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        return name == null || name.equals(getPackageName());
    }

    /** The app runs on devices with a GPS provider (a driver app needs location). */
    public boolean isDeviceSupported() {
        android.location.LocationManager lm =
                (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.getAllProviders().contains(android.location.LocationManager.GPS_PROVIDER);
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            Log.w(TAG, "no package info", e);
            return "";
        }
    }

    /** The title bar's banner text (the build's environment notice) shows in debug builds only. */
    public boolean isTitleBannerEnabled() {
        return isDebug();
    }
}
