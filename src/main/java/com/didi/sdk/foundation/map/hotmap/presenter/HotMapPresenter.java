/*
 * Issues hot-map requests through a lazily created HotMapRequester and routes the answers to two
 * listener interfaces. requestHotMap sends the stored lastLevel and lastType, both -1 from the
 * constructor, with the caller's level, distance and area center, and its answer arrives in
 * xHotMapCallback, which checks errno and parses the JSON with Gson for XHotMapListener. The two
 * NHotMapInfo callbacks first run onResponseFinished, which dismisses the dialog on the current
 * activity, then convert the entity through HotMapInfoConverter for HotMapListener; on failure
 * they hand over an empty result instead.
 */
package com.didi.sdk.foundation.map.hotmap.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.map.hotmap.HotMapCardHolder;
import com.didi.sdk.foundation.map.hotmap.mode.HotMapDisplay;
import com.didi.sdk.foundation.map.hotmap.mode.NHotMapInfo;
import com.didi.sdk.foundation.map.hotmap.mode.XHotMapInfoResponse;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class HotMapPresenter {
    /**
     * Receives both the raw JSON string and the parsed info object on success, and only the spm on
     * any failure.
     */
    public interface XHotMapListener {
        void onXHotMapFailed(String spm);
        void onXHotMapLoaded(String response, XHotMapInfoResponse.XHotMapInfo xHotMapInfo);
    }

    public interface HotMapListener {
        /**
         * Both failure callbacks pass isCacheUse as true together with an empty display from the
         * converter.
         */
        void onHotMapFailed(String spm, BaseNetResponse response, boolean isCacheUse, HotMapDisplay populatedModel);
        void onHotMapLoaded(HotMapDisplay populatedModel);
        void onHotMapRefreshed(HotMapDisplay populatedModel);
    }
    // region fields
    private final Activity activity;
    /**
     * Both success callbacks call extractAreas on the entity before convertToHotMap or
     * convertRefresh.
     */
    private final HotMapInfoConverter model;

    /**
     * Created on the first requestHotMap call and reused afterwards.
     */
    private HotMapRequester hotMapRequest;

    private HotMapListener listener;

    private XHotMapListener xListener;

    /**
     * lastLevel and lastType are set to -1 in the constructor and sent with every request.
     */
    private int lastLevel;
    private int lastType;
    private String productCategory;
    /**
     * Stays 0 when the provider's string is null or not an integer, since the parse exception is
     * swallowed.
     */
    private int configLevel;
    private int retryCount=0;
    private double lastDistance = 0;

    private boolean loading = false;
    private boolean enabled = true;
    private boolean paused = false;
    private boolean requesting = false;

    private boolean panelVisible = false;    // reset on onResponseFinished()

    private final HotMapCardHolder view;
    // endregion

    // region fields callbacks
    private final NetCallback<NHotMapInfo> hotMapCallback = new NetCallback<NHotMapInfo>() {
        // onResponseFinished runs before the listener check, so the dialog is dismissed even when
        // no listener is attached.
        @Override public void onFailure(String spm, BaseNetResponse error) {
            onResponseFinished();

            if (listener != null) {
                HotMapDisplay expired = model.buildEmptyResult();
                listener.onHotMapFailed(spm, error, true, expired);
            }
        }

        @Override public void onSuccess(String spm, NHotMapInfo entity) {
            onResponseFinished();

            if (listener != null) {
                model.extractAreas(entity);
                HotMapDisplay populatedModel = model.convertToHotMap(entity);
                listener.onHotMapLoaded(populatedModel);
            }
        }
    };
    
    // callback that delivers refreshed hot-map data
    private final NetCallback<NHotMapInfo> hotMapLatestCallback = new NetCallback<NHotMapInfo>() {
        @Override public void onFailure(String spm, BaseNetResponse error) {
            onResponseFinished();

            if (listener != null) {
                HotMapDisplay expired = model.buildEmptyResult();
                listener.onHotMapFailed(spm, error, true, expired);
            }
        }

        // Same flow as hotMapCallback, except the entity goes through convertRefresh and is
        // reported through onHotMapRefreshed.
        @Override public void onSuccess(String spm, NHotMapInfo entity) {
            onResponseFinished();
            if (listener != null) {
                model.extractAreas(entity);
                HotMapDisplay refreshed = model.convertRefresh(entity);
                listener.onHotMapRefreshed(refreshed);
            }
        }
    };
    /**
     * Unlike the two callbacks above, this one never calls onResponseFinished, so no dialog is
     * dismissed on this path.
     */
    private final NetCallback<String> xHotMapCallback = new NetCallback<String>() {
        @Override
        public void onFailure(String spm, BaseNetResponse error) {
            if (xListener != null){
                xListener.onXHotMapFailed(spm);
            }

        }

        @Override
        public void onSuccess(String spm, String xHotMapConfig) {
            // optInt returns 0 for a missing key, so a body such as "{}" counts as success and
            // reaches Gson; any exception from JSONObject or Gson ends as onXHotMapFailed with the
            // same spm.
            try {
                JSONObject jsonObject  = new JSONObject(xHotMapConfig);
                int errno = jsonObject.optInt("errno");
                if (errno == 0){
                    if (xListener != null){
                        XHotMapInfoResponse entity = (new Gson()).fromJson(xHotMapConfig, XHotMapInfoResponse.class);
                        xListener.onXHotMapLoaded(xHotMapConfig,entity.xHotMapInfo);
                    }
                }else {
                    if (xListener != null){
                        xListener.onXHotMapFailed(spm);
                    }
                }
            }catch (Exception e){
                if (xListener != null){
                    xListener.onXHotMapFailed(spm);
                }
            }
        }
    };

    // endregion

    // region-1: public api, interface, enums
    public HotMapPresenter(final Activity activity, final HotMapCardHolder view) {
        this.activity = activity;
        this.model = new HotMapInfoConverter();

        lastLevel = -1;
        lastType = -1;

        //b) get productCategory
        productCategory = UserInfoProvider.getInstance().getProductCategory();

        //c) get config level
        try {
            // Integer.parseInt throws on null or non-numeric text, for example "A2", and the empty
            // catch leaves configLevel at 0.
            this.configLevel = Integer.parseInt(UserInfoProvider.getInstance().getConfigLevel());
        } catch (Exception e) {
        }

        this.view = view;
    }

    public void setXListener(XHotMapListener listener){
        xListener = listener;
    }

    /**
     * @param level the level of request hotmap
     * @param distance the distance of request hotmap
     */
    public void requestHotMap(Context context,
        int level, double distance, double areaLatitude, double areaLonggitude) {
        // Returns silently with a null context or no view holder; no listener is told.
        if (context == null || view == null) {
            return;
        }

        if (hotMapRequest == null) {
            hotMapRequest = new HotMapRequester();
        }

        // roomId "-1" and driverInfoUpTime 0 are sent as fixed values on every request.
        String roomId = "-1";
        int driverInfoUpTime = 0;
        // The answer goes to xHotMapCallback, so it reaches XHotMapListener as a raw string, not
        // the NHotMapInfo callbacks.
        hotMapRequest.requestHotMap(context, roomId, driverInfoUpTime, lastLevel, lastType, level, distance, 1, new LatLng(areaLatitude, areaLonggitude), xHotMapCallback);
    }

    /**
     * Works on the app's current FragmentActivity from AppContextProvider, not the activity field;
     * panelVisible is cleared and the dialog dismissed only while that activity is alive.
     */
    private void onResponseFinished() {
        FragmentActivity globalActivity = AppContextProvider.getInstance().getCurrentActivity();

        // dismiss the dialog only while the activity is still alive
        boolean isCarActivityDestroyed = AndroidUtil.isActivityDestroyed(globalActivity);

        if (!isCarActivityDestroyed) {
            if (panelVisible) {
                panelVisible = false;
            }

            DialogManager.getInstance().dismiss(globalActivity);
        }
    }

    public void updateHotMapOverlay(Context context, final double latitude, final double longitude, final int level, String ext_title, String subtitle, String href,
        String iconUrl, String priority, String weight) {
    }

    // endregion
}
