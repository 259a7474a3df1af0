package com.didi.sdk.foundation.hybrid;

import android.net.Uri;

/** Whether a file picker's answer may go back to a page. */
public final class UriValidator {

    private UriValidator() {
    }

    /** Null (a cancel) is passed on; otherwise every URI must be a content or file URI. */
    public static boolean isValidUris(Uri[] uris) {
        if (uris == null) {
            return true;
        }
        for (Uri u : uris) {
            if (u == null || !("content".equals(u.getScheme()) || "file".equals(u.getScheme()))) {
                return false;
            }
        }
        return true;
    }
}
