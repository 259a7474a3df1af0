/*
 * Contract for mode presenters: receive the fragment together with the mode response, handle the
 * response, and take activity results passed on by the host.
 */
package com.didi.sdk.business.modesettings.view.base;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.modesettings.model.ListenModeResponse;

/**
 * 模式presenter接口
 */
public interface ModePresenter<V extends ModeView> {
    void onFragmentResponse(Fragment fragment, ListenModeResponse response);

    void onResponse(ListenModeResponse response);

    void onActivityResult(int request, int result, Intent data);
}
