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
     * Returns null for an empty URL, so callers must check the result. Query flags are parsed from
     * the raw string before any host prefix is added.
     */
    static WebIntent create(Context context, String str) {
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        // Relative paths are resolved against the configured web host
        return createBase(context).applyQueryParams(str).putStringExtra("webview_url", !URLUtil.isNetworkUrl(str) ? ServiceUrlProvider.getInstance().getWebHost() + str : str);
    }

    static WebIntent createWithTitle(Context context, String str, String str2) {
        WebIntent create = create(context, str);
        return (create != null && !StringUtil.isEmpty(str2)) ? (WebIntent) create.putExtra("webview_title", str2) : create;
    }

    static WebIntent createWithOptions(Context context, String str, HybridNavigator.HybridRouterOptions hybridRouterOptions) {
        WebIntent create = create(context, str);
        if (create == null) {
            return null;
        }
        // Without options, all three flags default to true.
        create.putExtra("webview_has_go_back", hybridRouterOptions == null || hybridRouterOptions.hasGoBack);
        create.putExtra("webview_extraparam", hybridRouterOptions == null || hybridRouterOptions.extraParam);
        create.putExtra("webview_auto_close_by_order_canceled", hybridRouterOptions == null || hybridRouterOptions.autoCloseByOrderCanceled);
        if (hybridRouterOptions != null) {
            if (!StringUtil.isEmpty(hybridRouterOptions.param)) {
                create.putExtra("webview_param", hybridRouterOptions.param);
            }
            if (!StringUtil.isEmpty(hybridRouterOptions.title)) {
                create.putExtra("webview_title", hybridRouterOptions.title);
            }
            if (!StringUtil.isEmpty(hybridRouterOptions.rightMenu)) {
                create.putExtra("webview_right_menu", hybridRouterOptions.rightMenu);
            }
            if (!StringUtil.isEmpty(hybridRouterOptions.rightMenuLink)) {
                create.putExtra("webview_right_menu_link", hybridRouterOptions.rightMenuLink);
            }
            if (hybridRouterOptions.target != null) {
                create.putExtra("webview_target", hybridRouterOptions.target);
            }
        }
        // The title bar stays on only if both the options and the URL allow it. For example,
        // hideBar=1 in the URL hides it even when the options ask for a bar.
        boolean hasTitleBar = hybridRouterOptions == null || hybridRouterOptions.hasTitleBar;
        if (!create.hasExtra("webview_has_title_bar")) {
            create.putExtra("webview_has_title_bar", hasTitleBar);
        } else if (!(hasTitleBar && create.getBooleanExtra("webview_has_title_bar", true))) {
            hasTitleBar = false;
        }
        create.putExtra("webview_has_title_bar", hasTitleBar);
        return create;
    }

    /**
     * Any parse failure, including a null string, yields the default.
     */
    private static int parseIntOrDefault(String str, int i) {
        try {
            return Integer.parseInt(str);
        } catch (Exception unused) {
            return i;
        }
    }

    private static WebIntent createBase(Context context) {
        WebIntent webIntent = new WebIntent(context, HybridConfig.webActivityClass);
        if (!(context instanceof Activity)) {
            webIntent.addFlags(268435456);
        }
        return webIntent;
    }

    /**
     * hideBar=1 hides the bar and ignores full screen. Otherwise didiFullScreenDisplay=1 hides the
     * bar and shows a return button. Only the exact value "1" counts, and with no query the bar is
     * shown and there is no return button.
     */
    private WebIntent applyQueryParams(String str) {
        Map<String, String> params = HybridModel.parseUrlParams(str);
        boolean hasTitleBar = true;
        boolean showReturn = false;
        if (params != null) {
            if (params.containsKey("force_offline_scene")) {
                // A non-numeric scene value becomes 0.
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

    private WebIntent putStringExtra(String str, String str2) {
        return (WebIntent) putExtra(str, str2);
    }
}
