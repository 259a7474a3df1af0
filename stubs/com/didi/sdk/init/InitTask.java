// Stand-in for the maker's start-up task contract.
package com.didi.sdk.init;

import android.content.Context;

/** A piece of start-up work the app runs once at launch (registered ones through ServiceRegistry). */
public interface InitTask {
    void init(Context context);
}
