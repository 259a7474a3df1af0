/*
 * Service entry point for the listen-mode settings feature: it exposes a data provider backed by
 * the ModeSettingStore singleton and a page-name resolver, and forwards fetch, show and reset
 * requests to ModeSettingsHelper and ModeSettingDialog. Showing the settings UI adds a
 * ModeSettingFragment on a usable FragmentActivity, or otherwise starts ModeSettingActivity. It
 * registers itself as a listener at construction, and when pre-login succeeds it clears the stored
 * settings, so values from the previous session are dropped.
 */
package com.didi.sdk.business.modesettings;

import com.didi.sdk.business.modesettings.model.Item;
import com.didi.sdk.business.modesettings.model.ListenModeResponse;
import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.LoginManager;
import com.didi.sdk.business.api.ModeSettingService;
import com.didi.sdk.business.api.PageNameProvider;
import com.didi.sdk.business.modesettings.view.ModeSettingActivity;
import com.didi.sdk.business.modesettings.view.fragment.ModeSettingFragment;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didichuxing.foundation.service.annotation.ServiceImpl;

/**
 * 听单模式设置业务组件
 */
@ServiceImpl
public class ModeSettingPlugin implements LoginManager.LoginListener, ModeSettingService {
    private final ModeSettingService.DataProvider dataProvider;
    private final PageNameProvider.Resolver pageResolver;

    public ModeSettingPlugin() {
        dataProvider = new ModeSettingDataProvider();
        pageResolver = new PageNameResolver();

        // Registration happens once per constructed instance, and onPreLoginSucceed relies on it
        // to wipe the store.
        ModeSettingsKt.addListener(this);
    }

    @Override
    public ModeSettingService.DataProvider getDataProvider() {
        return dataProvider;
    }

    @Override
    public boolean isListenModeEnabled() {
        return ModeSettingsHelper.isListenModeEnabled();
    }

    @Override
    public void refreshModeSettings() {
        ModeSettingsHelper.fetchModeSettings();
    }

    @Override
    public boolean isModeSettingShowing() {
        return ModeSettingsHelper.isModeSettingShowing();
    }

    @Override
    public void resetModeSettings() {
        ModeSettingDialog.showResetDialog();
    }

    @Override
    public void showModeSettingsDialog(Activity activity) {
        // A destroyed activity returns early with nothing shown; the cast below requires callers
        // to pass a FragmentActivity.
        if (AndroidUtil.isActivityDestroyed(activity)) {
            // Can't show the fragment on destroyed activty.
            return;
        }

        ModeSettingsHelper.showModeSettingsDialog((FragmentActivity) activity);
    }

    @Override
    public void showModeSettingsFromCurrent() {
        final FragmentActivity activity = ModeSettingsKt.getFragmentActivity();
        // The fragment path needs an activity that passes checkActivity and is still alive; any
        // other case falls back to opening ModeSettingActivity, where a destroyed activity is
        // swapped for the application context.
        if (ModeSettingsKt.checkActivity(activity) && !AndroidUtil.isActivityDestroyed(activity)) {
            ModeSettingsHelper.showModeSettingsDialog(activity);
        } else {
            ModeSettingsHelper.openModeSettings(activity);
        }
    }

    @Override
    public String getModeSettingsTitle() {
        return ModeSettingsKt.getAppContext().getString(R.string.sdk_business_title_mode_settings_big);
    }

    @Override
    public PageNameProvider.Resolver getPageResolver() {
        return pageResolver;
    }

    @Override
    public void onPreLoginSucceed() {
        getDataProvider().resetSettings();
    }

    /**
     * Maps this feature's own activity and fragment to the fixed page name "mode_settings" and
     * returns null for any other activity or fragment.
     */
    private static class PageNameResolver implements PageNameProvider.Resolver {
        @Override
        public String getPageNameForActivity(Activity activity) {
            if (activity instanceof ModeSettingActivity) {
                return "mode_settings";
            }
            return null;
        }

        @Override
        public String getPageNameForFragment(Fragment fragment) {
            if (fragment instanceof ModeSettingFragment) {
                return "mode_settings";
            }
            return null;
        }
    }

    /**
     * Read-only view over ModeSettingStore plus reset; every getter reads the store at call time,
     * so values follow the latest applied response or login reset.
     */
    public static class ModeSettingDataProvider implements ModeSettingService.DataProvider {
        private final ModeSettingStore settings;

        public ModeSettingDataProvider() {
            settings = ModeSettingStore.getInstance();
        }

        @Override
        public int getOrderMode() {
            return settings.getOrderMode();
        }

        @Override
        public int getAutoGrabFlag() {
            return settings.getAutoGrabFlag();
        }

        @Override
        public String getDestName() {
            return settings.getDestName();
        }

        /** The chosen grab mode's title, from the last listen-mode answer. */
        @Override
        public String getModeName() {
            ListenModeResponse r = settings.getResponse();
            // Any missing link in the response chain, or no cached response at all, yields null
            // rather than throwing.
            if (r == null || r.data == null || r.data.realOrder == null || r.data.realOrder.items == null
                    || r.data.realOrder.items.grabMode == null || r.data.realOrder.items.grabMode.itemDatas == null) {
                return null;
            }
            for (Item.ItemData d : r.data.realOrder.items.grabMode.itemDatas) {
                // The first item with selected == 1 wins: for items titled A (0), B (1) and C (1)
                // the result is B; if none is selected the result is null.
                if (d.selected == 1) return d.title;
            }
            return null;
        }

        @Override
        public int getReceiveLevelsType() {
            return settings.getReceiveLevelsType();
        }

        @Override
        public void resetSettings() {
            settings.reset();
        }
    }
}
