/*
 * Operations the dialog presenter needs from its view: wiring the close and save buttons, closing
 * the dialog and starting a save.
 */
package com.didi.sdk.business.modesettings.view.fragment;

import android.view.View;

import com.didi.sdk.business.modesettings.view.base.ModeView;

/**
 * 模式设置弹窗的view接口
 */
public interface ModeSettingView extends ModeView {
    void setCloseListener(View.OnClickListener listener);

    void setSaveListener(View.OnClickListener listener);

    void closeDialog();

    void saveModeSetting();
}
