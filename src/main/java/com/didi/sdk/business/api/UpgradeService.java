package com.didi.sdk.business.api;

import android.app.Activity;

/** Checking for and installing a newer app version, as ServiceRegistry registers it (UpgradeServiceImpl). */
public interface UpgradeService {
    /** Asks the backend for a newer version; shows the upgrade dialog over activity when there is one. */
    void checkUpgrade(Activity activity, boolean manual);
}
