// Stand-in for the Omega analytics SDK's web client (com.didichuxing.omega.sdk.analysis
// .OmegaWebViewClient), which the tree lacks: it tracks each page a web view finishes loading.
package com.didichuxing.omega.sdk.analysis;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class OmegaWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("url", url);
        OmegaSDK.trackEvent("omega_webview_page_finished", attrs);
    }
}
