package com.kf.universal.pay.onecar.manager;

import android.content.Intent;

import com.kf.universal.pay.biz.presenter.IUniversalBillPresenter;

/** What a page holds of a bill detail: load it, its presenter, page results, and the release. */
public interface IUniversalBillManager {
    void doGetBillDetail();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();

    IUniversalBillPresenter getPresenter();
}
