package com.didi.sdk.foundation.hybrid.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

/** What a page's file input asks for (types, capture), and how a picker's result reads back. */
public class FileChooserParams {

    private final String[] acceptTypes;
    private final boolean capture;
    private final boolean multiple;

    public FileChooserParams(String[] acceptTypes, boolean capture, boolean multiple) {
        this.acceptTypes = acceptTypes == null ? new String[0] : acceptTypes;
        this.capture = capture;
        this.multiple = multiple;
    }

    public static FileChooserParams from(WebChromeClient.FileChooserParams p) {
        if (p == null) {
            return new FileChooserParams(null, false, false);
        }
        return new FileChooserParams(p.getAcceptTypes(), p.isCaptureEnabled(),
                p.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
    }

    public String[] getAcceptTypes() {
        return acceptTypes;
    }

    public boolean isCaptureEnabled() {
        return capture;
    }

    public boolean isMultiple() {
        return multiple;
    }

    /** An intent picking content of the accepted types. */
    public Intent createIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        String type = acceptTypes.length > 0 && acceptTypes[0] != null && !acceptTypes[0].isEmpty() ? acceptTypes[0] : "*/*";
        i.setType(type);
        if (multiple) {
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return i;
    }

    /** The URIs a picker returned: its data, or its clip items; null when cancelled. */
    /** The picked files of this chooser's result (the platform's default parsing). */
    public Uri[] parseResult(int resultCode, Intent data) {
        return parseDefaultResult(resultCode, data);
    }

    public static Uri[] parseDefaultResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        if (data.getClipData() != null) {
            Uri[] out = new Uri[data.getClipData().getItemCount()];
            for (int i = 0; i < out.length; i++) {
                out[i] = data.getClipData().getItemAt(i).getUri();
            }
            return out;
        }
        return data.getData() == null ? null : new Uri[]{data.getData()};
    }
}
