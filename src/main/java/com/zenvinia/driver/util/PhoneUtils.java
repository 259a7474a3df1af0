/*
 * Opens the dialer prefilled with a number without placing the call. A null, empty or blank number
 * does nothing.
 */
package com.zenvinia.driver.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the dialer with a number (or a tel: url). */
public final class PhoneUtils {
    private PhoneUtils() {
    }

    public static void callPhone(Context context, String number) {
        if (context == null || number == null || number.trim().isEmpty()) {
            return;
        }
        // For example, " 123 " becomes "tel:123", while a value already starting with tel: is kept
        // as given, untrimmed.
        String uri = number.startsWith("tel:") ? number : "tel:" + number.trim();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
            // no dialer
        }
    }
}
