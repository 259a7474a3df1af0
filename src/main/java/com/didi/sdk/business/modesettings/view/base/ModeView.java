package com.didi.sdk.business.modesettings.view.base;

/**
 * view接口
 */
public interface ModeView<P extends ModePresenter> {
}
