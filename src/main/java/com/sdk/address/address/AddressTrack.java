/*
 * Builds a flat attribute map for each action on the address page and hands it to
 * OmegaSDK.trackEvent under a fixed event name. The shared attrs helper supplies the address type
 * and city id from the AddressParam, plus the query when there is one. Single methods add their
 * own keys, such as the chosen city, a poi id, the list zone and position, or a search id.
 */
package com.sdk.address.address;


import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.HashMap;
import java.util.Map;

/** The address page's analytics: each user action becomes an Omega event with the page's address type and query. */
public final class AddressTrack {

    /**
     * Never instantiated; every member is static.
     */
    private AddressTrack() {
    }

    /**
     * A null param or null query leaves its keys out instead of storing nulls. For example,
     * trackPageShow(param) with a non-null param sends only address_type and city_id.
     */
    private static Map<String, Object> attrs(AddressParam param, String query) {
        Map<String, Object> attrs = new HashMap<>();
        if (param != null) {
            attrs.put("address_type", param.addressType);
            attrs.put("city_id", param.city_id);
        }
        if (query != null) {
            attrs.put("query", query);
        }
        return attrs;
    }

    public static void trackPageShow(AddressParam param) {
        OmegaSDK.trackEvent("poi_sug_page_show", attrs(param, null));
    }

    /**
     * The visible flag is added after the shared keys, so it cannot collide with them.
     */
    public static void trackPageVisible(AddressParam param, boolean visible) {
        Map<String, Object> attrs = attrs(param, null);
        attrs.put("visible", visible);
        OmegaSDK.trackEvent("poi_sug_page_visible", attrs);
    }

    public static void trackClearQuery(AddressParam param) {
        OmegaSDK.trackEvent("poi_sug_clear_query", attrs(param, null));
    }

    public static void trackCancel(AddressParam param, String query) {
        OmegaSDK.trackEvent("poi_sug_cancel", attrs(param, query));
    }

    public static void trackCityClick(AddressParam param, String query) {
        OmegaSDK.trackEvent("poi_sug_city_click", attrs(param, query));
    }

    /**
     * selected_city_id and city_query are added only when given. query is the place query, and
     * cityQuery is the text typed in the city filter.
     */
    public static void trackCitySelected(AddressParam param, RpcCity city, String query, String cityQuery) {
        Map<String, Object> attrs = attrs(param, query);
        if (city != null) {
            attrs.put("selected_city_id", city.cityId);
        }
        if (cityQuery != null) {
            attrs.put("city_query", cityQuery);
        }
        OmegaSDK.trackEvent("poi_sug_city_selected", attrs);
    }

    public static void trackCityFilter(AddressParam param, String query, String filter) {
        Map<String, Object> attrs = attrs(param, query);
        attrs.put("city_filter", filter);
        OmegaSDK.trackEvent("poi_sug_city_filter", attrs);
    }

    /**
     * home must be non-null, because its poi_id is read without a check.
     */
    public static void trackHomeClick(AddressParam param, RpcCommonPoi home) {
        Map<String, Object> attrs = attrs(param, null);
        attrs.put("poi_id", home.poi_id);
        OmegaSDK.trackEvent("poi_sug_home_click", attrs);
    }

    /**
     * Same precondition as trackHomeClick: company must be non-null.
     */
    public static void trackCompanyClick(AddressParam param, RpcCommonPoi company) {
        Map<String, Object> attrs = attrs(param, null);
        attrs.put("poi_id", company.poi_id);
        OmegaSDK.trackEvent("poi_sug_company_click", attrs);
    }

    /**
     * zone and pos are put even when null, unlike poi_id and search_id, which are skipped for a
     * null poi or recSugInfo.
     */
    public static void trackSugItemClick(AddressParam param, RpcPoiBaseInfo poi, String query, String zoneIndex, String pos, RpcRecSug.RecSugInfo recSugInfo) {
        Map<String, Object> attrs = attrs(param, query);
        if (poi != null) {
            attrs.put("poi_id", poi.poi_id);
        }
        attrs.put("zone", zoneIndex);
        attrs.put("pos", pos);
        if (recSugInfo != null) {
            attrs.put("search_id", recSugInfo.searchId);
        }
        OmegaSDK.trackEvent("poi_sug_item_click", attrs);
    }

    /**
     * Sent without an attribute map, so this event carries neither address type nor query.
     */
    public static void trackExtraClick() {
        OmegaSDK.trackEvent("poi_sug_extra_click");
    }
}
