/*
 * A prepay activity that inflates its own root, supplies a UniversalPrepayView as the pay view,
 * and on creation builds a prepay manager, registers success and close callbacks, requests pay
 * info and slides its content in. Presenter callbacks, the back key and a local broadcast end in
 * onPaySuccess or onPayClosed, which release the manager before calling the base class handlers.
 * The static finishPrePay reaches the live instance through a weak reference. finish is overridden
 * to play exit animations, and the activity really finishes only when the slide-out ends.
 */
package com.kf.universal.pay.onecar.view.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kf.universal.base.utils.AnimUtils;
import com.kf.universal.open.callback.PayCallBack;
import com.kf.universal.pay.biz.ui.IUniversalBaseView;
import com.kf.universal.pay.biz.ui.IUniversalPayView;
import com.kf.universal.pay.biz.ui.act.UniversalPayBaseActivity;
import com.kf.universal.pay.onecar.manager.IUniversalPayManager;
import com.kf.universal.pay.onecar.manager.UniversalPayManagerFactory;
import com.kf.universal.pay.onecar.view.UniversalPrepayView;
import com.kf.universal.pay.onecar.view.contract.PrepayView;

import java.lang.ref.WeakReference;

public class UniversalPrePayActivity extends UniversalPayBaseActivity {

    /**
     * Static weak reference to the most recently created instance, so finishPrePay can reach it
     * without keeping a destroyed activity in memory.
     */
    private static WeakReference<Activity> activityRef;
    private PrepayView prepayView;
    private ViewGroup rootView;
    private IUniversalPayManager payManager;
    private static boolean canFinish;

    /**
     * Calls the real Activity.finish only after the slide-out completes, because the overridden
     * finish only starts the animation.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            getContentView().setVisibility(View.GONE);
            UniversalPrePayActivity.super.finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };

    @Override
    public ViewGroup createRootView() {
        // Inflated without a parent and kept in rootView, which getContentView and finish both
        // read.
        rootView = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.u_pay_act_prepay_layout, null);
        return rootView;
    }

    @Override
    public ViewGroup getContentView() {
        return (ViewGroup) rootView.findViewById(R.id.prepay_main);
    }

    @Override
    public IUniversalBaseView createPayView() {
        return createPrepayView();
    }

    @Override
    public IUniversalBaseView createExtraView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        canFinish = true;
        // prepayView here is the instance assigned in createPrepayView.
        payManager = UniversalPayManagerFactory.getPrepayManager(this, getPayParams(), prepayView);
        if (payManager != null && payManager.getPresenter() != null) {
            payManager.getPresenter().addCallBack(new PayCallBack() {
                @Override
                public void onSuccess() {
                    UniversalPrePayActivity.this.onPaySuccess();
                }

                @Override
                public void onClose() {
                    onPayClosed();
                }

            });
        }
        // Pay info is requested after the callback is registered, so its outcome reaches
        // onPaySuccess or onPayClosed.
        payManager.getPresenter().doGetPayInfo();

        Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.u_pay_slide_top_in);
        getContentView().startAnimation(animationIn);

        // Any local broadcast with action prepay_close_action closes the payment through
        // closeReceiver; the receiver is unregistered in onDestroy.
        final IntentFilter intentFilter = new IntentFilter("prepay_close_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the manager after the base class handles it.
        payManager.onActivityResult(requestCode, resultCode, data);
    }

    public IUniversalPayView createPrepayView() {
        prepayView = new UniversalPrepayView(this, getSupportFragmentManager());
        return prepayView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onPayClosed();
    }

    @Override
    public void finish() {
        // Only starts the background fade and the content slide-out; the actual finish happens in
        // animationListener once the slide ends.
        if (rootView != null) {
            AnimUtils.fadeOut(findViewById(R.id.prepay_bg));
            AnimUtils.slideOut(getContentView(), animationListener);
        }
    }

    private void onPaySuccess() {
        // The manager is released before the base class reports the outcome.
        payManager.release();
        handlePaySuccess();
    }

    private void onPayClosed() {
        payManager.release();
        handlePayClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so finishPrePay does nothing once this instance is
        // destroyed.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    /**
     * This acts only while an instance is alive and canFinish is true (set once the screen is
     * created). Otherwise it does nothing.
     */
    public static void finishPrePay() {
        if (activityRef != null && activityRef.get() != null && canFinish) {
            // Calls the overridden finish, so the exit animation plays here as well.
            activityRef.get().finish();
        }
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPayClosed();
        }
    };

}
