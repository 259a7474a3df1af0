/*
 * Presenter for the mode settings dialog: on each response it attaches its close and save handlers
 * to the view, and each handler must pass the shared repeat-tap guard before asking the view to
 * close or save.
 */
package com.didi.sdk.business.modesettings.view.fragment;

import android.content.Context;
import android.view.View;

import com.didi.sdk.business.modesettings.ModeSettingsKt;
import com.didi.sdk.business.modesettings.OrderFilterTracker;
import com.didi.sdk.business.modesettings.model.ListenModeResponse;
import com.didi.sdk.business.modesettings.view.base.BaseModePresenter;

/**
 * 模式设置弹窗的presenter
 */
public class ModeSettingPresenter extends BaseModePresenter<ModeSettingView> {

    public ModeSettingPresenter(Context context, ModeSettingView view) {
        super(context, view);
    }

    @Override
    public void onResponse(ListenModeResponse response) {
        view.setCloseListener(this::onCloseClicked);
        view.setSaveListener(this::onSaveClicked);
    }

    private void onCloseClicked(View v) {
        // Tracked before the guard, so ignored repeat taps are still logged; the guard is shared
        // with save, so a close tapped within a second of save is dropped.
        ModeSettingsKt.trackPageView("ModeSettingPresenter:CloseButtonClick()");

        if (isDoubleClick()) {
            return;
        }
        view.closeDialog();
        OrderFilterTracker.trackFilterClose();
    }

    private void onSaveClicked(View v) {
        if (isDoubleClick()) {
            return;
        }
        view.saveModeSetting();
    }

}
