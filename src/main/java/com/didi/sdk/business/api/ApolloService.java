package com.didi.sdk.business.api;

import android.content.Context;

/** Remote toggles, as ServiceRegistry registers them (foundation.apollo.ApolloServiceImpl). */
public interface ApolloService {
    void init(Context context);

    boolean isToggleOn(String name);

    /** A parameter of the toggle, or def. */
    String getParam(String toggle, String key, String def);
}
