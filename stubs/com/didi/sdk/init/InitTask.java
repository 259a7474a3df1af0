package com.didi.sdk.init;

import android.content.Context;

/** Stand-in for the init framework's task type: run once at start-up, in registry order. */
public interface InitTask {
    void execute(Context context);
}
