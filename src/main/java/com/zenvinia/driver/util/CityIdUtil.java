/*
 * Keeps a locally stored city id fresh by re-querying a reverse-geocoding API in the background
 * whenever an activity resumes and a configurable interval has passed. The lazily created
 * singleton opens its key-value store and, through init, registers one application-wide lifecycle
 * callback. Each resume calls isRefreshDue; when it passes, refreshCityId posts the request on a
 * background executor. A response with errno 0 writes three values to the store and stamps
 * lastRefreshTime, and getCityId reads whatever the last good refresh saved.
 */
package com.zenvinia.driver.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.foundation.net.core.NetRequestType;
import com.didi.sdk.foundation.storage.Storage;
import com.didi.sdk.foundation.storage.StorageFactory;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.app.DriverApplication;

import java.io.Serializable;

public final class CityIdUtil {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile CityIdUtil instance = null;
    /**
     * Seconds of the last successful refresh. Starting at 0 makes the first due check pass, and a
     * failed request leaves it unchanged, so the next resume tries again.
     */
    private long lastRefreshTime = 0;
    /**
     * Guards init so the lifecycle callback is registered once, even though the constructor calls
     * init and init is also public.
     */
    private boolean initialized = false;
    private final Storage configStore;

    private CityIdUtil() {
        configStore = new StorageFactory().create("city_id_config");
        init();
    }

    /**
     * Checks once without the lock for the common case, then again under the class lock, so two
     * racing callers cannot both construct and register two lifecycle callbacks.
     */
    public static CityIdUtil getInstance() {
        if (instance == null) {
            synchronized (CityIdUtil.class) {
                if (instance == null) {
                    instance = new CityIdUtil();
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        if (!initialized) {
            Application app = DriverApplication.getInstance().getApplication();
            registerLifecycleCallbacks(app);
            initialized = true;
        }
    }

    @Deprecated
    public String getCityId() {
        // Returns the string "0" until a refresh has stored a value.
        return configStore.getString("new_city_id", "0");
    }

    private void registerLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

            @Override
            public void onActivityStarted(Activity activity) { }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resumed activity in the app reaches this check, so the interval, not how
                // often screens change, limits the requests.
                if (isRefreshDue()) {
                    refreshCityId();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) { }

            @Override
            public void onActivityStopped(Activity activity) { }

            @Override
            public void onActivityDestroyed(Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
    }

    private void refreshCityId() {
        // The request is built and sent from the executor rather than from the resume callback
        // that triggered it.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NetRequest request = new NetRequest.Builder()
                    .setApi("dGeoReverse")
                    .setRequestType(NetRequestType.GET)
                    .build();

                NetClient.getInstance().send(request, new NetCallback<NGeoReverseResponse>() {
                    @Override
                    public void onSuccess(String requestId, NGeoReverseResponse response) {
                        // A null response or a non-zero errno leaves both the stored values and
                        // the timestamp untouched.
                        if (response != null && response.errno == 0) {
                            configStore.putString("new_city_id", response.cityId);
                            configStore.putString("location_cityid", response.locationCityId);
                            configStore.putString("location_country", response.locationCountry);
                            lastRefreshTime = TimeUtil.currentSeconds();
                        }
                    }

                    @Override
                    public void onFailure(String requestId, BaseNetResponse error) { }
                });
            }
        });
    }

    private boolean isRefreshDue() {
        long now = TimeUtil.currentSeconds();
        // The remote toggle can override the 20-minute default; when it is off, or its experiment
        // lacks time_interval, 20 is used.
        IToggle apolloToggle = Apollo.getToggle("kfdriver_update_city_id_config");
        long intervalMinutes = 20L;
        if (apolloToggle.allow()) {
            intervalMinutes = apolloToggle.getExperiment().getParam("time_interval", Long.valueOf(20L)).longValue();
        }
        // Minutes are turned into seconds before comparing. Example: interval 20 gives 1200; with
        // the last refresh at second 1000, a check at 2100 returns false and one at 2200 returns
        // true.
        return now - lastRefreshTime >= intervalMinutes * 60L;
    }

    /**
     * Gson-mapped response. The server field "area" lands in cityId, which is stored under the
     * new_city_id key.
     */
    private class NGeoReverseResponse extends BaseNetResponse implements Serializable {
        @SerializedName("area")
        public String cityId;

        @SerializedName("location_cityid")
        public String locationCityId;

        @SerializedName("location_country")
        public String locationCountry;
    }
}
