/*
 * Sends hot-map analytics events through the shared EventTracker. Each static method maps one user
 * action or page display to a fixed event name. Some also attach a small extras map built from the
 * tapped destination or the popup title.
 */
package com.didi.sdk.foundation.map;

import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.foundation.map.hotmap.mode.XHotMapInfoResponse;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.HashMap;
import java.util.Map;

public class HotMapTracker {
    public static void trackPageShow() {
        EventTracker.getInstance().trackEvent("kf_hotmap_pg_sw");
    }

    /**
     * A null destination sends nothing. Each field that isBlankText reports blank is sent as "0".
     * For example, recType "" with distDesc "3km" reports is_red=0 and route=3km.
     */
    public static void trackGuideClick(XHotMapInfoResponse.XHotMapInfo.DispCenter destCenter) {
        if (destCenter == null) {
            return;
        }

        Map<String,Object> extrasTypeMap = new HashMap<>();
        // The three keys are filled independently, so a partly filled center still sends one event
        // with all three keys present.
        extrasTypeMap.put("is_red", (SpannableUtilsKt.isBlankText(destCenter.recType)) ? "0" : destCenter.recType);
        extrasTypeMap.put("route", (SpannableUtilsKt.isBlankText(destCenter.distDesc)) ? "0" : destCenter.distDesc);
        extrasTypeMap.put("time", (SpannableUtilsKt.isBlankText(destCenter.etaDesc)) ? "0" : destCenter.etaDesc);

        EventTracker.getInstance().trackEvent("kf_hotmap_guide_ck", extrasTypeMap);
    }

    public static void trackBackClick() {
        EventTracker.getInstance().trackEvent("kf_hotmap_back_ck");
    }

    public static void trackRoadStatusClick() {
        EventTracker.getInstance().trackEvent("kf_hotmap_road_status_ck");
    }

    public static void trackRefreshClick() {
        EventTracker.getInstance().trackEvent("kf_hotmap_refresh_ck");
    }

    /**
     * A title that isBlankText reports blank is sent as an empty popup_txt. The three
     * confirm-popup click methods below use the same rule, each under its own event name.
     */
    public static void trackConfirmPopupShow(String title) {
        Map<String,Object> extrasTypeMap = new HashMap<>();
        extrasTypeMap.put("popup_txt", (SpannableUtilsKt.isBlankText(title)) ? "" : title);
        EventTracker.getInstance().trackEvent("kf_hotmap_confirm_popup_sw", extrasTypeMap);
    }

    public static void trackOnlyGuideClick(String title) {
        Map<String,Object> extrasTypeMap = new HashMap<>();
        extrasTypeMap.put("popup_txt", (SpannableUtilsKt.isBlankText(title)) ? "" : title);
        EventTracker.getInstance().trackEvent("kf_hotmap_confirm_onlyguide_ck", extrasTypeMap);
    }

    public static void trackGoAndGuideClick(String title) {
        Map<String,Object> extrasTypeMap = new HashMap<>();
        extrasTypeMap.put("popup_txt", (SpannableUtilsKt.isBlankText(title)) ? "" : title);
        EventTracker.getInstance().trackEvent("kf_hotmap_confirm_goandguide_ck", extrasTypeMap);
    }

    public static void trackPopupCloseClick(String title) {
        Map<String,Object> extrasTypeMap = new HashMap<>();
        extrasTypeMap.put("popup_txt", SpannableUtilsKt.isBlankText(title) ? "" : title);
        EventTracker.getInstance().trackEvent("kf_hotmap_confirm_popup_close_ck", extrasTypeMap);
    }

}
