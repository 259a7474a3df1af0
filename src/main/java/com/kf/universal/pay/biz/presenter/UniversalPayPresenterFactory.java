/*
 * Static factory that builds presenters from an Activity or Fragment host, the pay params and one
 * or more view contracts. The view types passed choose the implementation. A PrepayView gives the
 * pre-pay presenter, a OneCarPayView with a BottomView gives the main pay presenter, and a
 * BillView gives the bill presenter.
 */
package com.kf.universal.pay.biz.presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.presenter.impl.UniversalBillPresenter;
import com.kf.universal.pay.biz.presenter.impl.UniversalMainPayPresenter;
import com.kf.universal.pay.biz.presenter.impl.UniversalPrePayPresenter;
import com.kf.universal.pay.onecar.view.contract.BillView;
import com.kf.universal.pay.onecar.view.contract.BottomView;
import com.kf.universal.pay.onecar.view.contract.OneCarPayView;
import com.kf.universal.pay.onecar.view.contract.PrepayView;

public class UniversalPayPresenterFactory {

    /**
     * 创建公共支付控制器
     */
    public static IUniversalPayPresenter get(Activity activity, UniversalPayParams params, PrepayView prepayView) {
        // Each Activity overload has a Fragment twin that differs only in which host the
        // constructor receives.
        return new UniversalPrePayPresenter(activity, params, prepayView);
    }

    /**
     * 创建公共支付控制器
     */
    public static IUniversalPayPresenter get(Fragment fragment, UniversalPayParams params, PrepayView prepayView) {
        return new UniversalPrePayPresenter(fragment, params, prepayView);
    }

    /**
     * 创建公共支付控制器
     */
    public static IUniversalPayPresenter get(Activity activity, UniversalPayParams params, OneCarPayView view, BottomView bottomView) {
        return new UniversalMainPayPresenter(activity, params, view, bottomView);
    }

    /**
     * 创建公共支付控制器
     */
    public static IUniversalPayPresenter get(Fragment fragment, UniversalPayParams params, OneCarPayView view, BottomView bottomView) {
        return new UniversalMainPayPresenter(fragment, params, view, bottomView);
    }

    /**
     * 创建公共支付控制器
     */
    public static IUniversalBillPresenter get(Fragment fragment, UniversalPayParams params, BillView billView) {
        // Unlike the overloads above, the bill variants return IUniversalBillPresenter, which only
        // offers getBillDetail and setInterceptor.
        return new UniversalBillPresenter(fragment, params, billView);
    }

    /**
     * 创建公共支付控制器
     */
    public static IUniversalBillPresenter get(Activity activity, UniversalPayParams params, BillView billView) {
        return new UniversalBillPresenter(activity, params, billView);
    }
}
