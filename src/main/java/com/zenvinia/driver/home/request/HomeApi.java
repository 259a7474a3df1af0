/*
 * Static builders for the home page requests; each sends through NetClient and returns the handle
 * it gives back. Index menu, reward, pop info and heat map each keep a timestamp, and a call
 * within 1000 ms of the last accepted one returns null without sending. The pop-info-style
 * requests add lat and lng only when the location setting is enabled.
 */
package com.zenvinia.driver.home.request;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.LocationApi;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.zenvinia.driver.home.model.HomePopInfo;
import com.zenvinia.driver.home.model.HomeRewardInfo;
import com.zenvinia.driver.home.model.NIndexMenuResponse;

public class HomeApi {

    /**
     * Each holds the time of the last accepted call for one request; 0 means none yet, so the
     * first call always passes. Example: accepted at 10,000 ms, a call at 10,800 gives 800 ≤ 1000
     * and returns null; one at 11,001 is sent.
     */
    private static long lastIndexMenuTime = 0;
    private static long lastRewardTime = 0;
    private static long lastPopInfoTime = 0;
    private static long lastHeatMapTime = 0;
    /**
     * Cached once when the class loads and used by the location lookups below.
     */
    private static AppContext infoManager = AppContext.getInstance();

    public static Object getIndexMenu(boolean bigRadioSwitch, NetCallback<NIndexMenuResponse> result) {
        long now = System.currentTimeMillis();
        if (lastIndexMenuTime != 0 && (now - lastIndexMenuTime) <= 1000) {
            return null;
        }
        // The timestamp is stored before sending, so even a request that later fails blocks
        // repeats for one second.
        lastIndexMenuTime = now;
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        NetRequest netRequest = builder.setUrl(ServiceUrlProvider.getInstance().getIndexUrl())
                .setThreadType(ThreadType.WORKER)
                .setApi("dIndexNew")
                .addParam("city_id", AppContext.getInstance().getCityId())
                .addParam("display", bigRadioSwitch ? "0" : "1")
                .build();
        return NetClient.getInstance().send(netRequest, result);
    }

    public static Object getRewardInfo(NetCallback<HomeRewardInfo> result) {
        long now = System.currentTimeMillis();
        if (lastRewardTime != 0 && (now - lastRewardTime) <= 1000) {
            return null;
        }
        lastRewardTime = now;
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        NetRequest netRequest = builder.setUrl(ServiceUrlProvider.getInstance().getApiUrl())
                .setThreadType(ThreadType.WORKER)
                .setApi("dIndexActs")
                .addParam("city_id", AppContext.getInstance().getCityId())
                .setThreadType(ThreadType.WORKER)
                .build();
        return NetClient.getInstance().send(netRequest, result);
    }

    public static Object getPopInfo(NetCallback<HomePopInfo> result) {
        long now = System.currentTimeMillis();
        if (lastPopInfoTime != 0 && (now - lastPopInfoTime) <= 1000) {
            return null;
        }
        lastPopInfoTime = now;
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(ServiceUrlProvider.getInstance().getApiUrl())
                .setThreadType(ThreadType.WORKER).setApi("dGetActivityInfo")
                .addParam("city_id", AppContext.getInstance().getCityId())
                .setThreadType(ThreadType.WORKER);
        // Coordinates are added only when the setting is enabled and a location is known;
        // otherwise the request goes out without them.
        if (UserInfoProvider.getInstance().getLocationSetting().isEnabled()) {
            LocationApi.LatLng2 location = infoManager.getLatLng();
            if (location != null) {
                builder.addParam("lat", location.lat);
                builder.addParam("lng", location.lng);
            }
        }
        return NetClient.getInstance().send(builder.build(), result);
    }

    /**
     * Not throttled; it uses the same api as getPopInfo, told apart only by its data_tag.
     */
    public static Object getWillingWaitSubsidy(NetCallback<HomePopInfo> result) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(ServiceUrlProvider.getInstance().getApiUrl()).setApi("dGetActivityInfo")
                .addParam("city_id", AppContext.getInstance().getCityId())
                .setThreadType(ThreadType.WORKER)
                .addParam("data_tag", "willing_wait_subsidy");
        if (UserInfoProvider.getInstance().getLocationSetting().isEnabled()) {
            LocationApi.LatLng2 location = infoManager.getLatLng();
            if (location != null) {
                builder.addParam("lat", location.lat);
                builder.addParam("lng", location.lng);
            }
        }
        return NetClient.getInstance().send(builder.build(), result);
    }

    /**
     * Throttled by its own timestamp, so it neither blocks nor is blocked by getPopInfo although
     * both use the same api.
     */
    public static Object getHeatMapInfo(NetCallback<HomePopInfo> result) {
        long now = System.currentTimeMillis();
        if (lastHeatMapTime != 0 && (now - lastHeatMapTime) <= 1000) {
            return null;
        }
        lastHeatMapTime = now;
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(ServiceUrlProvider.getInstance().getApiUrl())
                .setApi("dGetActivityInfo")
                .addParam("city_id", AppContext.getInstance().getCityId())
                .setThreadType(ThreadType.WORKER)
                .addParam("data_tag", "heat_map");
        if (UserInfoProvider.getInstance().getLocationSetting().isEnabled()) {
            LocationApi.LatLng2 location = infoManager.getLatLng();
            if (location != null) {
                builder.addParam("lat", location.lat);
                builder.addParam("lng", location.lng);
            }
        }
        return NetClient.getInstance().send(builder.build(), result);
    }

    /**
     * Not throttled; coordinates come straight from AppContext's latitude and longitude getters,
     * with no null location check.
     */
    public static Object getCyborgDiversionInfo(NetCallback<HomePopInfo> result) {
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        builder.setUrl(ServiceUrlProvider.getInstance().getApiUrl())
                .setApi("dGetActivityInfo")
                .addParam("city_id", AppContext.getInstance().getCityId())
                .setThreadType(ThreadType.WORKER)
                .addParam("data_tag", "cyborg_diversion");
        if (UserInfoProvider.getInstance().getLocationSetting().isEnabled()) {
            builder.addParam("lat", AppContext.getInstance().getLatitude());
            builder.addParam("lng", AppContext.getInstance().getLongitude());
        }
        return NetClient.getInstance().send(builder.build(), result);
    }
}
