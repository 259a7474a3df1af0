package com.didi.sdk.foundation.hybrid.view;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

/** Told when a web view's renderer ends; returns true when it handled it (the view is dropped). */
public interface OnRenderProcessGoneListener {
    boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail, boolean didCrash);
}
