// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine: the app's business agent (which URLs may use the bridge, offline packages) and the
 * modules exported to pages by name.
 */
public final class FusionEngine {

    /** The app's answers to the engine. */
    public interface BusinessAgent {
        /** Whether a page at this URL may call native modules. */
        boolean isWhiteListUrl(Context context, String url);

        /** The offline-package state of a URL (0: loaded from the network). */
        int getOfflineState(Context context, String url);
    }

    private static final FusionEngine INSTANCE = new FusionEngine();

    private static final Map<String, ExportRecord> EXPORTS = new LinkedHashMap<>();

    private static volatile Context appContext;

    private static volatile BusinessAgent businessAgent = new BusinessAgent() {
        @Override
        public boolean isWhiteListUrl(Context context, String url) {
            return true;
        }

        @Override
        public int getOfflineState(Context context, String url) {
            return 0;
        }
    };

    private FusionEngine() {
    }

    public static FusionEngine getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, BusinessAgent agent) {
        appContext = context.getApplicationContext();
        if (agent != null) {
            businessAgent = agent;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static BusinessAgent getBusinessAgent() {
        return businessAgent;
    }

    /** Exports a module class to pages under a name (a later export of the name replaces it). */
    public static synchronized void export(String name, Class<?> moduleClass) {
        EXPORTS.put(name, new ExportRecord(name, moduleClass));
    }

    public static synchronized ExportRecord getExportRecord(String name) {
        return EXPORTS.get(name);
    }

    public static synchronized Map<String, ExportRecord> getExportRecords() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(EXPORTS));
    }

    /** The offline-package state of a URL, as the business agent tells it. */
    public int getUrlInfo(Context context, String url) {
        return businessAgent.getOfflineState(context, url);
    }
}
