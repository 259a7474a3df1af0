package com.didi.sdk.foundation.hybrid.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

/** A page's file-input request, as the chooser intent to start and the reading of its result. */
public class FileChooserHandler extends FileChooserParams {

    public FileChooserHandler(WebChromeClient.FileChooserParams params) {
        super(params == null ? null : params.getAcceptTypes(),
                params != null && params.isCaptureEnabled(),
                params != null && params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
    }

    public Intent createChooserIntent() {
        return Intent.createChooser(createIntent(), null);
    }

    public Uri[] parseResult(int resultCode, Intent data) {
        return parseDefaultResult(resultCode, data);
    }
}
