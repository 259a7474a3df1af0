/*
 * Declares a one-method hook that receives a Context to run initialization.
 */
package com.didi.greatwall.frame;

import android.content.Context;

public interface Initializer {
    void init(Context context);
}
