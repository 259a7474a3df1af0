// Stand-in for the maker's Apollo toggle SDK (com.didichuxing.apollo.sdk).
package com.didichuxing.apollo.sdk;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the maker's Apollo SDK: a toggle with its on/off state and parameters. */
public class Toggle implements IToggle {
    private final String name;
    private final boolean allow;
    private final Experiment experiment;

    public Toggle(String name, boolean allow, Map<String, Object> params) {
        this.name = name;
        this.allow = allow;
        this.experiment = new Experiment(params);
    }

    /** From a config value: true/false, 1/0, or {"allow": bool, "params": {...}}. */
    static Toggle fromJson(String name, Object value) {
        if (value instanceof Boolean) {
            return new Toggle(name, (Boolean) value, null);
        }
        if (value instanceof Number) {
            return new Toggle(name, ((Number) value).intValue() != 0, null);
        }
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            Object allow = o.opt("allow");
            boolean on = allow instanceof Boolean ? (Boolean) allow
                    : allow instanceof Number ? ((Number) allow).intValue() != 0 : o.optBoolean("allow", true);
            Map<String, Object> params = new LinkedHashMap<>();
            JSONObject p = o.optJSONObject("params");
            if (p != null) {
                for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                    String k = it.next();
                    params.put(k, p.opt(k));
                }
            }
            return new Toggle(name, on, params);
        }
        return new Toggle(name, value != null && "true".equalsIgnoreCase(String.valueOf(value)), null);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean allow() {
        return allow;
    }

    @Override
    public boolean isAllowed() {
        return allow;
    }

    @Override
    public boolean isEnabled() {
        return allow;
    }

    @Override
    public boolean isOn() {
        return allow;
    }

    @Override
    public IExperiment getExperiment() {
        return experiment;
    }

    @Override
    public String toString() {
        return name + "=" + allow + experiment.params;
    }

    static final class Experiment implements IExperiment {
        final Map<String, Object> params;

        Experiment(Map<String, Object> params) {
            this.params = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getParam(String key, T defaultValue) {
            Object v = params.get(key);
            if (v == null || v == JSONObject.NULL) {
                return defaultValue;
            }
            if (defaultValue == null) {
                return (T) v;
            }
            try {
                if (defaultValue instanceof String) {
                    return (T) String.valueOf(v);
                }
                Number n = v instanceof Number ? (Number) v : Double.valueOf(String.valueOf(v));
                if (defaultValue instanceof Integer) {
                    return (T) Integer.valueOf(n.intValue());
                }
                if (defaultValue instanceof Long) {
                    return (T) Long.valueOf(n.longValue());
                }
                if (defaultValue instanceof Float) {
                    return (T) Float.valueOf(n.floatValue());
                }
                if (defaultValue instanceof Double) {
                    return (T) Double.valueOf(n.doubleValue());
                }
            } catch (NumberFormatException e) {
                if (defaultValue instanceof Boolean) {
                    return (T) Boolean.valueOf(String.valueOf(v));
                }
                return defaultValue;
            }
            if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(v instanceof Boolean ? (Boolean) v : "true".equalsIgnoreCase(String.valueOf(v)));
            }
            return defaultValue.getClass().isInstance(v) ? (T) v : defaultValue;
        }

        @Override
        public String getString(String key, String defaultValue) {
            return getParam(key, defaultValue);
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return getParam(key, defaultValue);
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return getParam(key, defaultValue);
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return getParam(key, defaultValue);
        }
    }
}
