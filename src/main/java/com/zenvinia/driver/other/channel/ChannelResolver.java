/*
 * Reads the channel name and id from the application's manifest meta-data through the app context,
 * falling back to fixed defaults, and keeps the first id it sees in private shared preferences.
 * getChannelId stores its result only while nothing is stored yet, so later runs with another id
 * keep the first one. getInitialChannelId returns the stored id, or on a first call reads the
 * current id, which also stores it.
 */
package com.zenvinia.driver.other.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.didi.sdk.business.api.AppContextProvider;

/**
 * The distribution channel the app was built for, from the manifest's meta-data ("CHANNEL",
 * "CHANNEL_ID"), and the channel of the first install, kept from the first read.
 */
public final class ChannelResolver {

    static final String DEFAULT_CHANNEL = "official";
    static final String DEFAULT_CHANNEL_ID = "0";
    private static final String PREFS = "channel_info";
    private static final String KEY_INITIAL = "initial_channel_id";

    private ChannelResolver() {
    }

    public static String getDefaultChannel() {
        String c = metaData("CHANNEL");
        return c == null ? DEFAULT_CHANNEL : c;
    }

    public static String getChannelId() {
        String id = metaData("CHANNEL_ID");
        id = id == null ? DEFAULT_CHANNEL_ID : id;
        // Every read attempts the store, and the contains check makes only the first one stick.
        rememberInitial(id);
        return id;
    }

    /** The channel id of the first run on this device. */
    public static String getInitialChannelId() {
        SharedPreferences p = prefs();
        String initial = p == null ? null : p.getString(KEY_INITIAL, null);
        // With no app context there are no prefs, so the current id is returned and nothing can be
        // kept.
        return initial != null ? initial : getChannelId();
    }

    private static void rememberInitial(String id) {
        SharedPreferences p = prefs();
        if (p != null && !p.contains(KEY_INITIAL)) {
            // apply writes in the background, and the in-memory value is visible at once to the
            // next contains check.
            p.edit().putString(KEY_INITIAL, id).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context c = AppContextProvider.getInstance().getContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String metaData(String key) {
        Context c = AppContextProvider.getInstance().getContext();
        if (c == null) {
            return null;
        }
        try {
            ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            Bundle md = ai.metaData;
            Object v = md == null ? null : md.get(key);
            // String.valueOf also covers numeric meta-data, which the manifest delivers as an
            // Integer rather than a String.
            return v == null ? null : String.valueOf(v);
        } catch (PackageManager.NameNotFoundException e) {
            // Handled like absent meta-data, so callers fall back to the defaults.
            return null;
        }
    }
}
