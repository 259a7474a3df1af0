/*
 * Runs the main payment screen by wiring a pay view, its bottom bar and an optional bill view to
 * one presenter through RxJava PublishSubjects. The constructor builds the presenter, and then
 * init configures the views, sends an analytics event and calls bind. The pay view and the bottom
 * view publish PayEvents into one shared subject, and the bill view publishes BillEvents into a
 * second. The presenter publishes PayEvent2 results into a third subject, which loops back to its
 * own handleResultIntent. Activity results from coupon, DachejinModel and other screens become
 * presenter calls, and release quits the presenter before disposing all three subscriptions.
 */
package com.kf.universal.pay.onecar.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.kf.universal.base.a.Analytics;
import com.kf.universal.base.utils.JsonUtil;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.presenter.IUniversalPayPresenter;
import com.kf.universal.pay.biz.presenter.UniversalPayPresenterFactory;
import com.kf.universal.pay.biz.presenter.impl.UniversalMainPayPresenter;
import com.kf.universal.pay.biz.presenter.impl.UniversalPayBasePresenter;
import com.kf.universal.pay.onecar.manager.IUniversalPayManager;
import com.kf.universal.pay.onecar.view.contract.BottomView;
import com.kf.universal.pay.onecar.view.contract.OneCarPayView;
import com.kf.universal.pay.onecar.view.onecar.UniversalPayBillGeneralView;
import com.kf.universal.pay.onecar.view.onecar.UniversalPayOneCarBottomView;
import com.kf.universal.pay.onecar.view.onecar.UniversalPayOneCarView;
import com.kf.universal.pay.sdk.method.model.DachejinModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class UniversalMainPayManager implements IUniversalPayManager {

    private static final String TAG = UniversalMainPayManager.class.getSimpleName();

    /**
     * View层的PublishSubject
     */
    private PublishSubject<PayEvent> mViewSubject = PublishSubject.create();

    /**
     * Bill层的PublishSubject
     */
    private PublishSubject<BillEvent> mBillSubject = PublishSubject.create();

    /**
     * Presenter层 发到订阅者的PublishSubject
     */
    private PublishSubject<PayEvent2> mResultSubject = PublishSubject.create();


    /**
     * View层的Disposable
     */
    private Disposable mViewDisposable;

    /**
     * Bill层的Disposable
     */
    private Disposable mBillDisposable;

    /**
     * 结果数据的Disposable
     */
    private Disposable mResultDisposable;

    /**
     * Presenter
     */
    private IUniversalPayPresenter mPresenter;

    /**
     * View
     */
    private OneCarPayView mView;

    /**
     * View
     */
    private BottomView mBottomView;


    public UniversalMainPayManager(Activity host, UniversalPayParams params, OneCarPayView view, BottomView bottomView) {
        mPresenter = UniversalPayPresenterFactory.get(host, params, view, bottomView);
        init(host, params, view, bottomView);
    }

    public UniversalMainPayManager(Fragment host, UniversalPayParams params, OneCarPayView view, BottomView bottomView) {
        mPresenter = UniversalPayPresenterFactory.get(host, params, view, bottomView);
        // Fragment hosts are reduced to their Activity, which init receives but does not use.
        init(host.getActivity(), params, view, bottomView);
    }

    private void init(@NonNull Context context, UniversalPayParams params, OneCarPayView view, BottomView bottomView) {
        mView = view;
        mBottomView = bottomView;
        // -- 初始化参数
        mView.setPayParams(params);
        // Both views get the same params, and the bottom view is attached to the pay view before
        // bind wires any subject.
        mBottomView.setPayParams(params);
        // -- 核心两层组件搭配
        mView.setBottomView(mBottomView);

        // 开放埋点
        Map<String, Object> track = new HashMap<>();
        // The show event always carries page=pay, and it carries order_id and business_id only
        // when params is non-null.
        track.put("page", "pay");
        if (params != null) {
            track.put("order_id", params.oid);
            track.put("business_id", params.bid);
        }
        Analytics.track("kf_pay_bill_sw", track);

        // bind runs last, after the views hold their params and are linked.
        bind();
    }

    private void bind() {
        // View与Manager的响应绑定
        if (mPresenter != null && mView != null && mBottomView != null) {
            ((UniversalPayOneCarView)mView).setPublishSubject(mViewSubject);
            ((UniversalPayOneCarBottomView)mBottomView).setPublishSubject(mViewSubject);
            ((UniversalPayBasePresenter)mPresenter).setPublishSubject(mResultSubject);
            // The bill view is optional. Without it, mBillSubject still gets a subscriber, but
            // nothing publishes into it.
            if (mView.getBillView() != null) {
                ((UniversalPayBillGeneralView)mView.getBillView()).setPublishSubject(mBillSubject);
            }
            // The casts here require the concrete view and presenter classes. Events published
            // before these subscribe calls are lost, since PublishSubject delivers only to current
            // subscribers.
            mViewDisposable = mViewSubject.subscribe(new Consumer<PayEvent>() {
                @Override
                public void accept(PayEvent event) {
                    ((UniversalMainPayPresenter)mPresenter).handleViewIntent(event);
                }
            });
            // BillView与Manager的响应绑定
            mBillDisposable = mBillSubject.subscribe(new Consumer<BillEvent>() {
                @Override
                public void accept(BillEvent event) {
                    ((UniversalMainPayPresenter)mPresenter).handleBillIntent(event);
                }
            });
            // Presenter层的数据响应绑定
            mResultDisposable = mResultSubject.subscribe(new Consumer<PayEvent2>() {
                @Override
                public void accept(PayEvent2 resultEvent) {
                    ((UniversalMainPayPresenter)mPresenter).handleResultIntent(resultEvent);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // extras stays null when no Intent came back, and then cases 3 and 4 do nothing.
        Bundle extras = null;
        if (data != null) {
            extras = data.getExtras();
        }
        switch (requestCode) {
            case 3: // 选择优惠券返回
                // Unlike case 4, the coupon result is applied whatever the resultCode is, as long
                // as extras exist.
                if (extras != null) {
                    String couponID = extras.getString("para_coupons_select");
                    // Bundle.getInt yields 0 for a missing key. So a flag of 1 calls
                    // changePayInfo(7), while 0 or an absent flag takes the else branch and calls
                    // changePayInfo(2).
                    int isSelectBestCombination = extras.getInt("para_select_best_combination");
                    getPresenter().setCouponID(couponID);
                    if (isSelectBestCombination == 1) {
                        getPresenter().changePayInfo(7);
                    } else {
                        getPresenter().changePayInfo(2);
                    }
                }
                break;
            case 4: // 选择打车金抵扣返回
                if (resultCode == Activity.RESULT_OK && extras != null) {
                    String changeDachejinStr = extras.getString("param_change_dachejin");
                    // An empty or missing string ends the method without calling the presenter.
                    if (TextUtils.isEmpty(changeDachejinStr)) {
                        return;
                    }
                    DachejinModel changeDachejinModel = JsonUtil.objectFromJson(changeDachejinStr, DachejinModel.class);
                    // When objectFromJson returns null, the pay info is left unchanged; any parsed
                    // model triggers changePayInfo(2).
                    if (changeDachejinModel != null) {
                        getPresenter().changePayInfo(2);
                    }
                }
                break;
            case 5:
                // Case 5 needs neither extras nor RESULT_OK.
                getPresenter().changePayInfo(5);
                break;
            default:
                // Any other request code is passed to the presenter unchanged.
                getPresenter().onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void release() {
        // doQuit runs while the subscriptions are still active, and they are disposed only
        // afterwards.
        getPresenter().doQuit(false);
        if (mViewDisposable != null) {
            mViewDisposable.dispose();
        }
        if (mResultDisposable != null) {
            mResultDisposable.dispose();
        }
        if (mBillDisposable != null) {
            mBillDisposable.dispose();
        }
    }

    @Override
    public IUniversalPayPresenter getPresenter() {
        return mPresenter;
    }
}
