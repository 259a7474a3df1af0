package com.didi.sdk.foundation.hybrid.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/** Opens a picker for a page's file input through its host, and reads the result back. */
public class WebFileChooser {

    private final WebView webView;
    private final FileChooserCallback host;
    private FileChooserParams params;

    public WebFileChooser(WebView webView, FileChooserCallback host) {
        this.webView = webView;
        this.host = host;
    }

    public void open(ValueCallback<Uri[]> callback, FileChooserParams params) {
        this.params = params;
        host.onShowFileChooser(webView, callback, params);
        host.launchChooser(params.createIntent());
    }

    public FileChooserParams getParams() {
        return params;
    }

    public Uri[] parseResult(int resultCode, Intent data) {
        return FileChooserParams.parseDefaultResult(resultCode, data);
    }
}
