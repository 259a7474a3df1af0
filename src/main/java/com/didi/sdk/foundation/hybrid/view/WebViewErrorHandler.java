package com.didi.sdk.foundation.hybrid.view;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

/** Handles the loss of a web page's render process; true when it was handled. */
public interface WebViewErrorHandler {
    boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail, boolean didCrash);
}
