/*
 * Holds one run's id, business code, language and launch parameters, read once from a LaunchConfig
 * by from(). The params field keeps the same JSONObject it was given, so later changes to that
 * object show through getParams and getParam.
 */
package com.didi.greatwall.frame.model;

import com.didi.greatwall.frame.launch.LaunchConfig;

import org.json.JSONObject;

/** One run of the chain: its id, business code, language and launch parameters. */
public class GreatWallTask {
    private final String greatId;
    private final int bizCode;
    private final String language;
    private final JSONObject params;

    public GreatWallTask(String greatId, int bizCode, String language, JSONObject params) {
        this.greatId = greatId;
        this.bizCode = bizCode;
        this.language = language;
        this.params = params;
    }

    public static GreatWallTask from(LaunchConfig config) {
        JSONObject p = config.getParams();
        // With no params, bizCode is 0 and language is "zh-CN". With params, optInt also gives 0
        // for a missing or non-numeric bizCode, and a missing language still falls back to
        // "zh-CN".
        return new GreatWallTask(config.getGreatId(), p == null ? 0 : p.optInt("bizCode"),
                p == null ? "zh-CN" : p.optString("language", "zh-CN"), p);
    }

    public String getGreatId() { return greatId; }
    public int getBizCode() { return bizCode; }
    public String getLanguage() { return language; }
    public JSONObject getParams() { return params; }

    public Object getParam(String key, Object def) {
        if (params == null || !params.has(key)) {
            return def;
        }
        Object v = params.opt(key);
        // A nested object comes back as its JSON text, so {"a":1} stored under the key yields the
        // string "{\"a\":1}". Every other value, arrays included, is returned as stored.
        return v instanceof JSONObject ? v.toString() : v;
    }

    @Override
    public String toString() {
        // Only the id and bizCode are printed; language and params stay out of log lines.
        return "GreatWallTask{greatId=" + greatId + ", bizCode=" + bizCode + "}";
    }
}
