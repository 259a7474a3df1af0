/*
 * Window adapter that FloatWindowAdapter.create picks when the SDK level is at least
 * ICE_CREAM_SANDWICH_MR1 but below KITKAT. It treats overlay permission as already held: the check
 * always returns true, and a request calls onGranted at once. The float view goes into a
 * TYPE_SYSTEM_ALERT window.
 */
package com.didi.sdk.business.assistantwindow.adapter;

import android.content.Context;
import android.view.WindowManager;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.foundation.tools.PermissionUtil;

final class LowApiWindowAdapter extends FloatWindowAdapter {
    LowApiWindowAdapter(Context context, PreferenceStore.PreferenceValue preferences) {
        super(context, preferences);
    }

    @Override
    protected void requestPermissionWith(PermissionUtil.PermissionCallback callback) {
        if (callback != null) {
            // The permission name is passed as null.
            callback.onGranted(AppContextProvider.getInstance().getTopActivity(), null);
        }
    }

    @Override
    public boolean hasOverlayPermission(Context context) {
        return true;
    }

    @Override
    protected int getWindowType() {
        return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }
}
