package com.didi.sdk.foundation.hybrid.view;

import android.webkit.WebView;

/** The web fragment's file chooser: its pickers go through the fragment. */
public class FileChooser extends WebFileChooser {
    public FileChooser(WebView webView, FileChooserCallback host) {
        super(webView, host);
    }
}
