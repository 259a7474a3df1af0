/*
 * Wraps the single SDK location manager and is where fixes enter the app. The SDK calls an inner
 * listener, which applies an optional coordinate override, saves the position to
 * DriverPositionCache at a throttled rate, and forwards each event to the registered SDK
 * listeners. Start, stop and frequency changes are synchronized and share a started flag that is
 * ORed with the client's own running state. Coordinate reads fall back from the override to the
 * last known fix, then to the persisted driver position.
 */
package com.didi.sdk.foundation.location;

import android.os.Build;
import android.provider.Settings;

import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.LocationApi;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.protobuf.CoordinateType;
import com.didi.sdk.tools.utils.LatLngUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定位源，统一获取位置数据的来源，封装具体的定位库客户端
 */
final class LocationSource {
    private final com.didichuxing.bigdata.dp.locsdk.DIDILocationManager locClient;
    private final CoordinateType coordinateType;
    private DIDILocationUpdateOption.IntervalMode intervalMode;
    /**
     * Set only inside the synchronized start and stop methods; isStarted also ORs in the client's
     * own running state.
     */
    private boolean started;
    private final Set<com.didichuxing.bigdata.dp.locsdk.DIDILocationListener> listeners;
    private final com.didichuxing.bigdata.dp.locsdk.DIDILocationListener locationListener = new com.didichuxing.bigdata.dp.locsdk
            .DIDILocationListener() {
        // Time of the last position saved to DriverPositionCache; because it starts at 0, the
        // first fix is saved as long as the clock reads at least 300.
        private long lastUpdateTime = 0;

        @Override
        public void onLocationChanged(DIDILocation location) {
            // The override runs before logging, caching and dispatch, so everything downstream
            // sees the same adjusted coordinates.
            DIDILocation changed = applyOverride(location);
            if (changed != null) {
                logInfo("onLocationChanged lat = " + changed.getLatitude() + ", lng = " + changed.getLongitude());
                cacheIfNeeded(changed);
                // Iterates the concurrent set directly; adds or removes during dispatch do not
                // throw.
                for (Iterator<com.didichuxing.bigdata.dp.locsdk.DIDILocationListener> iterator = listeners.iterator();
                     iterator.hasNext();) {
                    com.didichuxing.bigdata.dp.locsdk.DIDILocationListener listener = iterator.next();
                    if (listener == null) {
                        iterator.remove();
                        continue;
                    }
                    listener.onLocationChanged(changed);
                }
            } else {
                // A null fix is turned into an error callback with type 0 and an ErrInfo built
                // from -1.
                logInfo("onLocationChanged loc err: location is null");
                this.onLocationError(0, new com.didichuxing.bigdata.dp.locsdk.ErrInfo(-1));
            }
        }

        @Override
        public void onLocationError(int type, com.didichuxing.bigdata.dp.locsdk.ErrInfo error) {
            String msg = "loc err:" + type + " reason:" + type + ", ";
            if (error != null) {
                msg += error.getErrNo() + ", " + error.getErrMessage();
            }
            logInfo("onLocationError " + msg);
            for (Iterator<com.didichuxing.bigdata.dp.locsdk.DIDILocationListener> iterator = listeners.iterator();
                 iterator.hasNext();) {
                com.didichuxing.bigdata.dp.locsdk.DIDILocationListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onLocationError(type, error);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            logInfo("onStatusUpdate: name=" + name + ", status=" + status + ", desc=" + desc);
            for (Iterator<com.didichuxing.bigdata.dp.locsdk.DIDILocationListener> iterator = listeners.iterator();
                 iterator.hasNext();) {
                com.didichuxing.bigdata.dp.locsdk.DIDILocationListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onStatusUpdate(name, status, desc);
            }
        }

        private void cacheIfNeeded(DIDILocation location) {
            boolean need = shouldCache(location);
            if (need) {
                DriverPositionCache.getInstance().saveDriverPosition(location.getLatitude(), location.getLongitude());
            }
        }

        private boolean shouldCache(DIDILocation location) {
            if (location == null) {
                return false;
            }
            final long currentTime = AppConfig.getInstance().getTimeService().currentTime();
            long interval = currentTime - lastUpdateTime;
            final long cacheInterval = 300;
            // A save happens only when at least 300 units of the time service's clock have passed
            // since the last save. For example, with the last save at 1000, a fix at 1200 is
            // skipped, while one at 1300 is saved and becomes the new mark.
            if (interval < cacheInterval) {
                return false;
            }
            lastUpdateTime = currentTime;
            return true;
        }
    };
    private LocationApi.CoordinateProvider overrideProvider;

    private LocationSource() {
        // One shared SDK client, taken from the application context.
        locClient = com.didichuxing.bigdata.dp.locsdk.DIDILocationManager.getInstance(AppContextProvider.getInstance().getContext());
        coordinateType = CoordinateDefaults.defaultCoordinateType;
        // The initial frequency depends on audit state at first use; later changes come only
        // through updateLocateFrequency.
        intervalMode = UserInfoProvider.getInstance().getAuditInfo().isAudited()
                ? DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE :
                DIDILocationUpdateOption.IntervalMode.MORE_BATTERY_SAVE;
        started = false;
        listeners = Collections.newSetFromMap(new ConcurrentHashMap<com.didichuxing.bigdata.dp.locsdk
                .DIDILocationListener, Boolean>());
    }

    private static final class InstanceHolder {
        static final LocationSource INSTANCE = new LocationSource();
    }

    public static LocationSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void startLocate() {
        // Also returns early when the SDK client reports running though the flag is false, so no
        // second request is made.
        if (isStarted()) {
            return;
        }
        started = true;
        logInfo("startLocate " + this.intervalMode);
        // Uid and version are read afresh on each start rather than once at construction.
        locClient.setUid(UserInfoProvider.getInstance().getUid());
        locClient.setAppVersionName(AppInfoService.getInstance().getVersionName());
        locClient.setDataUploadEnabled(false);
        locClient.setAppId("kf_driver");
        if (AppInfoService.getInstance().isDebug()) {
            locClient.setDebug(true);
        }
        // The SDK calls back only the single inner listener; public listeners never register with
        // the SDK directly.
        locClient.requestLocationUpdates(locationListener, buildLocateOption(this.intervalMode));
    }

    public synchronized void stopLocate() {
        if (isStarted()) {
            logInfo("stopLocate");
            started = false;
            locClient.removeLocationUpdates(locationListener);
        }
    }

    public synchronized void updateLocateFrequency(DIDILocationUpdateOption.IntervalMode newMode) {
        logInfo("updateLocateFrequency: " + newMode);
        intervalMode = newMode;
        // A frequency change while stopped also starts locating, with the new mode already stored.
        if (!isStarted()) {
            startLocate();
        } else {// 重新注册 listener
            locClient.setUid(UserInfoProvider.getInstance().getUid());
            // While running, the new frequency is applied by requesting updates again with the
            // same listener and a new option; only the uid is refreshed here.
            locClient.requestLocationUpdates(locationListener, buildLocateOption(this.intervalMode));
        }
    }

    public boolean isStarted() {
        return started || locClient.isRunning();
    }

    public LocationApi.LatLng2 getCoordinate() {
        // Priority is the override coordinate, then the last known fix, then the persisted driver
        // position, which DriverPositionCache returns only if it is under 30 minutes old and its
        // gate allows.
        LocationApi.LatLng2 overrideCoord = getOverrideCoordinate();
        if (overrideCoord != null) {
            return overrideCoord;
        }
        DIDILocation lastLoc = getLastLocation();
        double lat = 0.0, lng = 0.0;
        if (lastLoc != null) {
            lng = lastLoc.getLongitude();
            lat = lastLoc.getLatitude();
        } else {
            DriverPositionCache.DriverPosition position = DriverPositionCache.getInstance().getDriverPosition();
            if (position != null) {
                lng = position.longitude;
                lat = position.latitude;
            }
        }
        // Whatever pair is chosen, including the 0.0 defaults when no source had one, must pass
        // LatLngUtils.isValid or the result is null.
        return LatLngUtils.isValid(lat, lng) ? new LocationApi.LatLng2(lat, lng) : null;
    }

    public DIDILocation getLastLocation() {
        // The SDK's last known fix is passed through the same override as live fixes; null stays
        // null.
        DIDILocation location = locClient.getLastKnownLocation();
        return applyOverride(location);
    }

    public final boolean isMockLocationEnabled() {
        // Outside debug builds this always reports false.
        if (!AppInfoService.getInstance().isDebug()) {
            return false;
        }
        try {
            // From Android M onward it also returns false without reading the setting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return false;
            }
            String mockLocation = Settings.Secure.getString(
                    AppContextProvider.getInstance().getContext().getContentResolver(), "mock_location");
            // Any setting value other than "0", including null when the setting is unset, counts
            // as enabled.
            return !"0".equals(mockLocation);
        } catch (Exception e) {
            logError("Failed to mock loc. ", e);
        }
        return false;
    }

