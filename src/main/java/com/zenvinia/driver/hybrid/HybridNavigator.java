package com.zenvinia.driver.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.didi.sdk.business.api.PageJumpService;
import com.didi.sdk.foundation.hybrid.HybridInitializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Opens web pages in the app's web container ({@link HybridConfig#webActivityClass}) and holds
 * the container's JS module annotation. App schemes (kfhxzdriver://...) given instead of a web
 * URL go to the app's page router.
 */
public final class HybridNavigator {

    private HybridNavigator() {
    }

    /** Marks a JS bridge module; pages reach it under its name (value, or name). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface HybridModule {
        String value() default "";

        String name() default "";
    }

    /** How a page opens: title, title bar, full screen, extra query, result target... */
    public static final class HybridRouterOptions {
        public String title;
        public String param;
        public String rightMenu;
        public String rightMenuLink;
        public String query;
        public Intent target;
        public boolean hasTitleBar = true;
        public boolean hasGoBack = true;
        public boolean extraParam = true;
        public boolean autoCloseByOrderCanceled = true;

        public static final class HybridRouterOptionsBuilder {
            private final HybridRouterOptions o = new HybridRouterOptions();

            public HybridRouterOptionsBuilder setTitle(String title) {
                o.title = title;
                return this;
            }

            public HybridRouterOptionsBuilder setParam(String param) {
                o.param = param;
                return this;
            }

            public HybridRouterOptionsBuilder setQuery(String query) {
                o.query = query;
                return this;
            }

            public HybridRouterOptionsBuilder setFullScreen(boolean fullScreen) {
                o.hasTitleBar = !fullScreen;
                return this;
            }

            public HybridRouterOptionsBuilder setHasTitleBar(boolean hasTitleBar) {
                o.hasTitleBar = hasTitleBar;
                return this;
            }

            public HybridRouterOptionsBuilder setHasGoBack(boolean hasGoBack) {
                o.hasGoBack = hasGoBack;
                return this;
            }

            public HybridRouterOptionsBuilder setRightMenu(String text, String link) {
                o.rightMenu = text;
                o.rightMenuLink = link;
                return this;
            }

            public HybridRouterOptionsBuilder setTarget(Intent target) {
                o.target = target;
                return this;
            }

            public HybridRouterOptionsBuilder setAutoCloseByOrderCanceled(boolean close) {
                o.autoCloseByOrderCanceled = close;
                return this;
            }

            public HybridRouterOptions build() {
                return o;
            }
        }
    }

    /** Registers the JS modules and the bridge's URL check (the application does this once). */
    public static void init(Context context) {
        HybridInitializer.init(context);
    }

    public static boolean open(Context context, String url) {
        return open(context, url, (HybridRouterOptions) null);
    }

    public static boolean open(Context context, String url, String title) {
        return open(context, url, new HybridRouterOptions.HybridRouterOptionsBuilder().setTitle(title).build());
    }

    /** Opens a web URL in the web container (an app scheme goes to the page router). */
    public static boolean open(Context context, String url, HybridRouterOptions options) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (!URLUtil.isNetworkUrl(url) && Uri.parse(url).getScheme() != null) {
            PageJumpService.getInstance().handleUri(Uri.parse(url));
            return true;
        }
        if (options != null && !TextUtils.isEmpty(options.query)) {
            url = url + (url.contains("?") ? "&" : "?") + options.query;
        }
        Intent intent = options == null ? WebIntent.create(context, url)
                : WebIntent.createWithOptions(context, url, options);
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean navigate(Context context, String url) {
        return open(context, url);
    }

    public static boolean openUrl(Context context, String url) {
        return open(context, url);
    }

    /**
     * Opens a page for a result.
     *
     * @param requestCode the code the page's result comes back with
     */
    public static boolean openPage(Activity activity, String url, int requestCode) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = WebIntent.create(activity, url);
        if (intent == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
