/*
 * Stores values from the host app as strings in one private preferences file, with extras kept in
 * the same file under a key prefix. getExtraParams selects the prefixed keys and strips the
 * prefix. getParam reads a plain key and, for "token" only, falls back to the outToken of the
 * params PayParamsHolder holds. Writes use apply, so they are queued rather than written before
 * return.
 */
package com.kf.universal.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.kf.universal.base.a.PayParamsHolder;
import com.kf.universal.open.param.UniversalPayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Common request values the host app leaves for the pay SDK (setParam / setExtraParam). The token
 * falls back to the one of the checkout being shown (PayParamsHolder), so a request never loses it.
 */
public final class PayParamsUtil {
    private static final String FILE = "universal_pay_params";
    /**
     * Keeps extras apart from plain params in the shared file: setExtraParam(ctx, "city", v)
     * stores the key "extra.city".
     */
    private static final String EXTRA_PREFIX = "extra.";

    private PayParamsUtil() {
    }

    public static void setParam(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setExtraParam(Context context, String key, String value) {
        prefs(context).edit().putString(EXTRA_PREFIX + key, value).apply();
    }

    public static String getParam(Context context, String key) {
        String v = prefs(context).getString(key, null);
        // A stored value always wins; an unset token gives the held params' outToken, or null when
        // no params are held.
        if (v == null && "token".equals(key)) {
            UniversalPayParams p = PayParamsHolder.INSTANCE.getParams();
            v = p == null ? null : p.outToken;
        }
        return v;
    }

    public static Map<String, Object> getExtraParams(Context context) {
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
            if (e.getKey().startsWith(EXTRA_PREFIX) && e.getValue() != null) {
                out.put(e.getKey().substring(EXTRA_PREFIX.length()), e.getValue());
            }
        }
        return out;
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so the same file is read whatever context the caller
        // passes.
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
