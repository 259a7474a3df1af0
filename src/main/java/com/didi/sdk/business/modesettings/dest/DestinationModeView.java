package com.didi.sdk.business.modesettings.dest;

import com.didi.sdk.business.modesettings.view.base.ModeView;

/**
 * 接驾目的地模式
 */
public interface DestinationModeView extends ModeView {
}
