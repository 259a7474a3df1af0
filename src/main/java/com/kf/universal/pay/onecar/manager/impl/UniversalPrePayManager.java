/*
 * Drives the prepay step by linking a PrepayView and a presenter through two PublishSubjects. The
 * view publishes ProtocolEvents, which are routed to the presenter's handleViewIntent. The
 * presenter publishes PayEvent2 results into a second subject, which feeds back into its own
 * handleResultIntent. The constructor must build the presenter before init, because bind wires the
 * subjects only when both the presenter and the view are present. Activity results go straight to
 * the presenter, and release quits it before disposing both subscriptions.
 */
package com.kf.universal.pay.onecar.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.presenter.IUniversalPayPresenter;
import com.kf.universal.pay.biz.presenter.UniversalPayPresenterFactory;
import com.kf.universal.pay.biz.presenter.impl.UniversalPayBasePresenter;
import com.kf.universal.pay.biz.presenter.impl.UniversalPrePayPresenter;
import com.kf.universal.pay.onecar.manager.IUniversalPayManager;
import com.kf.universal.pay.onecar.view.contract.PrepayView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class UniversalPrePayManager implements IUniversalPayManager {

    private static final String TAG = UniversalPrePayManager.class.getSimpleName();

    /**
     * View层的PublishSubject
     */
    private PublishSubject<ProtocolEvent> mViewSubject = PublishSubject.create();

    /**
     * Presenter层 发到订阅者的PublishSubject
     */
    private PublishSubject<PayEvent2> mResultSubject = PublishSubject.create();

    /**
     * View层的Disposable
     */
    private Disposable mViewDisposable;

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
    private PrepayView mView;


    public UniversalPrePayManager(Activity host, UniversalPayParams params, PrepayView view) {
        mPresenter = UniversalPayPresenterFactory.get(host, params, view);
        init(host, params, view);
    }

    public UniversalPrePayManager(Fragment host, UniversalPayParams params, PrepayView view) {
        mPresenter = UniversalPayPresenterFactory.get(host, params, view);
        init(host.getActivity(), params, view);
    }

    private void init(@NonNull Context context, UniversalPayParams params, PrepayView view) {
        mView = view;
        // -- 初始化参数
        mView.setPayParams(params);

        // The view holds its params before bind connects it to the presenter.
        bind();
    }

    private void bind() {
        // View与Manager的响应绑定
        if (mPresenter != null && mView != null) {
            // The subjects are handed to the view and the presenter before subscribing, and
            // PublishSubject does not replay, so anything emitted in between is lost. The cast
            // requires a UniversalPayBasePresenter.
            mView.setPublishSubject(mViewSubject);
            ((UniversalPayBasePresenter)mPresenter).setPublishSubject(mResultSubject);
            // The callback casts to UniversalPrePayPresenter, so the factory must return that
            // class for these arguments.
            mViewDisposable = mViewSubject.subscribe(new Consumer<ProtocolEvent>() {
                @Override
                public void accept(ProtocolEvent viewEvent) {
                    ((UniversalPrePayPresenter)mPresenter).handleViewIntent(viewEvent);
                }
            });
            // Presenter层的数据响应绑定
            mResultDisposable = mResultSubject.subscribe(new Consumer<PayEvent2>() {
                @Override
                public void accept(PayEvent2 resultEvent) {
                    ((UniversalPrePayPresenter)mPresenter).handleResultIntent(resultEvent);
                }
            });
        }
    }

    @Override
    public void release() {
        // doQuit(false) runs while both subscriptions are still active. Disposing them afterwards
        // stops further view and result events from reaching the presenter.
        mPresenter.doQuit(false);
        if (mViewDisposable != null) {
            mViewDisposable.dispose();
        }
        if (mResultDisposable != null) {
            mResultDisposable.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the main manager, no request code is handled here; every result is forwarded.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public IUniversalPayPresenter getPresenter() {
        return mPresenter;
    }
}
