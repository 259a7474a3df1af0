package com.kf.universal.pay.sdk.channel.bind;

import android.content.Context;

/** A channel bound through its own web page. */
public interface BindChannel {
    boolean isAvailable();

    void open(Context context, String bindUrl);
}
