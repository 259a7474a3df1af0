/*
 * Implements the app's LocationApi on top of the shared LocationSource and is itself the SDK
 * listener that source calls back. Incoming fixes are stored in CachedLocation, passed to
 * registered listeners, then checked with isLocateAllowed, which stops locating when the driver is
 * neither online nor serving an order. A check task, started from the constructor and restarted
 * after such a stop, calls startLocate again later; audit approval and visibility changes also
 * call startLocate.
 */
package com.didi.sdk.foundation.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.EventService;
import com.didi.sdk.business.api.LocationApi;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.LoginManager;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.callback.VisibilityListener;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.foundation.protobuf.CoordinateType;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.PermissionSwitchUtils;

import java.util.concurrent.ScheduledFuture;

/**
 * 定位服务
 */
@com.didichuxing.foundation.service.annotation.ServiceProvider
public class LocationService implements VisibilityListener, LoginManager.AuditInfo.AuditListener, LocationApi,
        com.didichuxing.bigdata.dp.locsdk.DIDILocationListener {

    /**
     * Handle of the scheduled startLocate check; startLoopCheck replaces it rather than stacking a
     * second one.
     */
    private ScheduledFuture<?> locationCheckTask;
    private final CallbackNotifier callbackNotifier;
    private final LocationListenerSet listenerSet;
    private final CachedLocation cachedLocation;

    public LocationService() {
        this.callbackNotifier = new CallbackNotifier();
        this.listenerSet = new LocationListenerSet();
        this.cachedLocation = new CachedLocation();
        // Registering for audit changes lets approval start locating at once instead of waiting
        // for the next check.
        UserInfoProvider.getInstance().getAuditInfo().addListener(this);
        startLoopCheck(0);
    }

    @Override
    public void registerLocationListener(LocationApi.LocationListener listener) {
        // Read before adding: only the change from zero listeners to one attaches this service to
        // LocationSource, and repeat attaches are absorbed by that source's set.
        boolean firstListener = !listenerSet.hasListeners();
        listenerSet.addListener(listener);
        if (firstListener) {
            LocationSource.getInstance().addListener(this);
        }
        // A fix under 35 s old is replayed at once; it goes to every registered listener, not just
        // the new one.
        if (cachedLocation.isValid()) {
            listenerSet.notifyLocationChanged(cachedLocation.getLatestLocation());
        }
    }

    @Override
    public void unregisterLocationListener(LocationApi.LocationListener listener) {
        listenerSet.removeListener(listener);
        // Once the last listener leaves, this service is detached, so cachedLocation also stops
        // receiving fixes until a new registration.
        if (!listenerSet.hasListeners()) {
            LocationSource.getInstance().removeListener(this);
        }
    }

    @Override
    public void startLocate() {
        // When locating is not allowed, stopLocate still runs, so the source, the cache flag and
        // the state listeners all reflect the stopped state.
        if (!isLocateAllowed()) {
            logInfo("Cancel to startLocate.");
            stopLocate();
        } else {
            LocationSource.getInstance().startLocate();
            callbackNotifier.notifyStart();
        }
    }

    @Override
    public void stopLocate() {
        LocationSource.getInstance().stopLocate();
        // reset clears only the GPS flag; the stored fix and its time stay, so isValid can remain
        // true for up to 35 s.
        cachedLocation.reset();
        callbackNotifier.notifyStop();
    }

    @Override
    public boolean isLocating() {
        return LocationSource.getInstance().isStarted();
    }

    @Override
    public void setLocateInterval(long interval) {
        DIDILocationUpdateOption.IntervalMode newMode = null;
        // The first threshold the request does not exceed picks the mode, checked from
        // HIGH_FREQUENCY down; for example, a value no greater than NORMAL.millis but above
        // HIGH_FREQUENCY.millis gives NORMAL.
        if (interval <= DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY.millis) {
            newMode = DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY;
        } else if (interval <= DIDILocationUpdateOption.IntervalMode.NORMAL.millis) {
            newMode = DIDILocationUpdateOption.IntervalMode.NORMAL;
        } else if (interval <= DIDILocationUpdateOption.IntervalMode.LOW_FREQUENCY.millis) {
            newMode = DIDILocationUpdateOption.IntervalMode.LOW_FREQUENCY;
        } else {
            // Anything slower falls to a battery-saving mode chosen by audit state, the same
            // choice LocationSource makes at construction.
            newMode = UserInfoProvider.getInstance().getAuditInfo().isAudited()
                    ? DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE :
                    DIDILocationUpdateOption.IntervalMode.MORE_BATTERY_SAVE;
        }
        LocationSource.getInstance().updateLocateFrequency(newMode);
    }

    @Override
    public LocationApi.LocationInfo getLastLocation() {
        DIDILocation loc = LocationSource.getInstance().getLastLocation();
        // Each call wraps the latest SDK fix, already passed through any coordinate override, in a
        // new adapter, and returns null when the SDK has none.
        return loc != null ? new LocationInfoAdapter(loc) : null;
    }

    @Override
    public LocationApi.LatLng2 getCoordinate() {
        return LocationSource.getInstance().getCoordinate();
    }

    @Override
    public double getLatitude() {
        LocationApi.LatLng2 coord = getCoordinate();
        return coord != null ? coord.lat : 0.0;
    }

    @Override
    public double getLongitude() {
        LocationApi.LatLng2 coord = getCoordinate();
        return coord != null ? coord.lng : 0.0;
    }

    @Override
    public int getCoordinateType() {
        CoordinateType type = LocationSource.getInstance().getCoordinateType();
        return toCoordinateCode(type);
    }

    @Override
    public String getCityId() {
        return CityIdUtil.getInstance().getLocationCityId();
    }

    @Override
    public int getCityIdAsInt() {
        int ret = 0;
        try {
            // Any parse failure, including a null or non-numeric city id, is swallowed and gives
            // 0.
            ret = Integer.parseInt(getCityId());
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public String getCountyId() {
        return CityIdUtil.getInstance().getLocationCountyId();
    }

    @Override
    public boolean isMockLocationEnabled() {
        return LocationSource.getInstance().isMockLocationEnabled();
    }

    @Override
    public int getLocationSwitchState() {
        // Maps the SDK switch level to fixed codes 0 to 4 in the order listed, and any other level
        // to -1.
        switch (PermissionSwitchUtils.getLocationSwitchLevel(AppContextProvider.getInstance().getContext())) {
            case LOCATION_SWITCH_CLOSE:
                return 0;
            case LOCATION_SWITCH_GPS_ONLY:
                return 1;
            case LOCATION_SWITCH_NETWORK_ONLY:
                return 2;
            case WIFI_SCAN_DISABLED:
                return 3;
            case NORMAL_LOC_SWITCH:
                return 4;
            default:
                return -1;
        }
    }

    @Override
    public void gotoLocateTogglePage(Context context, Runnable callback) {
        Activity activity = null;
        // A non-Activity context falls back to the provider's current activity; with neither,
        // nothing happens and the callback is not run.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = AppContextProvider.getInstance().getCurrentActivity();
        }
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            // Tries the location settings screen first and the general settings screen if that
            // throws, both with request code 100.
            activity.startActivityForResult(intent, 100);
        } catch (Exception e1) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                activity.startActivityForResult(intent, 100);
            } catch (Exception e2) {
                // The callback runs only when both screens fail to open; without a callback, the
                // failure is logged.
                if (callback != null) {
                    callback.run();
                } else {
                    Logger2.getInstance().error("Failed to gotoLocateTogglePage. ", e2);
                }
            }
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        // The visibility flag is ignored: any change, shown or hidden, starts locating if it is
        // not already running.
        if (!isLocating()) {
            startLocate();
        }
    }

    @Override
    public void onLocationChanged(DIDILocation currentLocation) {
        LocationApi.LocationInfo loc = new LocationInfoAdapter(currentLocation);
        // The cache is updated before listeners hear of the fix and before the allow check reads
        // cachedLocation.isValid.
        cachedLocation.update(loc);
        listenerSet.notifyLocationChanged(loc);
        // When the driver is neither online nor serving, this check always fails right after a
        // fix: either the audit or foreground check fails, or the just-refreshed cache counts as
        // valid. So offline, each startLocate yields one fix before it stops and reschedules.
        if (!isLocateAllowed()) {
            logInfo("onLocationChanged -> loc disable -> stop!!");
            stopLocate();
            // Restarts the check with a delay of 36000, the same value passed as its third
            // argument, so the next attempt waits a full cycle instead of running at once.
            startLoopCheck(36000);
        }
    }

    @Override
    public void onLocationError(int code, com.didichuxing.bigdata.dp.locsdk.ErrInfo error) {
        // A null SDK error reaches listeners as a null LocateError; otherwise only the error
        // message is carried over.
        listenerSet.notifyLocationError(code, error != null ? new LocationApi.LocateError(error.getErrMessage()) : null);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        listenerSet.notifyStatusUpdate(name, status, desc);
    }

    @Override
    public void onAuditStateChanged(boolean audited) {
        // Losing audit status does not stop locating here; the allow check after the next fix
        // handles that.
        if (audited) {
            logInfo("start locate.(driver audited)");
            startLocate();
        }
    }

    /**
     * Unknown or null types map to 4, so WGS_84 round-trips through fromCoordinateCode, which also
     * turns any code other than 1 or 2 into WGS_84.
     */
    public static int toCoordinateCode(CoordinateType type) {
        if (type == CoordinateType.BD_09) {
            return 1;
        } else if (type == CoordinateType.GCJ_02) {
            return 2;
        }
        return 4;
    }

    public static CoordinateType fromCoordinateCode(int code) {
        if (code == 1) {
            return CoordinateType.BD_09;
        } else if (code == 2) {
            return CoordinateType.GCJ_02;
        }
        return CoordinateType.WGS_84;
    }

    private void startLoopCheck(long delay) {
        // Cancelling first keeps at most one check task alive.
        stopLoopCheck();
        logInfo("startLoopCheckLoc");
        locationCheckTask = ThreadUtils.schedule(this::startLocate, delay, 36000L);
    }

    private void stopLoopCheck() {
        if (locationCheckTask != null) {
            try {
                // cancel(true) may interrupt a running startLocate; the handle is cleared even if
                // cancel throws.
                boolean cancelFlag = locationCheckTask.cancel(true);
                logInfo("stopLoopCheckLoc " + cancelFlag);
            } finally {
                locationCheckTask = null;
            }
        }
    }

    private boolean isLocateAllowed() {
        boolean online = OnlineStateManager.getInstance().isOnline();
        // Being online or serving always allows locating; the remaining checks apply only to an
        // offline, idle driver, in the order audit, foreground, then cache freshness.
        if (online || OrderServingService.getInstance().isServing()) {
            return true;
        }
        if (!UserInfoProvider.getInstance().getAuditInfo().isAudited()) {
            logInfo("loc disable. (not audited)");
            return false;
        }
        if (!EventService.getInstance().isAppForeground()) {
            logInfo("loc disable. (run on background)");
            return false;
        }
        // A fix newer than 35 s means an offline driver needs no new locate yet.
        if (cachedLocation.isValid()) {
            logInfo("loc disable. (mLatestLoc is valid: " + cachedLocation + ") ");
            return false;
        }
        return true;
    }

    static void logInfo(String msg) {
        logError(msg, null);
    }

    static void logError(String msg, Throwable tr) {
        // Every message goes to both the log and the info channels of Logger2; logInfo passes a
        // null throwable.
        Logger2.getInstance().log("LocationService -> ", msg, tr);
        Logger2.getInstance().info("LocationService -> ", msg, tr);
    }
}
