/*
 * Hosts the mode settings screen: after the base setup it turns off the built-in title bar, stores
 * a config with back button, transparent status bar and a title, then hands itself to
 * ModeSettingsKt.openActivity.
 */
package com.didi.sdk.business.modesettings.view;

import android.os.Bundle;

import com.didi.sdk.business.modesettings.ModeSettingsKt;
import com.didi.sdk.business.view.BaseRawActivity;

/**
 * 模式设置页面
 */
public class ModeSettingActivity extends BaseRawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarEnabled = false;
        ActivityConfig config = new ActivityConfig.Builder()
                .showBackButton(true)
                .showStatusBar(true)
                .transparentStatus(true)
                .titleRes(R.string.sdk_business_title_mode_settings_big)
                .build();
        activityConfig = config;

        ModeSettingsKt.openActivity(this);

    }
}
