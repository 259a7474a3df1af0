package com.didi.sdk.business.assistantwindow;

import android.app.Activity;
import android.content.Context;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AssistantWindowService;
import com.didi.sdk.business.api.OverlayPermissionService;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.assistantwindow.adapter.FloatWindowAdapter;
import com.didi.sdk.business.assistantwindow.state.WindowStateSource;

/**
 * The floating assistant dock: a window over other apps that shows the driver's state and goes
 * online or offline on a tap. It follows the state (WindowStateSource) from its first show.
 * Showing needs the overlay permission, which is asked for (a limited number of times) first.
 */
public class AssistantWindowServiceImpl implements AssistantWindowService {
    private FloatWindowAdapter adapter;
    private WindowStateSource stateSource;

    private FloatWindowAdapter adapter() {
        if (adapter == null) {
            Context context = AppContextProvider.getInstance().getAppContext();
            adapter = FloatWindowAdapter.create(context,
                    PreferenceProvider.getInstance().getPreference("assistant_window"));
            if (adapter != null) {
                stateSource = new WindowStateSource(AppContextProvider.getInstance().getApplication(), adapter);
            }
        }
        return adapter;
    }

    @Override
    public void show() {
        final FloatWindowAdapter window = adapter();
        if (window == null) {
            return;
        }
        if (window.hasOverlayPermission(AppContextProvider.getInstance().getAppContext())) {
            window.show();
            return;
        }
        window.showIfPermitted(false, new OverlayPermissionService.Callback() {
            @Override
            public void onGranted(Activity activity) {
                window.show();
            }

            @Override
            public void onDenied(Activity activity) {
            }
        });
    }

    @Override
    public void hide() {
        if (adapter != null) {
            adapter.hide();
        }
    }

    @Override
    public boolean isShowing() {
        return adapter != null && adapter.isFloatViewShowing();
    }
}
