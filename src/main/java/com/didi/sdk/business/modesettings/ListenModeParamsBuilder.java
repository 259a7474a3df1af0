/*
 * Turns the edited listening-mode setting into one flat request map. The whole data object goes in
 * once as JSON, then the chosen values are copied out under their own keys: the auto-grab flag,
 * every switch of the filter and real-order sections by its button key, and the destination's
 * name, address and coordinates. need_verify_uuid is put first and is always present, even when
 * there is nothing else to send. Switches share the map with the fixed keys, so a later put under
 * the same key replaces the earlier value.
 */
package com.didi.sdk.business.modesettings;

import com.didi.sdk.business.modesettings.model.FiterOrder;
import com.didi.sdk.business.modesettings.model.ListenModeResponse;
import com.didi.sdk.business.modesettings.model.RealItems;
import com.didi.sdk.business.modesettings.model.Switch;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters of dSetListenModeNew, built from the edited settings: the whole setting as JSON
 * ("listen_mode"), and the chosen values flat (switches by their key, the destination, the date
 * limit). Equal inputs give equal maps (the tracker and the request build it twice).
 */
public final class ListenModeParamsBuilder {
    private ListenModeParamsBuilder() {
    }

    public static Map<String, Object> build(ListenModeResponse req, boolean needVerifyUuid) {
        // LinkedHashMap keeps insertion order, so two builds from equal inputs iterate the same
        // way as well as being equal.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("need_verify_uuid", needVerifyUuid ? 1 : 0);
        // A null request or null data yields a map holding only need_verify_uuid.
        if (req == null || req.data == null) {
            return params;
        }
        // A fresh Gson with default settings serialises the whole data object, so listen_mode
        // carries every section, including those also copied flat below.
        params.put("listen_mode", new Gson().toJson(req.data));
        if (req.data.otherData != null) {
            params.put("auto_grab_flag", req.data.otherData.autoGrabFlag);
        }
        FiterOrder fiterOrder = req.data.fiterOrder;
        if (fiterOrder != null && fiterOrder.settingItems != null) {
            putSwitches(params, fiterOrder.settingItems.buttonList);
        }
        // Real-order switches are put after the filter ones, so when both sections use one key the
        // real-order value wins; key k = 1 in the filter and 0 in the real order ends as 0.
        if (req.data.realOrder != null && req.data.realOrder.items != null) {
            putSwitches(params, req.data.realOrder.items.switches);
        }
        RealItems.RealDest dest = req.getRealDest();
        // The four destination keys are added only when every link down to the address value is
        // non-null; a partial chain adds none of them.
        if (dest != null && dest.destSetBoxData != null && dest.destSetBoxData.addrInfo != null
                && dest.destSetBoxData.addrInfo.value != null) {
            RealItems.Address address = dest.destSetBoxData.addrInfo.value;
            params.put("dest_name", address.destName);
            params.put("dest_address", address.destAddress);
            params.put("dest_lat", address.destLat);
            params.put("dest_lng", address.destLng);
        }
        return params;
    }

    /**
     * Null entries and entries without a key are skipped, but a null buttonValue is still put
     * under its key.
     */
    private static void putSwitches(Map<String, Object> params, List<Switch> switches) {
        if (switches == null) {
            return;
        }
        for (Switch s : switches) {
            if (s != null && s.buttonKey != null) {
                params.put(s.buttonKey, s.buttonValue);
            }
        }
    }
}
