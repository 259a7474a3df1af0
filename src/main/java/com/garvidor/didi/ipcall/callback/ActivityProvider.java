/*
 * Lets the IP call code ask the host app for its current Activity.
 */
package com.garvidor.didi.ipcall.callback;

import android.app.Activity;

public interface ActivityProvider {

    /**
     * 向业务层请求当前的activity
     */
    Activity getActivity();
}
