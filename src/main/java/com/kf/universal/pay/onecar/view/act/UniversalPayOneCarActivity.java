/*
 * The base onCreate builds the root and both views through the create methods here, then this
 * onCreate asks the factory for a manager wired to those views. It hooks the manager's presenter
 * to finish the sheet and to start the pages it asks for, then loads the pay info. Results from
 * those pages go back to the manager, and the manager is released when the activity is destroyed.
 */
package com.kf.universal.pay.onecar.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kf.universal.base.http.model.Error;
import com.kf.universal.open.callback.PayCallBack;
import com.kf.universal.pay.biz.model.UniversalViewModel;
import com.kf.universal.pay.biz.presenter.IUniversalPayPresenter;
import com.kf.universal.pay.biz.ui.IUniversalBaseView;
import com.kf.universal.pay.biz.ui.act.UniversalPayBaseActivity;
import com.kf.universal.pay.onecar.manager.IUniversalPayManager;
import com.kf.universal.pay.onecar.manager.UniversalPayManagerFactory;
import com.kf.universal.pay.onecar.view.onecar.UniversalPayOneCarBottomView;
import com.kf.universal.pay.onecar.view.onecar.UniversalPayOneCarView;
import com.zenvinia.driver.R;

/**
 * The checkout sheet that UniversalPayAPI.startPayActivity opens: the bill, fees and channels
 * (UniversalPayOneCarView) over the pay bar (UniversalPayOneCarBottomView), driven by the main pay
 * manager. Pages the checkout asks for (coupons, agreements, channel steps) are started from here
 * and their results handed back to the manager.
 */
public class UniversalPayOneCarActivity extends UniversalPayBaseActivity {
    private ViewGroup rootView;
    private UniversalPayOneCarView payView;
    private UniversalPayOneCarBottomView bottomView;
    private IUniversalPayManager payManager;

    @Override
    public ViewGroup createRootView() {
        // Inflated with no parent because the base class passes this view to setContentView.
        rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.u_pay_act_onecar_layout, null);
        // A tap on the dimmed background counts as back, which closes the sheet unpaid.
        rootView.findViewById(R.id.onecar_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return rootView;
    }

    @Override
    public ViewGroup getContentView() {
        // rootView is set by createRootView, which the base onCreate calls before this, so it is
        // never null here.
        return (ViewGroup) rootView.findViewById(R.id.onecar_main);
    }

    @Override
    public IUniversalBaseView createPayView() {
        payView = new UniversalPayOneCarView(this);
        return payView;
    }

    @Override
    public IUniversalBaseView createExtraView() {
        bottomView = new UniversalPayOneCarBottomView(this);
        return bottomView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call runs createRootView, createPayView and createExtraView, so payView and
        // bottomView exist before the factory call below.
        super.onCreate(savedInstanceState);
        payManager = UniversalPayManagerFactory.getPaymentManager(this, getPayParams(), payView, bottomView);
        // Without a manager or presenter the sheet cannot work, so it finishes at once with
        // RESULT_CANCELED and skips the rest of the setup.
        if (payManager == null || payManager.getPresenter() == null) {
            handlePayClose();
            return;
        }
        IUniversalPayPresenter presenter = payManager.getPresenter();
        // Success finishes with RESULT_OK and quitting with RESULT_CANCELED; the base class keeps
        // only the first result set, so a later call cannot overwrite it.
        presenter.addCallBack(new PayCallBack() {
            @Override
            public void onSuccess() {
                handlePaySuccess();
            }

            @Override
            public void onQuit() {
                handlePayClose();
            }
        });
        // The view model callback does nothing here, and both boolean callbacks return false, so
        // this interceptor only starts the intents the presenter hands over.
        presenter.setInterceptor(new IUniversalPayPresenter.PayCallback() {
            @Override
            public void onViewModelUpdate(UniversalViewModel model) {
            }

            @Override
            public void onIntentReady(Intent intent) {
                startActivity(intent);
            }

            @Override
            public void onIntentRequested(Intent intent, int type) {
                // The type is passed as the request code, so onActivityResult gets the same value
                // back to hand to the manager.
                startActivityForResult(intent, type);
            }

            @Override
            public boolean onActionError(IUniversalPayPresenter.Action action, Error error) {
                return false;
            }

            @Override
            public boolean canHandle() {
                return false;
            }
        });
        // Started last, after both callbacks are set, so no result or intent from this first load
        // can arrive before they are in place.
        presenter.doGetPayInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (payManager != null) {
            payManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so leaving by back always sets RESULT_CANCELED before
        // finishing.
        handlePayClose();
    }

    @Override
    protected void onDestroy() {
        // Cleared after release so a late onActivityResult finds no manager and does not reach one
        // that was already released.
        if (payManager != null) {
            payManager.release();
            payManager = null;
        }
        super.onDestroy();
    }

    public IUniversalPayManager getPayManager() {
        return payManager;
    }
}
