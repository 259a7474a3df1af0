// Stand-in for the maker SDK type AbsPlatformWebPageProxy.
package com.didi.commoninterfacelib.web;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the common-interface library's web-page proxy: builds the intent that opens a
 * platform web page (registered implementations: the payment SDK's coupon and web pages).
 */
public abstract class AbsPlatformWebPageProxy extends Intent {
    /** The intent opening url, or null when this proxy does not handle it. */
    public abstract Intent getWebIntent(Context context, String url);
}
