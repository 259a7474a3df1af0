package com.didi.sdk.business.api;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The order-mode settings popup facade: forwards to the ModeSettingService that ServiceRegistry
 * registers. ModeSettingsService gives this one.
 */
public final class PopupManager {
    private static final class Holder {
        static final PopupManager INSTANCE = new PopupManager();
    }

    public static PopupManager getInstance() {
        return Holder.INSTANCE;
    }

    public static PopupManager instance() {
        return getInstance();
    }

    private final ModeSettingService delegate = ServiceLoader.load(ModeSettingService.class).get();
    private final Popup current = new Popup();

    private PopupManager() {
    }

    public void showPopup() {
        if (delegate != null) delegate.showModeSettingsFromCurrent();
    }

    public void showModeSetting() { showPopup(); }
    public void showImmediately() { showPopup(); }
    public void showSettingsPage() { showPopup(); }

    public void showModeSettingsDialog(android.app.Activity activity) {
        if (delegate != null) delegate.showModeSettingsDialog(activity);
    }

    public boolean isShowing() {
        return delegate != null && delegate.isModeSettingShowing();
    }

    public boolean isSettingChanging() { return isShowing(); }

    /** Going online may start when the settings are not being changed. */
    public boolean canStart() { return !isShowing(); }

    /** What blocks going online: the settings being changed (their title). */
    public String getBlockReason() {
        return delegate != null ? delegate.getModeSettingsTitle() : null;
    }

    /** Brings the settings that block going online to the front. */
    public void showBlockPopup() { showPopup(); }

    public boolean isListenModeEnabled() {
        return delegate != null && delegate.isListenModeEnabled();
    }

    public void refresh() {
        if (delegate != null) delegate.refreshModeSettings();
    }

    /** The home, once it has the driver's place, loads the settings anew (the reset dialog is the save's errno 22222 only). */
    public void reset() {
        if (delegate != null) delegate.refreshModeSettings();
    }

    /** Dismisses the dialogs on screen, the settings popup among them. */
    public void dismissAll() {
        DialogManager.getInstance().dismissDialogs();
    }

    public void dismiss() { dismissAll(); }
    public void dismissPopups() { dismissAll(); }

    public ModeSettingService.DataProvider getSettings() {
        return delegate != null ? delegate.getDataProvider() : null;
    }

    public ModeSettingService.DataProvider getConfigData() { return getSettings(); }

    /** The settings' page names. */
    public BusinessConfigs.Config getConfig() {
        return delegate != null ? delegate.getPageResolver() : null;
    }

    public Popup getCurrent() { return current; }
    public Popup getCurrentPopup() { return current; }
    public Popup getState() { return current; }

    /** The settings popup's texts. */
    public final class Popup {
        public String getTitle() {
            return delegate != null ? delegate.getModeSettingsTitle() : null;
        }

        public String getText() {
            ModeSettingService.DataProvider d = getSettings();
            return d != null ? d.getDestName() : null;
        }

        public String getContent() {
            return getText();
        }

        /** The mode settings the driver listens with (order mode, auto-grab, levels), as JSON; null without settings. */
        public String getStateExt() {
            ModeSettingService.DataProvider d = getSettings();
            if (d == null) return null;
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("order_mode", d.getOrderMode());
            o.addProperty("auto_grab", d.getAutoGrabFlag());
            o.addProperty("receive_level_type", d.getReceiveLevelsType());
            return o.toString();
        }
    }
}
