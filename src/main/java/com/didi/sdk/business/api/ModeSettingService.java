package com.didi.sdk.business.api;

import android.app.Activity;

/**
 * The order-mode settings (which orders the driver takes, auto-grab, destination), as
 * ServiceRegistry registers them (modesettings.ModeSettingPlugin). PopupManager forwards to it.
 */
public interface ModeSettingService {
    DataProvider getDataProvider();

    boolean isListenModeEnabled();

    void refreshModeSettings();

    boolean isModeSettingShowing();

    void resetModeSettings();

    void showModeSettingsDialog(Activity activity);

    /** Shows the settings on the activity on top. */
    void showModeSettingsFromCurrent();

    String getModeSettingsTitle();

    PageNameProvider.Resolver getPageResolver();

    /** The current settings. */
    interface DataProvider {
        int getOrderMode();

        int getAutoGrabFlag();

        String getDestName();

        /** The name of the order-listening mode now chosen, or null. */
        String getModeName();

        int getReceiveLevelsType();

        void resetSettings();

        default int getModelType() {
            return getOrderMode();
        }
    }
}
