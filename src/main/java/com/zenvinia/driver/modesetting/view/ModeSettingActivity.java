/*
 * Hosts the mode-setting flow: once the base activity is created, it passes itself to
 * ModeSettingHelper for setup.
 */
package com.zenvinia.driver.modesetting.view;

import android.os.Bundle;

import com.zenvinia.driver.modesetting.ModeSettingHelper;
import com.zenvinia.driver.pages.base.RawActivity;

public class ModeSettingActivity extends RawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ModeSettingHelper.init(this);
    }
}
