/*
 * Loads a bill's details over HTTP, binds them to a BillView and reacts to bill events. A refresh
 * event reloads the bill. A jump-item click with a non-empty URL builds a single-top web intent
 * and hands it to the interceptor. getBillDetail refreshes the view before the request; the shared
 * callback binds the result on success, releases the view on failure, and after binding logs an
 * analytics event.
 */
package com.kf.universal.pay.biz.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.kf.universal.base.a.Analytics;
import com.kf.universal.base.http.callback.PayServiceCallback;
import com.kf.universal.base.http.model.Error;
import com.kf.universal.base.web.WebActivityIntent;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.presenter.IUniversalBillPresenter;
import com.kf.universal.pay.onecar.manager.impl.BillEvent;
import com.kf.universal.pay.onecar.view.contract.BillView;
import com.kf.universal.pay.sdk.method.model.BillDetail;
import com.kf.universal.pay.sdk.method.model.Deduction;
import com.kf.universal.pay.sdk.net.IUniversalPayHttp;
import com.kf.universal.pay.sdk.net.PayHttpManager;

import java.util.HashMap;
import java.util.Map;

public class UniversalBillPresenter implements IUniversalBillPresenter {

    /**
     * May be null; every use is guarded, so without a view the request still runs but nothing is
     * bound or tracked.
     */
    private BillView mBillView;
    protected IUniversalPayHttp mHttpManager;
    protected UniversalPayParams mParams;
    /**
     * Stays null until setInterceptor is called; jump clicks before then build an intent that is
     * dropped.
     */
    private Interceptor2 mInterceptor;

    public UniversalBillPresenter(Activity activity, UniversalPayParams params, BillView billView) {
        mHttpManager = new PayHttpManager(activity, params);
        mBillView = billView;
        mParams = params;
    }

    public UniversalBillPresenter(Fragment fragment, UniversalPayParams params, BillView billView) {
        mHttpManager = new PayHttpManager(fragment.getActivity(), params);
        mBillView = billView;
        mParams = params;

    }

    /**
     * Untyped entry point: a non-BillEvent object makes the cast throw ClassCastException, while
     * null passes the cast and matches neither branch.
     */
    @SuppressWarnings("unused")
    public void handleBillIntent(Object object) {
        BillEvent billEvent = (BillEvent) object;
        handleBillIntent(billEvent);
    }

    public void handleBillIntent(BillEvent event) {
        if (event instanceof BillEvent.RefreshBill) {
            getBillDetail();
        } else if (event instanceof BillEvent.JumpItemClick) {
            String url = ((BillEvent.JumpItemClick) event).getUrl();
            // A null or empty URL is ignored, so no intent reaches the interceptor.
            if (!TextUtils.isEmpty(url)) {
                WebActivityIntent intent = new WebActivityIntent();
                intent.setWebUrl(url);
                // SINGLE_TOP stops a web activity already at the top of the stack from being
                // launched again.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (mInterceptor != null) {
                    mInterceptor.intercept(intent);
                }
            }
        }
    }

    @Override
    public void getBillDetail() {
        if (mBillView != null) {
            mBillView.refresh();
        }
        mHttpManager.getBillDetail(mPayBillDetailCallback);
    }

    private PayServiceCallback<BillDetail> mPayBillDetailCallback = new PayServiceCallback<BillDetail>() {

        @Override
        public void onSuccess(BillDetail model) {
            showBillDetail(model);
        }

        @Override
        public void onFail(Error error) {
            if (mBillView != null) {
                mBillView.release();
            }
        }

        public void showBillDetail(BillDetail billDetail) {
            if (mBillView != null) {
                mBillView.bindModel(billDetail);
                Map<String, Object> map = new HashMap<>();
                // Without params, the event carries only detail_id.
                if (mParams != null){
                    map.put("order_id", mParams.oid);
                    map.put("business_id",  mParams.bid);
                }
                // Stays 0 unless a deduction has channel 2008, in which case it becomes 2008:
                // channels [1, 2008] give 2008, and [1, 3] give 0.
                int item = 0;
                // A null detail has already reached bindModel above, and tracking then reports
                // detail_id 0.
                if (billDetail != null && billDetail.deductionList != null){
                    for (Deduction deduction : billDetail.deductionList){
                        if (deduction.channelId == 2008){
                            item = deduction.channelId;
                        }
                    }
                }
                map.put("detail_id", item);
                Analytics.trackEvent("kf_pay_payIt_success_sw", map);
            }
        }

    };

    @Override
    public void setInterceptor(Interceptor2 interceptor) {
        mInterceptor = interceptor;
    }
}
