/*
 * Window adapter that FloatWindowAdapter.create picks when the SDK level is at least M but below
 * O. It requests overlay permission through PermissionUtil from the current top activity, checks
 * it through PermissionUtil, and hosts the float view in a TYPE_SYSTEM_ALERT window.
 */
package com.didi.sdk.business.assistantwindow.adapter;

import android.content.Context;
import android.view.WindowManager;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.foundation.tools.PermissionUtil;

final class Api23WindowAdapter extends FloatWindowAdapter {
    Api23WindowAdapter(Context context, PreferenceStore.PreferenceValue preferences) {
        super(context, preferences);
    }

    @Override
    protected void requestPermissionWith(PermissionUtil.PermissionCallback callback) {
        PermissionUtil.requestOverlayPermission(AppContextProvider.getInstance().getTopActivity(), callback);
    }

    @Override
    public boolean hasOverlayPermission(Context context) {
        // The context argument is ignored; PermissionUtil alone decides.
        return PermissionUtil.hasOverlayPermission();
    }

    @Override
    protected int getWindowType() {
        return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }
}
