package com.didi.sdk.foundation.hybrid.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports a page's loading to its host: start, finish, errors, URLs the host takes over
 * (non-web schemes go to the host, which may route them), a gone renderer. An optional delegate
 * (the analytics client) sees every event too.
 */
public class HybridWebViewClient extends WebViewClient {

    private final HybridContainer container;
    private WebViewClient delegate;

    public HybridWebViewClient(HybridContainer container) {
        this.container = container;
    }

    public void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (container.shouldOverrideUrl(url)) {
            return true;
        }
        if (delegate != null && delegate.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return scheme != null && !scheme.startsWith("http") && !"file".equals(scheme)
                && !"about".equals(scheme) && !"javascript".equals(scheme);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
        container.resetLoadState(url);
        container.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
        container.onUrlChanged(url);
        container.onPageFinished(url);
        if (view.getTitle() != null && !view.getTitle().isEmpty() && !url.contains(view.getTitle())) {
            container.onReceivedTitle(view.getTitle());
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            if (container instanceof HybridViewContainer) {
                ((HybridViewContainer) container).onPageError(request.getUrl().toString(),
                        error.getErrorCode(), String.valueOf(error.getDescription()));
            } else {
                container.onLoadError(request.getUrl().toString(), error.getErrorCode(),
                        String.valueOf(error.getDescription()));
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(view, request, response);
        container.onReceivedHttpError(view, request, response);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = delegate == null ? null : delegate.shouldInterceptRequest(view, request);
        container.onInterceptRequest(view, request, response);
        return response;
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (container instanceof OnRenderProcessGoneListener) {
            return ((OnRenderProcessGoneListener) container).onRenderProcessGone(view, detail, detail.didCrash());
        }
        return false;
    }
}
