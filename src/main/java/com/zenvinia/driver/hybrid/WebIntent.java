/*
 * Builds intents that open the configured hybrid web activity with a page URL and display options
 * as extras. create reads title-bar and full-screen flags from the URL's query and stores the page
 * URL. Relative URLs are prefixed with the web host first. createWithTitle adds a title, and
 * createWithOptions layers router options on top. Each factory returns null for an empty URL.
 */
package com.zenvinia.driver.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.foundation.hybrid.model.HybridModel;
import com.didi.sdk.foundation.hybrid.view.HybridActivity;
import com.zenvinia.driver.util.StringUtil;

import java.util.Map;

final class WebIntent extends Intent {
    private WebIntent(Context context, Class<? extends HybridActivity> hybridActivity) {
        super(context, hybridActivity);
    }

    /**
     * Query flags are read from the URL as given, before any host prefix is added.
     */
    static WebIntent create(Context context, String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        // Relative paths are resolved against the configured web host
        return createBase(context).applyQueryParams(url).putStringExtra("webview_url", !URLUtil.isNetworkUrl(url) ? ServiceUrlProvider.getInstance().getWebHost() + url : url);
    }

    static WebIntent createWithTitle(Context context, String url, String title) {
        WebIntent intent = create(context, url);
        // An empty title leaves the intent unchanged.
        return (intent != null && !StringUtil.isEmpty(title)) ? (WebIntent) intent.putExtra("webview_title", title) : intent;
    }

    static WebIntent createWithOptions(Context context, String url, HybridNavigator.HybridRouterOptions hybridRouterOptions) {
        WebIntent intent = create(context, url);
        if (intent == null) {
            return null;
        }
        // With no options these three flags default to true.
        intent.putExtra("webview_has_go_back", hybridRouterOptions == null || hybridRouterOptions.hasGoBack);
        intent.putExtra("webview_extraparam", hybridRouterOptions == null || hybridRouterOptions.extraParam);
        intent.putExtra("webview_auto_close_by_order_canceled", hybridRouterOptions == null || hybridRouterOptions.autoCloseByOrderCanceled);
        if (hybridRouterOptions != null) {
            if (!StringUtil.isEmpty(hybridRouterOptions.param)) {
                intent.putExtra("webview_param", hybridRouterOptions.param);
            }
            if (!StringUtil.isEmpty(hybridRouterOptions.title)) {
                intent.putExtra("webview_title", hybridRouterOptions.title);
            }
            if (!StringUtil.isEmpty(hybridRouterOptions.rightMenu)) {
                intent.putExtra("webview_right_menu", hybridRouterOptions.rightMenu);
            }
            if (!StringUtil.isEmpty(hybridRouterOptions.rightMenuLink)) {
                intent.putExtra("webview_right_menu_link", hybridRouterOptions.rightMenuLink);
            }
            if (hybridRouterOptions.target != null) {
                intent.putExtra("webview_target", hybridRouterOptions.target);
            }
        }
        // applyQueryParams always stores webview_has_title_bar, so the merged value is true only
        // if both the options and the URL allow a title bar; for example hideBar=1 with
        // hasTitleBar true gives false.
        boolean hasTitleBar = hybridRouterOptions == null || hybridRouterOptions.hasTitleBar;
        if (!intent.hasExtra("webview_has_title_bar")) {
            intent.putExtra("webview_has_title_bar", hasTitleBar);
        } else if (!(hasTitleBar && intent.getBooleanExtra("webview_has_title_bar", true))) {
            hasTitleBar = false;
        }
        intent.putExtra("webview_has_title_bar", hasTitleBar);
        return intent;
    }

    /**
     * Any parse failure, including null or "abc", yields the default.
     */
    private static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an Activity.
     */
    private static WebIntent createBase(Context context) {
        WebIntent webIntent = new WebIntent(context, HybridConfig.webActivityClass);
        if (!(context instanceof Activity)) {
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return webIntent;
    }

    /**
     * hideBar=1 removes the title bar and the return button. Otherwise didiFullScreenDisplay=1
     * removes the title bar but shows a return button. With no parsed params the title bar stays
     * and no return button shows. A non-numeric force_offline_scene becomes finish action 0.
     */
    private WebIntent applyQueryParams(String url) {
        Map<String, String> params = HybridModel.parseUrlParams(url);
        boolean hasTitleBar = true;
        boolean showReturn = false;
        if (params != null) {
            if (params.containsKey("force_offline_scene")) {
                putExtra("webview_finish_action", parseIntOrDefault(params.get("force_offline_scene"), 0));
            }
            boolean fullScreen = params.containsKey("didiFullScreenDisplay") && "1".equals(params.get("didiFullScreenDisplay"));
            boolean hideBar = params.containsKey("hideBar") && "1".equals(params.get("hideBar"));
            if (hideBar) {
                hasTitleBar = false;
            } else {
                hasTitleBar = !fullScreen;
                showReturn = fullScreen;
            }
        }
        putExtra("webview_has_title_bar", hasTitleBar);
        putExtra("webview_show_return_when_full_screen_display", showReturn);
        return this;
    }

    private WebIntent putStringExtra(String name, String value) {
        return (WebIntent) putExtra(name, value);
    }
}
