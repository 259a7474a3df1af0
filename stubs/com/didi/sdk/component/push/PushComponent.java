package com.didi.sdk.component.push;

import android.content.Context;

/** Stand-in for the push component type: a vendor push channel (Huawei, Mi, OPPO, vivo). */
public interface PushComponent {
    /** Registers with the vendor's push service. */
    void register(Context context);

    void unregister(Context context);
}
