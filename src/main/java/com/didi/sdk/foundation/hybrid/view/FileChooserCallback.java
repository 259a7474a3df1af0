package com.didi.sdk.foundation.hybrid.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/** A page host that can open a file picker for a page's file input. */
public interface FileChooserCallback {

    /** Starts the picker intent (for a result). */
    default void launchChooser(Intent intent) {
    }

    default void onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        openFileChooser(view, callback, params);
    }

    default void openFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
    }
}
