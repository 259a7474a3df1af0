/*
 * Holds immutable launch settings built from a Context and a JSON params object through the nested
 * builder. The constructor reads token, greatId, data, debug, debugEnv and step out of params
 * once, each with a default. optValue chooses the JSONObject opt method by the runtime type of the
 * default, and toString renders the fields back as a JSON string.
 */
package com.didi.greatwall.frame.launch;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchConfig {
    private final Context context;
    private final JSONObject params;

    private final String token;
    private final String greatId;
    private final String data;
    private final boolean debug;
    private final String step;
    private final String debugEnv;

    private LaunchConfig(LaunchConfigBuilder configBuilder) {
        this.context = configBuilder.context;
        this.params = configBuilder.params;
        // Each value is read once, here, so later edits to the params object do not change these
        // fields.
        this.token = (String) optValue("token", "");
        this.greatId = (String) optValue("greatId", "");
        this.data = (String) optValue("data", "");
        // The cast unboxes the Boolean from optValue; with null params the default itself comes
        // back, so debug is false.
        this.debug = (boolean) optValue("debug", false);
        this.debugEnv = (String) optValue("debugEnv", "");
        this.step = (String) optValue("step", "");
    }

    /**
     * The default's runtime type picks the typed opt call. A String default uses optString, which
     * turns, for example, a stored number 5 into "5". An unlisted or null default falls to opt.
     * With null params the default is returned as is.
     */
    public <T> Object optValue(String key, T t) {
        if (params != null) {
            if (t instanceof String) {
                return params.optString(key, (String) t);
            } else if (t instanceof Integer) {
                return params.optInt(key, (Integer) t);
            } else if (t instanceof Boolean) {
                return params.optBoolean(key, (Boolean) t);
            } else if (t instanceof Long) {
                return params.optLong(key, (Long) t);
            } else if (t instanceof Double) {
                return params.optDouble(key, (Double) t);
            } else {
                // Here the default is ignored, and a missing key yields null.
                return params.opt(key);
            }
        } else {
            return t;
        }
    }

    public Context getContext() {
        return context;
    }

    public String getToken() {
        return token;
    }

    public String getGreatId() {
        return greatId;
    }

    public String getData() {
        return data;
    }

    public JSONObject getParams() {
        return params;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getStep() {
        return step;
    }

    public String getDebugEnv() {
        return debugEnv;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("greatId", greatId);
            json.put("token", token);
            json.put("data", data);
            json.put("debug", debug);
            json.put("debugEnv", debugEnv);
            json.put("step", step);
            // JSONObject.put with a null value removes the key, so a config built without params
            // has no "params" entry.
            json.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static final class LaunchConfigBuilder {
        private Context context;
        private JSONObject params;

        public LaunchConfigBuilder(final Context context) {
            // Only the application context is kept, so the config never holds the passed Activity.
            // A null context throws here.
            this.context = context.getApplicationContext();
        }

        /**
         * Optional: without it, params stays null and every field takes its default of "" or
         * false.
         */
        public LaunchConfigBuilder setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        public LaunchConfig build() {
            return new LaunchConfig(this);
        }
    }
}
