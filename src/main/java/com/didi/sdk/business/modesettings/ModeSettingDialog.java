/*
 * Shows a one-button notice, on whatever activity is current, that setting the listen mode failed,
 * through ModeSettingsKt.showDialog. ModeSettingPlugin.resetModeSettings and the errno 22222
 * branch of ModeSettingsHelper.handleSaveResponse both call it.
 */
package com.didi.sdk.business.modesettings;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.view.BaseRawActivity;

public final class ModeSettingDialog {
    public static void showResetDialog() {
        final BaseRawActivity currentActiviy = (BaseRawActivity) BaseRawActivity.getCurrentActivity();
        // With no current activity nothing is shown and the call just returns; the single button
        // auto-dismisses the dialog, so no click handler is attached.
        if (currentActiviy != null) {
            final DialogServiceProvider.DialogInfo confirmDialog = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                    .setContent(currentActiviy.getString(R.string.sdk_business_mode_setting_failure))
                    .setStyle(1)
                    .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                            .setStyle(2)
                            .setAutoDismiss(true)
                            .setText(currentActiviy.getString(R.string.sdk_business_i_know))
                            .build())
                    .build();
            ModeSettingsKt.showDialog(currentActiviy, confirmDialog);
        }
    }
}
