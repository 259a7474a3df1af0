package com.didi.sdk.foundation.hybrid;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.didi.onehybrid.FusionEngine;
import com.didi.sdk.envconfig.HostRouter;
import com.zenvinia.driver.ServerHosts;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.hybrid.HybridNavigator;

/**
 * Starts the web container once per process: exports every JS bridge module under its
 * {@link HybridNavigator.HybridModule} name and sets which pages may call them (pages on the
 * app's hosts, or any page in a debug build).
 */
public final class HybridInitializer {

    private static final String TAG = "HybridInitializer";

    /** The JS bridge modules of the app and its SDK parts (a module not in the build is skipped). */
    static final String[] MODULES = {
            "com.zenvinia.driver.hybrid.module.JavaScriptBridgeModule",
            "com.zenvinia.driver.hybrid.module.BusinessModule",
            "com.zenvinia.driver.hybrid.module.EventModule",
            "com.didi.sdk.foundation.hybrid.module.ImageModule",
            "com.zenvinia.driver.hybrid.module.ImageBrowserModule",
            "com.zenvinia.driver.hybrid.module.InfoModule",
            "com.zenvinia.driver.hybrid.module.PageModule",
            "com.zenvinia.driver.hybrid.module.PayModule",
            "com.zenvinia.driver.hybrid.module.ShareModule",
            "com.zenvinia.driver.hybrid.module.NavModule",
            "com.zenvinia.driver.hybrid.module.OrderModule",
            "com.zenvinia.driver.hybrid.module.MiniProgramModule",
            "com.zenvinia.driver.hybrid.module.RunningStateModule",
            "com.zenvinia.driver.passport.hybrid.LoginModule",
            "com.zenvinia.driver.carstatus.hybrid.RequestModule",
            "com.zenvinia.driver.share.hybrid.EntranceModule",
            "com.didi.sdk.foundation.hybrid.module.IMModule",
            "com.kf.universal.base.hybrid.PayHybridModule",
    };

    private static boolean initialized;

    private HybridInitializer() {
    }

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        FusionEngine.init(context, new FusionEngine.BusinessAgent() {
            @Override
            public boolean isWhiteListUrl(Context c, String url) {
                return DriverApplication.getInstance().isDebug() || isAppHost(url);
            }

            @Override
            public int getOfflineState(Context c, String url) {
                return 0;
            }
        });
        for (String name : MODULES) {
            try {
                Class<?> cls = Class.forName(name);
                FusionEngine.export(exportName(cls), cls);
            } catch (ClassNotFoundException e) {
                Log.i(TAG, "module not in the build: " + name);
            }
        }
    }

    /** The module's page-facing name: its annotation's value or name, else its simple name. */
    public static String exportName(Class<?> cls) {
        HybridNavigator.HybridModule m = cls.getAnnotation(HybridNavigator.HybridModule.class);
        if (m != null && !m.value().isEmpty()) {
            return m.value();
        }
        if (m != null && !m.name().isEmpty()) {
            return m.name();
        }
        return cls.getSimpleName();
    }

    /** A URL on one of the app's hosts (or a subdomain of one). */
    public static boolean isAppHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // With the backend setting every app host is served from the backend origin.
        String backend = HostRouter.backendUrl();
        if (backend != null && host.equals(Uri.parse(backend).getHost())) {
            return true;
        }
        for (String h : ServerHosts.hosts) {
            if (h != null && !h.isEmpty() && (host.equals(h) || host.endsWith("." + h))) {
                return true;
            }
        }
        return false;
    }
}
