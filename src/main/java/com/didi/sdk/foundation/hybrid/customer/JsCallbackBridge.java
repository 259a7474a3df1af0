package com.didi.sdk.foundation.hybrid.customer;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.sdk.foundation.hybrid.view.HybridViewContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 把客服回调转发给页面JS的Bridge
 */
public final class JsCallbackBridge implements CustomerService.CustomerServiceCallback {

    final HybridViewContainer hybridView;

    /**
     * Create JavaScript Callback bridge for {@code HybridViewContainer}
     *
     * @param hybrid the {@code HybridViewContainer}
     */
    public JsCallbackBridge(HybridViewContainer hybrid) {
        this.hybridView = hybrid;
    }

    /**
     * called when voice upload finished
     */
    @Override
    public void onVoiceUploadFinish(JSONObject message) {
        // The JS side gets an object whose "data" is the message as a JSON string, not a nested
        // object, e.g. {"data":"{\"k\":1}","handlerName":"voiceUploadFinish"}.
        Map<String, Object> data = new HashMap<>();
        data.put("data", message.toString());
        data.put("handlerName", "voiceUploadFinish");
        JSONObject object = new JSONObject(data);
        // Both voice events go through the same JS entry point and are told apart only by
        // handlerName.
        callJs("window.didi.bridge._callback", object);
    }

    /**
     * called when voice local processing finished
     */
    @Override
    public void onVoiceLocalFinish(JSONObject message) {
        Map<String, Object> data = new HashMap<>();
        data.put("data", message.toString());
        data.put("handlerName", "voiceLocalFinish");
        JSONObject object = new JSONObject(data);
        callJs("window.didi.bridge._callback", object);
    }

    /**
     * default implements do nothing
     *
     * @param message message content
     */
    @Override
    public void onMessage(String message) {
    }

    /**
     * call a js function in the page
     *
     * @param function js function name
     * @param message  argument passed to the function, may be null
     */
    private void callJs(String function, JSONObject message) {
        // The argument is written as a JSON literal, e.g.
        // javascript:window.didi.bridge._callback({...}); a null message calls it with no
        // arguments.
        String url;
        // Needs the container's WebView; before one exists, getWebView() returns null.
        FusionWebView webView = hybridView.getWebView();
        if (message == null) {
            url = "javascript:" + function + "();";
            webView.getJavascriptBridge().evaluateJs(url);
        } else {
            url = "javascript:" + function + "(" + message + ");";
            webView.getJavascriptBridge().evaluateJs(url);
        }
    }
}
