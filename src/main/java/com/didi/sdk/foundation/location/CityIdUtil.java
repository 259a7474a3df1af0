/*
 * Caches city and county ids from a reverse-geocoding endpoint in a preference store and refreshes
 * them when an activity starts. The constructor hooks activity lifecycle callbacks; on each start,
 * if the user is logged in and the refresh interval has passed or no city id is stored yet, a
 * one-shot location listener is registered. The first location change then sends a background GET
 * to "dGeoReverse", and a successful reply writes five fields to the store and records the server
 * time as the last update. The getters only read the store, so they return defaults until the
 * first successful reply.
 */
package com.didi.sdk.foundation.location;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.didi.sdk.business.api.ActivityCallbacks;
import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.LocationServiceProvider;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.foundation.net.core.NetRequestType;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didi.sdk.tools.utils.TimeUtilsKt;
import com.didichuxing.apollo.sdk.ApolloSwitch;
import com.didichuxing.apollo.sdk.ApolloToggle;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class CityIdUtil {

    /**
     * Seconds of server time at the last stored reply; it starts at 0 and lives only in memory, so
     * the first check after launch passes the interval test once logged in.
     */
    private long lastCityIdUpdateTime = 0L;

    private static volatile CityIdUtil instance;
    private final PreferenceStore.PreferenceValue cityIdStore;
    private static AppContext locationHelper = AppContext.getInstance();

    /**
     * One shared listener instance, so the same object that is added on activity start is the one
     * it removes from inside its own callback.
     */
    private final LocationUpdateListener locationListener = new LocationUpdateListener();

    /**
     * Opens the "city_id_config" preference before registering callbacks, since those callbacks
     * read the store through getNewCityId.
     */
    private CityIdUtil() {
        cityIdStore = PreferenceProvider.getInstance().getPreference(
                "city_id_config");
        registerLifecycleCallbacks(AppContextProvider.getInstance().getApplication());
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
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

    /**
     * 逆地理接口返回的cityId
     *
     * @return 默认"0"
     */
    @Deprecated
    public String getNewCityId() {
        // "0" here is also the trigger for a refresh in shouldRefreshCityId, so a missing value
        // forces a request on the next activity start.
        return cityIdStore.getString("new_city_id", "0");
    }

    /**
     * 逆地理接口返回的定位cityId
     *
     * @return 默认"0"
     */
    @Deprecated
    public String getLocationCityId() {
        return cityIdStore.getString("location_cityid", "0");
    }

    /**
     * 区县id
     *
     * @return 默认""
     */
    public String getLocationCountyId() {
        return cityIdStore.getString("location_countyid", "");
    }

    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks() {

            @Override
            public void onActivityStarted (Activity activity) {
                // Only registers for a location; the request itself waits until a location
                // arrives.
                if (shouldRefreshCityId()) {
                    AppContext.getInstance().addListener(locationListener);
                }
            }

            /**
             * 已登录，且距上次更新已超过请求间隔或尚未获取到cityId
             */
            private boolean shouldRefreshCityId() {
                // Compares local seconds with a time taken from the server clock. Example: last
                // update at 1000 with a 1200 second interval refreshes from 2200 on, or at any
                // time while the stored city id is "0".
                return UserInfoProvider.getInstance().getLoginState().isLoggedIn()
                        && (TimeUtilsKt.currentTimeSeconds() - lastCityIdUpdateTime >= getRefreshIntervalSeconds()
                        || TextUtils.equals(getNewCityId(), "0"));
            }

            /**
             * 获取time_interval，单位分钟
             *
             * @return 请求间隔，单位秒
             */
            private long getRefreshIntervalSeconds() {
                ApolloToggle toggle = ApolloSwitch.getToggle("kfdriver_update_city_id_config");
                if (!toggle.isAllowed()) {
                    return 20 * 60;
                }
                // The toggle gives minutes. For example, 5 becomes 300 seconds, while 0, a
                // negative value or a turned-off toggle falls back to 20 × 60 = 1200 seconds.
                Long time = toggle.getExperiment().getLong("time_interval", 0L);
                return time <= 0L ? 20 * 60 : time * 60;
            }
        });
    }

    private void requestCityIdUpdate() {

        // Builds and sends the request off the calling thread, because it runs from a location
        // callback.
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                        .method(NetRequestType.GET).url("dGeoReverse");
                builder.addParam("ddfp", DeviceInfo.getInstance().getDdfp());
                builder.addParam("is_need_county", 1);
                // Coordinates are sent only when logged in and a last location exists; otherwise
                // the request carries just ddfp and is_need_county.
                if (UserInfoProvider.getInstance().getLoginState().isLoggedIn()) {
                    final LocationServiceProvider.LocationInfo lastLocation = locationHelper.getLastLocation();
                    if (lastLocation != null) {
                        builder.addParam("lat", lastLocation.getLatitude());
                        builder.addParam("lng", lastLocation.getLongitude());
                    }
                }

                NetClient.getInstance().sendRequest(builder.build(),
                        new NetCallback<NGeoReverseResponse>() {
                            @Override
                            public void onSuccess(String url, NGeoReverseResponse response) {
                                // A null reply or a non-zero errno leaves both the store and the
                                // timestamp untouched, so the next activity start tries again.
                                if (response == null || response.errno != 0) {
                                    return;
                                }
                                cityIdStore.putString("new_city_id", response.cityId);
                                cityIdStore.putString("location_cityid", response.locationCityId);
                                cityIdStore.putString("location_country", response.locationCountry);
                                cityIdStore.putString("location_countyid", response.countyId);
                                cityIdStore.putString("location_county_name", response.countyName);
                                // Set only after all five fields are written, so the interval
                                // counts from the last stored reply.
                                lastCityIdUpdateTime = AppConfig.getInstance().getServerTime().getSeconds();
                            }

                            @Override
                            public void onFailure(String url, BaseNetResponse error) {
                            }
                        });
            }
        });
    }

    public class LocationUpdateListener implements LocationServiceProvider.LocationListener {
        @Override
        public void onLocationChanged(LocationServiceProvider.LocationInfo location) {
            // Unregistering after the first location makes each registration produce a single
            // request.
            requestCityIdUpdate();
            AppContext.getInstance().removeListener(this);
        }

        @Override
        public void onLocationError(int code, LocationServiceProvider.LocateError error) {
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    }

    /**
     * Gson field mapping; the key "area" fills cityId, which is stored as "new_city_id".
     */
    private class NGeoReverseResponse extends BaseNetResponse implements Serializable {
        @SerializedName("area")
        public String cityId;

        @SerializedName("location_cityid")
        public String locationCityId;

        @SerializedName("location_country")
        public String locationCountry;

        @SerializedName("county_id")
        public String countyId;

        @SerializedName("county_name")
        public String countyName;
    }
}
