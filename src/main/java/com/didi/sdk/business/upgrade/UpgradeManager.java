package com.didi.sdk.business.upgrade;

import com.didi.sdk.business.api.UpgradeService;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didichuxing.foundation.spi.ServiceLoader;

/** The app's version check from its screens (the about page's "check for update"). */
public final class UpgradeManager {
    private static final UpgradeManager INSTANCE = new UpgradeManager();

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    private UpgradeManager() {
    }

    /** @param manual the driver asked (so "no newer version" is said too) */
    public void checkUpgrade(boolean manual) {
        UpgradeService service = ServiceLoader.load(UpgradeService.class).get();
        if (service != null) {
            service.checkUpgrade(BaseRawActivity.getTopActivity(), manual);
        }
    }
}
