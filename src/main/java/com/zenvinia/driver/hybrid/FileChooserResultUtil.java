package com.zenvinia.driver.hybrid;

import android.net.Uri;

/** Whether a file chooser's result goes back to the page. */
public final class FileChooserResultUtil {
    private FileChooserResultUtil() {
    }

    /**
     * The page hears back once for every chooser it opened, a cancel (null) included: WebView does
     * not open another chooser until the last one is answered.
     */
    public static boolean shouldDeliver(Uri[] results) {
        return true;
    }
}
