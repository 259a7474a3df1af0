package com.didi.sdk.foundation.hybrid.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.didi.sdk.business.api.ShareServiceProvider;

import org.json.JSONObject;

/**
 * A web page host embedded as a fragment: what the web clients report to it beyond
 * {@link HybridContainer} (progress as a fraction, page errors, loaded resources, a gone
 * renderer) and its title-bar buttons and share model.
 */
public interface HybridViewContainer extends HybridContainer, OnRenderProcessGoneListener {

    default void setOnBackPressListener(BackPressListener listener) {
        setOnBackPressListener((HybridContainer.OnBackPressListener) listener);
    }

    default void setShareModule(ShareServiceProvider.ShareModel model) {
    }

    default void share(ShareServiceProvider.ShareModel model, ShareServiceProvider.ShareCallback callback) {
    }

    default void hideRightView() {
    }

    default void showRightButton() {
    }

    default void setTipCount(int tipCount) {
    }

    default void hideTitleBarLeft() {
    }

    default void onCustomerMessage(JSONObject message) {
    }

    default void onProgress(float progress) {
        onProgressChanged((int) (progress * 100));
    }

    default void onLoadResource(WebView view, WebResourceRequest request, WebResourceResponse response) {
        onWebResourceLoad(view, request, response);
    }

    default void onPageError(String url, int errorCode, String description) {
        onReceivedError(url, errorCode, description);
    }

    @Override
    default boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail, boolean didCrash) {
        return false;
    }

    default void openFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserHandler handler) {
        openFileChooser(view, filePathCallback, (FileChooserParams) handler);
    }
}
