/*
 * Adds the orderId and accountId of the pay params held by HebeSdk to a page address as query
 * parameters. It returns null for a null address and the address unchanged when no params are set.
 */
package com.garmetro.finance.hebe.util;

import android.net.Uri;

import com.garmetro.finance.hebe.HebePayParams;
import com.garmetro.finance.hebe.HebeSdk;

/** Adds the current payment's order and account to a Hebe page's address. */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String build(String url) {
        if (url == null) {
            return null;
        }
        HebePayParams p = HebeSdk.getInstance().getPayParams();
        if (p == null) {
            return url;
        }
        Uri.Builder b = Uri.parse(url).buildUpon();
        if (p.getOrderId() != null) {
            b.appendQueryParameter("orderId", p.getOrderId());
        }
        if (p.getAccountId() != null) {
            b.appendQueryParameter("accountId", p.getAccountId());
        }
        return b.build().toString();
    }
}
