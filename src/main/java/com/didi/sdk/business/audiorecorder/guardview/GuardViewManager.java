package com.didi.sdk.business.audiorecorder.guardview;

import android.app.Activity;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.RecordServiceProvider;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.dalterio.sdk.safetyguard.business.SafetyGuardCore;

/**
 * The trip's safety shield: sets up the shield's SDK for the driver, then puts the shield on the
 * app's screens through GuardIconAttachHelper (the record service's popup position provider).
 */
public final class GuardViewManager implements RecordServiceProvider.PopupPositionProvider {
    /** The driver app's client type for the safety-guard SDK (0 would be the passenger UI). */
    static final int CLIENT_TYPE_DRIVER = 1;

    private final GuardIconAttachHelper attachHelper;

    public GuardViewManager() {
        initSafetyGuard();
        attachHelper = new GuardIconAttachHelper();
    }

    /**
     * The driver UI, the app's version and id, and the guard host of the app's host settings (the
     * backend's address when none is set).
     */
    private static void initSafetyGuard() {
        final SafetyGuardCore core = SafetyGuardCore.getInstance();
        core.init(AppContextProvider.getInstance().getApplication(), CLIENT_TYPE_DRIVER,
                AppInfoService.getService().getAppVersion(), String.valueOf(AppInfoService.getService().getAppId()));
        String host = ServiceUrlProvider.getInstance().getSecGuardHost();
        if (host != null && !host.isEmpty()) {
            String url = com.didi.sdk.envconfig.HostRouter.route(host);
            core.setHost(url.endsWith("/") ? url : url + "/");
        }
    }

    @Override
    public void attachGuardIcon(Activity activity) {
        attachHelper.attachGuardIcon(activity);
    }

    @Override
    public void attachGuardIconWithParams(Activity activity, RecordServiceProvider.PopupPositionProvider.PopupPosition position) {
        final RecordServiceProvider.PopupConfig.RecordPopupPosition popConf;
        if (position instanceof RecordServiceProvider.PopupConfig.RecordPopupPosition) {
            popConf = (RecordServiceProvider.PopupConfig.RecordPopupPosition) position;
        } else {
            popConf = new RecordServiceProvider.PopupConfig.RecordPopupPosition.PopupPositionBuilder()
                    .setPosition(position.getX(), position.getY(), position.getMode())
                    .setActiveRegion(position.getActiveRegion()).build();
        }
        attachHelper.attachGuardIconWithParams(activity, popConf);
    }

    @Override
    public void detachGuardIcon(Activity activity) {
        attachHelper.detachGuardIcon(activity);
    }
}
