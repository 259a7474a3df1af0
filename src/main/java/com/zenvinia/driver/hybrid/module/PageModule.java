/*
 * Lets page script close the container, navigate elsewhere or return to the main page. openPage
 * resolves the requested URL against the WebView's current address and then takes one of four
 * routes: a guide page when guide_type is given, an external viewer through ACTION_VIEW, a new
 * hybrid window, or loading into the same WebView. closePage goes through finishDelayed, which
 * posts a task that later gives the container a result Intent carrying a close code and the page's
 * JSON. toMainPage starts the main intent and finishes the current activity.
 */
package com.zenvinia.driver.hybrid.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.util.HandlerUtil;
import com.zenvinia.driver.app.MainPageRouter;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.home.component.NewerGuideManager;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TraceLogger;

import java.net.URI;

import org.json.JSONObject;

/**
 * 页面跳转能力
 *
 */

@HybridNavigator.HybridModule(value = "PageModule")
public class PageModule extends AbstractHybridModule {

    private static final String EDU_TAG = "EDU";
    /**
     * Stored under "close_page_code" in every result built by finishDelayed, so the receiver can
     * tell the page closed itself through closePage.
     */
    private static final int INTEGER_CLOSE_PAGE_RESULT = 10001;


    public PageModule(HybridContainer hybridContainer) {
        super(hybridContainer);
    }

    @HybridMethod(value = "closePage")
    public void closePage(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("closePage");

        // The close happens 1000 ms later, and the page's jsCallback is never invoked.
        finishDelayed(1000, jsonObject);
    }

    @HybridMethod(value = "openPage")
    public void openPage(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("openPage");

        // An empty JSON object, a null argument or a missing url all return silently.
        if (jsonObject == null || jsonObject.length() <= 0) return;
        String url = jsonObject.optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // A relative url resolves against the current page, e.g. base path "/a/b.html" with
            // "c.html" gives "/a/c.html". A malformed current address throws, and the outer catch
            // only logs it.
            URI linkURl = new URI(getHybridContainer().getWebView().getUrl()) ;
            // 相对地址按当前页面地址解析
            String resolvedUrl = linkURl.resolve(url).toString();
            // -1 means the key is absent. Any other value sends the request to the guide route,
            // and the browser and newWindow flags are then ignored.
            int guideType = jsonObject.optInt("guide_type", -1);
            Logger.getInstance().log(EDU_TAG, "guide_type:" + guideType);

            if (guideType != -1) {
                String targetUrl = NewerGuideManager.getGuideKey(guideType);
                if (!StringUtil.isEmpty(targetUrl)) {
                    // The guide opener gets the raw url, not resolvedUrl, and nothing opens when
                    // getGuideKey returns an empty key.
                    NewerGuideManager.openGuideUrl(getActivity(), targetUrl, url);
                }
            } else {
                // browser is checked before newWindow, so when both are true the external viewer
                // wins. If no activity can handle the intent, the inner catch logs the error and
                // the page stays as it is.
                if (jsonObject.optBoolean("browser", false)) {
                    try {
                        getActivity().startActivity(
                                new Intent(Intent.ACTION_VIEW , Uri.parse(resolvedUrl)));
                    } catch (Exception e) {
                        Logger.getInstance().error(Log.getStackTraceString(e));
                    }
                } else if (jsonObject.optBoolean("newWindow", false)) {
                    HybridNavigator.openUrl((Context) getActivity(), resolvedUrl);
                } else {
                    // Default route: the current WebView replaces its own content.
                    getHybridContainer().getWebView().loadUrl(resolvedUrl);
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error(Log.getStackTraceString(e));
        }
    }

    //跳转到首页
    @HybridMethod(value = "toMainPage")
    public void gotoMainPage(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("toMainPage");

        // The main page is started first, and then the current activity is finished so it leaves
        // the back stack.
        Intent intent = MainPageRouter.getInstance().getMainIntent((Context) getActivity());
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    private void finishDelayed(long duration, final JSONObject result) {
        HandlerUtil.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The close code is always set, while result_data is added only when the page
                // passed a JSON object.
                Intent data = new Intent();
                data.putExtra("close_page_code", INTEGER_CLOSE_PAGE_RESULT);
                if (result != null) {
                    data.putExtra("result_data", result.toString());
                }
                getHybridContainer().closeWithResult(data);
            }
        }, duration);
    }

}