    public final void addListener(com.didichuxing.bigdata.dp.locsdk.DIDILocationListener locationListener) {
        listeners.add(locationListener);
    }

    public final void removeListener(com.didichuxing.bigdata.dp.locsdk.DIDILocationListener locationListener) {
        listeners.remove(locationListener);
    }

    public CoordinateType getCoordinateType() {
        return this.coordinateType;
    }

    private DIDILocationUpdateOption buildLocateOption(DIDILocationUpdateOption.IntervalMode mode) {
        DIDILocationUpdateOption option = new DIDILocationUpdateOption();
        option.setInterval(mode);
        option.setModuleKey("kf_driver");
        return option;
    }

    private LocationApi.LatLng2 getOverrideCoordinate() {
        LocationApi.LatLng2 coordinate = null;
        if (overrideProvider != null) {
            coordinate = overrideProvider.provideCoordinate();
        }
        return coordinate;
    }

    /**
     * Without a provider, with a null fix, or when the provider gives no valid coordinate, the
     * original object is returned untouched.
     */
    private DIDILocation applyOverride(DIDILocation location) {
        if (location != null && overrideProvider != null) {
            LocationApi.LatLng2 coord = overrideProvider.provideCoordinate();
            if (coord != null && LatLngUtils.isValid(coord.lat, coord.lng)) {
                // Writes into a new DIDILocation built from the original, not into the original
                // itself.
                DIDILocation changed = new DIDILocation(location);
                try {
                    // The coordinate fields are private, so they are set by reflection using the
                    // SDK class's field names. If either lookup or write fails, the error is
                    // logged and the unmodified fix is returned.
                    Field lngField = DIDILocation.class.getDeclaredField("longtitude");
                    lngField.setAccessible(true);
                    lngField.set(changed, coord.lng);
                    Field latField = DIDILocation.class.getDeclaredField("latitude");
                    latField.setAccessible(true);
                    latField.set(changed, coord.lat);
                    return changed;
                } catch (Exception e) {
                    logError("Failed to modify location.", e);
                }
            }
        }
        return location;
    }

    private static void logInfo(String msg) {
        logError(msg, null);
    }

    /**
     * Routes through LocationService's logger, so both classes share one log tag.
     */
    private static void logError(String msg, Throwable tr) {
        LocationService.logError(msg, tr);
    }
}
