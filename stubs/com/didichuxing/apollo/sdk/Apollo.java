// Stand-in for the maker's Apollo toggle SDK (com.didichuxing.apollo.sdk).
package com.didichuxing.apollo.sdk;

import com.didichuxing.apollo.sdk.listener.OnCacheLoadedListener;
import com.didichuxing.apollo.sdk.listener.OnStateChangedListener;
import com.didichuxing.apollo.sdk.plugin.RequestParams;
import com.didichuxing.apollo.sdk.plugin.RequestPlugin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's Apollo toggle SDK (com.didichuxing.apollo.sdk.Apollo). It holds the toggles
 * the app loads (the app fetches them from its backend and hands them over with {@link #setToggles});
 * an unknown toggle is off (or the default given). Listeners hear when toggles load or change.
 */
public final class Apollo {
    private static final Map<String, Toggle> TOGGLES = new LinkedHashMap<>();
    private static final List<OnStateChangedListener> STATE_LISTENERS = new ArrayList<>();
    private static final List<OnCacheLoadedListener> LOADED_LISTENERS = new ArrayList<>();
    private static final List<RequestPlugin> PLUGINS = new ArrayList<>();
    private static volatile boolean loaded;

    private Apollo() {
    }

    public static IToggle getToggle(String name) {
        return getToggle(name, false);
    }

    public static IToggle getToggle(String name, boolean defaultAllow) {
        synchronized (TOGGLES) {
            Toggle t = TOGGLES.get(name);
            return t != null ? t : new Toggle(name, defaultAllow, null);
        }
    }

    /** An ApolloToggle view of the toggle (for ApolloSwitch). */
    static ApolloToggle getApolloToggle(String name, boolean defaultAllow) {
        IToggle t = getToggle(name, defaultAllow);
        Map<String, Object> params = ((Toggle.Experiment) t.getExperiment()).params;
        return new ApolloToggle(name, t.allow(), params);
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /** All toggles, by name. */
    public static Map<String, IToggle> getAllToggles() {
        synchronized (TOGGLES) {
            return Collections.unmodifiableMap(new LinkedHashMap<String, IToggle>(TOGGLES));
        }
    }

    /**
     * Replaces the toggles with those of [config]: name to true/false (or 1/0) or to
     * {"allow": bool, "params": {...}}. Listeners are told.
     */
    public static void setToggles(JSONObject config) {
        Map<String, Toggle> fresh = new LinkedHashMap<>();
        if (config != null) {
            for (Iterator<String> it = config.keys(); it.hasNext(); ) {
                String name = it.next();
                fresh.put(name, Toggle.fromJson(name, config.opt(name)));
            }
        }
        List<OnStateChangedListener> states;
        List<OnCacheLoadedListener> loads;
        boolean first;
        synchronized (TOGGLES) {
            TOGGLES.clear();
            TOGGLES.putAll(fresh);
            first = !loaded;
            loaded = true;
            states = new ArrayList<>(STATE_LISTENERS);
            loads = new ArrayList<>(LOADED_LISTENERS);
        }
        if (first) {
            for (OnCacheLoadedListener l : loads) {
                l.onCacheAlreadyLoaded();
            }
        }
        for (OnStateChangedListener l : states) {
            l.onStateChanged();
        }
    }

    public static void addToggleStateChangeListener(OnStateChangedListener listener) {
        synchronized (TOGGLES) {
            if (listener != null && !STATE_LISTENERS.contains(listener)) {
                STATE_LISTENERS.add(listener);
            }
        }
    }

    public static void removeToggleStateChangeListener(OnStateChangedListener listener) {
        synchronized (TOGGLES) {
            STATE_LISTENERS.remove(listener);
        }
    }

    public static void addCacheLoadedListener(OnCacheLoadedListener listener) {
        boolean now;
        synchronized (TOGGLES) {
            if (listener == null || LOADED_LISTENERS.contains(listener)) {
                return;
            }
            LOADED_LISTENERS.add(listener);
            now = loaded;
        }
        if (now) {
            listener.onCacheAlreadyLoaded();
        }
    }

    public static void addRequestPlugin(RequestPlugin plugin) {
        synchronized (TOGGLES) {
            if (plugin != null) {
                PLUGINS.add(plugin);
            }
        }
    }

    /** The parameters the request plugins add to a toggles request. */
    public static Map<String, String> buildRequestParams() {
        RequestParams params = new RequestParams();
        List<RequestPlugin> plugins;
        synchronized (TOGGLES) {
            plugins = new ArrayList<>(PLUGINS);
        }
        for (RequestPlugin p : plugins) {
            p.onRequest(params);
        }
        return params.params;
    }
}
