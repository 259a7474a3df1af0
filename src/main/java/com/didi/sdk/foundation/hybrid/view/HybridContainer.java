package com.didi.sdk.foundation.hybrid.view;

import com.didi.onekeyshare.entity.SharePlatform;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.sdk.foundation.hybrid.customer.CustomerService;
import com.zenvinia.driver.share.model.ShareModel;

import org.json.JSONObject;

/**
 * The app's web page host (the web activity, the web fragment, an embedded web card): what the
 * JS bridge modules and the web clients ask of the page they serve. Every member but the
 * OneHybrid ones has a default, so each host answers what it supports.
 */
public interface HybridContainer extends com.didi.onehybrid.container.HybridContainer, FileChooserCallback,
        com.didi.onehybrid.container.UpdateUIHandler {

    /** Takes the back key while set (a page asked to handle it). */
    interface OnBackPressListener {
        void onBackPressed();
    }

    default void setOnBackPressListener(OnBackPressListener listener) {
    }

    default CustomerService getCustomerServiceSupport() {
        return null;
    }

    default PageTimeRecorder getPageTimeRecorder() {
        return null;
    }

    default FusionTimeRecorder getFusionTimeRecorder() {
        return null;
    }

    default WebFileChooser getFileChooser() {
        return null;
    }

    /** What the page does when it is closed (1: restore the online state). */
    default void setFinishAction(int finishAction) {
    }

    default void setShareModule(ShareModel shareModel) {
    }

    default void share(ShareModel shareModel, ShareCallback.ShareListener listener) {
    }

    /** The page's share entrance is the title bar's share button. */
    default void showShareEntrance() {
        showShareButton();
    }

    default void hideShareEntrance() {
        hideShareButton();
    }

    /** Shares the model, telling the page's listener how it ended. */
    default void showSharePanel(ShareModel shareModel, final ShareCallback.ShareResultListener l) {
        share(shareModel, l == null ? null : new ShareCallback.ShareListener() {
            @Override
            public void onStart(SharePlatform platform) {
            }

            @Override
            public void onComplete(SharePlatform platform) {
                l.onComplete(platform);
            }

            @Override
            public void onError(SharePlatform platform, int shareType) {
                l.onError(platform);
            }

            @Override
            public void onCancel(SharePlatform platform) {
                l.onCancel(platform);
            }
        });
    }

    default void showSharePanel(ShareModel shareModel) {
    }

    default void showShareButton() {
    }

    default void hideShareButton() {
    }

    default void setTitle(String title) {
        updateTitle(title);
    }

    default void updateTitle(String title) {
    }

    default void onReceivedTitle(String title) {
        updateTitle(title);
    }

    default void showTitleBar() {
    }

    default void hideTitleBar() {
    }

    default void setRightMenu(String buttonText) {
    }

    default void setBackButtonText(String text) {
    }

    default void resetBackButton(JSONObject config) {
    }

    default void showToast(String msg) {
    }

    default void reloadPage() {
        if (getWebView() != null) {
            getWebView().reload();
        }
    }

    default void reloadPreviousPage() {
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            getWebView().reload();
        }
    }

    default void finishPage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    default void closeWithResult(Intent data) {
        if (getActivity() != null) {
            getActivity().setResult(android.app.Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    default void closeWithResult(JSONObject result) {
        if (getActivity() != null) {
            Intent data = new Intent();
            if (result != null) {
                data.putExtra("result", result.toString());
            }
            getActivity().setResult(android.app.Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    default void finishWithResult(Intent intent) {
        if (getActivity() != null) {
            getActivity().setResult(android.app.Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    default void enableResult() {
    }

    default boolean canExit() {
        return true;
    }

    default boolean isPageFinishable() {
        return true;
    }

    default boolean isExternalUrl() {
        return false;
    }

    default void setPendingDialog(JSONObject param) {
    }

    default void handleNativeAction(String action, Object... args) {
    }

    /** The modules' UI actions (NavModule: title, right button) are this host's native actions. */
    @Override
    default void updateUI(String action, Object... value) {
        handleNativeAction(action, value);
    }

    default void updatePageConfig(JSONObject config) {
    }

    default void showImEntry() {
    }

    default void setUnreadCount(int count) {
    }

    default void setStatus(int status) {
    }

    default boolean hasFeature(String feature) {
        return false;
    }

    default void onEventData(JSONObject args) {
    }

    default void onJsEvent(JSONObject params) {
    }

    default void onNativeEvent(JSONObject params) {
    }

    default void onCallback(String moduleName, int code, String params) {
    }

    // page loading, reported by the web clients

    default void onPageStarted(String url) {
    }

    default void onPageFinished(String url) {
    }

    default void onProgressChanged(int progress) {
    }

    default void resetLoadState(String url) {
    }

    default void onUrlChanged(String url) {
    }

    /** True when the host handles the URL itself (not loaded in the page). */
    default boolean shouldOverrideUrl(String url) {
        return shouldOverrideUrlLoading(url);
    }

    default boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    default void onLoadError(String url, int code, String description) {
        onReceivedError(url, code, description);
    }

    default void onReceivedError(String failingUrl, int errorCode, String description) {
    }

    default void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    default void onWebResourceLoad(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    default void onInterceptRequest(WebView view, WebResourceRequest request, WebResourceResponse response) {
        onWebResourceLoad(view, request, response);
    }

    default void onBackPressed() {
    }
}
