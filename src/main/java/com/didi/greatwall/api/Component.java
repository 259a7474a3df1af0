package com.didi.greatwall.api;

import android.content.Context;
import android.os.Bundle;

/** One step of the verification chain: created with its bundle, it reports to the callback once. */
public interface Component {
    void create(Context context, Bundle bundle, ComponentCallback callback);

    void destroy();
}
