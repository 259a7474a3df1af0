/*
 * Starts in-app driving navigation to a destination. The public entry points chain into one
 * another: startNav, then startNavBetween, then startNavWithFlag, then startOutNav2. Each link
 * fills in defaults: the current driver location as the start, a business id derived from the app,
 * no child-order flag, and empty from and loginFrom strings. startOutNav2 checks the activity and
 * both coordinates and logs the request. When the points are more than 10 meters apart, it
 * prepares the map and launches SelfNaviActivity with driver details from UserInfoProvider.
 * Otherwise it speaks and toasts a "too close" prompt.
 */
package com.didi.sdk.foundation.map.navi;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.didi.common.map.model.LatLng;
import com.didi.nav.driving.sdk.navi.SelfNaviActivity;
import com.didi.nav.driving.sdk.navi.SelfNaviDriverInfo;
import com.didi.nav.sdk.common.utils.ToastUtil;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didichuxing.map.maprouter.sdk.base.IHeatNavEntrance;
import com.zenvinia.driver.location.DriverLocationManager;
import com.zenvinia.driver.map.MapManager;
import com.zenvinia.driver.util.LatLngUtils;
import com.zenvinia.driver.util.StringUtils;

/**
 * 使用驾驶服务
 */

final public class DMapNavi {


    /**
     * The start point comes from DriverLocationManager. If it is null, startOutNav2 only logs a
     * coordinate error and no navigation begins.
     */
    public static void startNav(final FragmentActivity activity, final LatLng end, String endAddr, int orderType) {
        LatLng start = DriverLocationManager.getInstance().getCurrentLatLng();
        startNavBetween(activity, start, end, endAddr, getNaviId(), orderType);
    }

    public static void startNavBetween(final FragmentActivity activity, final LatLng start, final LatLng end,
                                       String endAddr, int businessId, int orderType) {
        startNavWithFlag(activity, start, end, endAddr, businessId, orderType, false);
    }

    /**
     * isChildOrderNav arrives in startOutNav2 as isTravel, where true sets the driver's travel
     * flag to "1".
     */
    public static void startNavWithFlag(final FragmentActivity activity, final LatLng start, final LatLng end,
                                        String endAddr, int businessId, int orderType, boolean isChildOrderNav) {
        startOutNav2(activity, start, end, endAddr, businessId, orderType, isChildOrderNav, "", "");
    }

    /**
     * Nothing is returned. Every failure path only logs, and endAddr is used solely in the log
     * message.
     */
    public static void startOutNav2(final FragmentActivity activity,final LatLng start, final LatLng end,
                                    String endAddr, final int businessId, final int orderType, final boolean isTravel,
                                    final String from, final String loginFrom) {
        if (activity == null) {
            Logger2.getInstance().info("DMapNavi:startOutNav->activity is null");
            return;
        }
        // Null points are logged as empty strings so that building the message cannot throw.
        String logStart = start == null ? "" : start.toString();
        String logEnd = end == null ? "" : end.toString();
        String classname = activity.getClass().getSimpleName();
        Logger2.getInstance().info("DMapNavi:startOutNav(" + classname + ", " + logStart + ", " + logEnd + ", " + endAddr + ")");
        // Both points must be non-null and pass LatLngUtils.isValid before either navigation or
        // the too-close prompt happens.
        if (start != null && end != null && LatLngUtils.isValid(start.latitude, start.longitude)
                && LatLngUtils.isValid(end.latitude, end.longitude)) {
          if (isLongDistance(start, end)) {
              // The map is prepared before the navigation activity is started.
              MapManager.prepareNavigation(activity);
              Logger2.getInstance().info("DMapNavi:startOutNav->use new self nav)");
              SelfNaviDriverInfo driver = new SelfNaviDriverInfo();
              driver.setBusinessId(businessId);
              driver.setOrderType(orderType);
              driver.setDriverId(String.valueOf(UserInfoProvider.getInstance().getDriverId()));
              driver.setPhone(UserInfoProvider.getInstance().getPhone());
              driver.setToken(UserInfoProvider.getInstance().getToken());
              driver.setFrom(from);
              driver.setLoginFrom(loginFrom);
              // When isTravel is false, the travel field is left at whatever SelfNaviDriverInfo
              // holds by default.
              if (isTravel) {
                  driver.setTravel("1");
              }
              // Coordinates are copied into the other map library's LatLng type that
              // SelfNaviActivity accepts, and the user ticket is passed alongside.
              SelfNaviActivity.start(activity, new com.didi.map.outer.model.LatLng(start.latitude, start.longitude),
                      new com.didi.map.outer.model.LatLng(end.latitude, end.longitude), driver, UserInfoProvider.getInstance().getTicket());
          } else {
              // 起终点过近时播报并提示
              TtsPlayer.getInstance().play(StringUtils.getString(activity, 2131755406), 2);
              ToastUtil.show(activity, 2131755406);
          }
        } else {
            Logger2.getInstance().info("DMapNavi:startOutNav->LatLng is error");
        }
    }

    /**
     * Location.distanceBetween writes the distance in meters into meters[0]. Points exactly 10 m
     * apart return false and get the too-close prompt, while 10.5 m returns true.
     */
    private static boolean isLongDistance(LatLng start, LatLng end) {
        float[] meters = new float[1];
        android.location.Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, meters);
        double distance = meters[0];
        return distance > 10;
    }

    /**
     * First parses the app id as an int. If that throws, it parses the platform type instead, and
     * any exception from that second parse reaches the caller.
     */
    static int getNaviId() {
        int naviid;
        try {
            naviid = Integer.parseInt(String.valueOf(AppInfoService.getService().getAppId()));
        } catch (Exception e) {
            naviid = Integer.parseInt(AppInfoService.getService().getPlatformType());
        }
        return naviid;
    }

    /**
     * A stateless Parcelable callback: writeToParcel writes nothing, and the Parcel constructor
     * reads nothing.
     */
    private static class NavTtsBroadcast implements IHeatNavEntrance.NavTtsBroadcastCallback{

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public NavTtsBroadcast(Parcel source){

        }

        /**
         * Parcelable needs a static CREATOR. It delegates to the two helpers below, which build a
         * fresh instance or array regardless of parcel contents.
         */
        public static final Parcelable.Creator<NavTtsBroadcast> CREATOR = new Parcelable.Creator<NavTtsBroadcast>() {

            @Override
            public NavTtsBroadcast createFromParcel(Parcel source) {
                return parseTts(source);
            }

            @Override
            public NavTtsBroadcast[] newArray(int size) {
                return newTtsArray(size);
            }

            public NavTtsBroadcast parseTts(Parcel parcel){
                return new NavTtsBroadcast(parcel);
            }

            public NavTtsBroadcast[] newTtsArray(int size){
                return new NavTtsBroadcast[size];
            }


        };

    }

}
