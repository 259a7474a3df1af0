/*
 * Holds the listen-mode settings as a process-wide singleton: the full server response lives in
 * memory and as JSON in the "mode_setting_config" preferences, while order mode, auto-grab flag,
 * receive level type and destination are stored as separate keys. applyResponse resets first, then
 * saves the JSON and copies fields out for a response with data, and getResponse lazily rebuilds
 * the memory copy from the stored JSON.
 */
package com.didi.sdk.business.modesettings;

import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.modesettings.model.ListenModeResponse;
import com.didi.sdk.business.modesettings.model.OtherData;
import com.didi.sdk.business.modesettings.model.RealItems;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.google.gson.Gson;

public final class ModeSettingStore {
    /**
     * Created lazily under the class lock by getInstance; the constructor already loads any stored
     * response.
     */
    private static ModeSettingStore instance;

    private final PreferenceStore.PreferenceValue sharedPrefs;
    private ListenModeResponse cachedResponse;
    /**
     * In-memory destination name that takes precedence over the stored one in getDestName.
     */
    private String destName;  // 目的地名

    private ModeSettingStore() {
        sharedPrefs = ModeSettingsKt.getConfig("mode_setting_config");
        cachedResponse = getResponse();
    }

    public static synchronized ModeSettingStore getInstance() {
        if (instance == null) {
            instance = new ModeSettingStore();
        }
        return instance;
    }

    /**
     * Reset runs before the null check, so passing null or a response without data clears the
     * cached JSON and destination and sets order mode back to 3.
     */
    public void applyResponse(ListenModeResponse response) {
        reset();
        if (response == null || response.data == null) {
            return;
        }
        saveResponse(response);
    }

    public ListenModeResponse getResponse() {
        if (cachedResponse == null) {
            synchronized (ModeSettingStore.class) {
                if (cachedResponse == null) {
                    // The JSON is read before applyResponse's reset removes it and is then written
                    // back by saveResponse, so an intact cache survives the reload; a blank or
                    // unparsable cache leaves the store reset and null is returned.
                    applyResponse(readCachedResponse());
                }
            }
        }
        return cachedResponse;
    }

    public ListenModeResponse readCachedResponse() {
        final String json = sharedPrefs.getString("mode_setting_sp", null);
        if (SpannableUtilsKt.isBlankText(json)) {
            return null;
        }

        ListenModeResponse response = null;
        try {
            // Any parse error is logged and yields null instead of propagating.
            response = new Gson().fromJson(json, ListenModeResponse.class);
        } catch (Exception e) {
            ModeSettingsKt.logError("Failed to parse modesettings cache. ", e);
        }
        return response;
    }

    public void clearCache() {
        cachedResponse = null;
        sharedPrefs.remove("mode_setting_sp");
    }

    public void setOrderMode(int value) {
        // Only 1 to 3 are stored; 0 or 4, for example, are ignored and the previous value stays.
        if (value > 0 && value < 4) {
            sharedPrefs.putInt("order_mode", value);
        }
    }

    public int getOrderMode() {
        // Falls back to 3, the same value reset writes, when nothing is stored.
        return sharedPrefs.getInt("order_mode", 3);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setOrderAssignGrab(int value) {
        sharedPrefs.putInt("order_assign_grab", value);
    }

    public void setAutoGrabFlag(int value) {
        sharedPrefs.putInt("auto_grab_flag", value);
    }

    public int getAutoGrabFlag() {
        return sharedPrefs.getInt("auto_grab_flag", 0);
    }

    public void setReceiveLevelsType(int value) {
        sharedPrefs.putInt("receiveLevelsType", value);
    }

    public int getReceiveLevelsType() {
        return sharedPrefs.getInt("receiveLevelsType", 268435456);
    }

    public void setDestName(String name) {
        destName = name;
        sharedPrefs.putString("dest_name", name);
    }

    public void setDestAddress(String address) {
        sharedPrefs.putString("dest_address", address);
    }

    public void setDestLat(double lat) {
        sharedPrefs.putString("dest_lat_d", Double.toString(lat));
    }

    public void setDestLng(double lng) {
        sharedPrefs.putString("dest_lng_d", Double.toString(lng));
    }

    public String getDestName() {
        // After reset the field is null, so the stored value is read, with "" when the key is
        // absent.
        return destName != null ? destName : sharedPrefs.getString("dest_name", "");
    }

    public void reset() {
        clearCache();
        setDestName(null);
        setDestAddress(null);
        setDestLat(0);
        setDestLng(0);
        setOrderAssignGrab(-1);
        setOrderMode(3);
    }

    private void saveResponse(final ListenModeResponse response) {
        // The memory copy is set before the JSON write, so a serialization failure is only logged
        // and getResponse still returns this response.
        cachedResponse = response;
        try {
            sharedPrefs.putString("mode_setting_sp", new Gson().toJson(response));
        } catch (Exception e) {
            ModeSettingsKt.logError("ModeSettingSP -> Failed to save mode settings json.", e);
        }
        final ListenModeResponse.Data data = response.data;
        final OtherData otherData = data.otherData;
        if (otherData != null) {
            setAutoGrabFlag(otherData.autoGrabFlag);
            setReceiveLevelsType(otherData.receiveLevelType);
        }
        // Every applied response switches order mode to 1, replacing the 3 written by the
        // preceding reset.
        setOrderMode(1);

        // Destination keys are only overwritten when the response carries an address; otherwise
        // they keep the cleared values from reset.
        final RealItems.Address address = findRealDestAddress(data);
        if (address != null) {
            setDestName(address.destName);
            setDestAddress(address.destAddress);
            setDestLat(parseCoordinate(address.destLat));
            setDestLng(parseCoordinate(address.destLng));
        }
    }

    private RealItems.Address findRealDestAddress(ListenModeResponse.Data data) {
        if (data.realOrder == null) {
            return null;
        }
        if (data.realOrder.items == null) {
            return null;
        }
        if (data.realOrder.items.realDest == null) {
            return null;
        }
        if (data.realOrder.items.realDest.destSetBoxData == null) {
            return null;
        }
        if (data.realOrder.items.realDest.destSetBoxData.addrInfo == null) {
            return null;
        }
        return data.realOrder.items.realDest.destSetBoxData.addrInfo.value;
    }

    /**
     * A null or non-numeric string becomes 0: "116.4" gives 116.4, while "" gives 0.
     */
    private double parseCoordinate(String coordinate) {
        double value;
        try {
            value = Double.parseDouble(coordinate);
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }
}
