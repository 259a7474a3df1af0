/*
 * Connects a bill-detail view to its presenter. The constructor first builds the presenter through
 * UniversalPayPresenterFactory, then gives the view a PublishSubject and subscribes to it. Every
 * BillEvent the view emits is therefore routed to the presenter's handleBillIntent, and release
 * disposes that subscription.
 */
package com.kf.universal.pay.onecar.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.presenter.IUniversalBillPresenter;
import com.kf.universal.pay.biz.presenter.UniversalPayPresenterFactory;
import com.kf.universal.pay.biz.presenter.impl.UniversalBillPresenter;
import com.kf.universal.pay.onecar.manager.IUniversalBillManager;
import com.kf.universal.pay.onecar.view.contract.BillView;
import com.kf.universal.pay.onecar.view.onecar.UniversalPayBillDetailView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class UniversalBillManager implements IUniversalBillManager {

    private static final String TAG = UniversalBillManager.class.getSimpleName();

    /**
     * View层的PublishSubject
     */
    private PublishSubject<BillEvent> mBillSubject = PublishSubject.create();

    /**
     * Disposable
     */
    private Disposable mBillDisposable;

    /**
     * Presenter
     */
    private IUniversalBillPresenter mPresenter;

    /**
     * View
     */
    private BillView mView;

    public UniversalBillManager(Activity host, UniversalPayParams params, BillView view) {
        mPresenter = UniversalPayPresenterFactory.get(host, params, view);
        init(host, params, view);
    }

    public UniversalBillManager(Fragment host, UniversalPayParams params, BillView view) {
        mPresenter = UniversalPayPresenterFactory.get(host, params, view);
        // Only the fragment's Activity is passed on; init ignores the context and params and just
        // stores the view and binds.
        init(host.getActivity(), params, view);
    }

    private void init(@NonNull Context context, UniversalPayParams params, BillView view) {
        mView = view;
        bind();
    }

    private void bind() {
        // BillView与Manager的响应绑定
        if (mView == null) {
            return;
        }
        ((UniversalPayBillDetailView)mView).setPublishSubject(mBillSubject);
        // The subject is handed to the view before this subscribe call, and PublishSubject does
        // not replay, so events emitted in between are not delivered. The casts require the view
        // to be a UniversalPayBillDetailView and the presenter a UniversalBillPresenter.
        mBillDisposable = mBillSubject.subscribe(new Consumer<BillEvent>() {
            @Override
            public void accept(BillEvent event) {
                ((UniversalBillPresenter)mPresenter).handleBillIntent(event);
            }
        });
    }


    @Override
    public void release() {
        if (mBillDisposable != null) {
            mBillDisposable.dispose();
        }
    }

    @Override
    public IUniversalBillPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void doGetBillDetail() {
        // Fetching is left entirely to the presenter; the manager adds nothing.
        mPresenter.getBillDetail();
    }

    /**
     * Activity results are ignored by the bill manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
