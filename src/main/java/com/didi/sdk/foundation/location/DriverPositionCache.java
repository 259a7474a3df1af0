/*
 * Persists the driver's last latitude and longitude as a JSON string in the "locate_data"
 * preference store and reads it back only while it is under 30 minutes old. Saving is
 * unconditional, while reading first passes a gate made of a remote toggle, the location switch
 * state and the fine-location permission. Expired entries are blanked on read, so later reads skip
 * parsing.
 */
package com.didi.sdk.foundation.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.ApolloHolder;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.tools.utils.TimeUtilsKt;

import org.json.JSONObject;

/**
 * 司机位置缓存
 */
final class DriverPositionCache {
    private final SharedStoreWrapper store = new SharedStoreWrapper();

    /**
     * Holder class gives lazy creation of the single instance, done once by JVM class
     * initialization on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final DriverPositionCache INSTANCE = new DriverPositionCache();
    }

    private DriverPositionCache() {
    }

    public static DriverPositionCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Overwrites the one stored entry with lat, lng and the save time in seconds; if JSON building
     * throws (for example, a NaN latitude), the error is only printed and the previous value
     * stays.
     */
    public void saveDriverPosition(double latitude, double longitude) {
        try {
            JSONObject object = new JSONObject();
            object.put("driver_position_lat", latitude);
            object.put("driver_position_lng", longitude);
            object.put("driver_position_save_time", TimeUtilsKt.helper.currentTimeSeconds());
            store.put("driver_position", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DriverPosition getDriverPosition() {
        if (!isCacheAllowed()) {
            return null;
        }
        try {
            // An empty string (the default, and the value written after expiry) means no cached
            // position and leads to null.
            String posStr = store.get("driver_position", "");
            if (!TextUtils.isEmpty(posStr)) {
                JSONObject object = new JSONObject(posStr);
                DriverPosition position = new DriverPosition();
                // A missing save time reads as 0, which makes the delta huge and the entry
                // expired.
                position.saveTime = object.optLong("driver_position_save_time", 0);
                long currSeconds = TimeUtilsKt.helper.currentTimeSeconds();
                long delt = currSeconds - position.saveTime;
                // Both times are in seconds, so the window is 30 * 60 = 1,800 seconds.
                // A negative delta, where the save time is ahead of the current clock, is also
                // treated as expired.
                if (delt < 30 * 60 && delt >= 0) {
                    position.latitude = object.optDouble("driver_position_lat", 0);
                    position.longitude = object.optDouble("driver_position_lng", 0);
                    return position;
                } else {// 缓存过期
                    store.put("driver_position", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When the remote toggle is on, reading is allowed regardless of switch state or permission;
     * otherwise a switch state of 0 blocks reading.
     */
    private boolean isCacheAllowed() {
        boolean apolloOn = ApolloHolder.getInstance()
                .getToggle("kf_driver_biz_cache_location_enable_by_location_ability").isEnabled();
        if (apolloOn) {
            return true;
        }
        boolean online = AppContext.getInstance().getLocationSwitchState() != 0;
        if (!online) {
            return false;
        }
        boolean hasPermission = true;
        // Runtime permission checks exist only from Android M; on older versions permission counts
        // as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(AppContextProvider.getInstance().getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            hasPermission = permissionCheck != PackageManager.PERMISSION_DENIED;
        }
        return hasPermission;
    }

    public static class DriverPosition {
        public long saveTime;
        public double latitude;
        public double longitude;
    }

    private static final class SharedStoreWrapper {
        /**
         * The store is fetched once when the cache is built and reused for every put and get.
         */
        private final PreferenceStore.PreferenceValue sharedStore =
                PreferenceProvider.getInstance().getStore("locate_data");

        public void put(String key, String value) {
            sharedStore.putString(key, value);
        }

        public String get(String key, String defaultValue) {
            return sharedStore.getString(key, defaultValue);
        }
    }
}
