package com.kf.universal.pay.onecar.manager;

import android.content.Intent;

import com.kf.universal.pay.biz.presenter.IUniversalPayPresenter;

/** What a pay page holds of its checkout: the presenter, page results, and the release. */
public interface IUniversalPayManager {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();

    IUniversalPayPresenter getPresenter();
}
