package com.didi.sdk.foundation.hybrid.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Reports a page's progress and title to its host, and opens its file pickers through it. */
public class HybridWebChromeClient extends WebChromeClient {

    private final HybridContainer container;

    public HybridWebChromeClient(HybridContainer container) {
        this.container = container;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (container instanceof HybridViewContainer) {
            ((HybridViewContainer) container).onProgress(newProgress / 100f);
        } else {
            container.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        container.onReceivedTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        if (container instanceof HybridViewContainer) {
            ((HybridViewContainer) container).openFileChooser(view, filePathCallback,
                    new FileChooserHandler(fileChooserParams));
        } else {
            container.onShowFileChooser(view, filePathCallback, com.didi.sdk.foundation.hybrid.view.FileChooserParams.from(fileChooserParams));
        }
        return true;
    }
}
