package com.zenvinia.driver.hybrid;

import com.didi.sdk.foundation.hybrid.view.HybridActivity;

/** The web container's settings: which activity hosts web pages. */
public final class HybridConfig {

    private HybridConfig() {
    }

    /** The activity WebIntent opens (the app's web page host). */
    public static Class<? extends HybridActivity> webActivityClass = HybridActivity.class;
}
