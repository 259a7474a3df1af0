/*
 * Opens a channel's bind URL in the app's web activity with the single-top flag. isAvailable only
 * reports whether a context was given at construction.
 */
package com.kf.universal.pay.sdk.channel.bind;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kf.universal.base.web.WebActivityIntent;

/** Opens the channel's bind page in the app's web page. */
public class BindChannelImpl implements BindChannel {
    private final Context context;

    public BindChannelImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return context != null;
    }

    @Override
    public void open(Context context, String bindUrl) {
        // An empty URL opens nothing. The activity starts from the context argument, not from the
        // stored one, so a null argument fails even when isAvailable is true.
        if (TextUtils.isEmpty(bindUrl)) {
            return;
        }
        WebActivityIntent intent = new WebActivityIntent();
        intent.setWebUrl(bindUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
