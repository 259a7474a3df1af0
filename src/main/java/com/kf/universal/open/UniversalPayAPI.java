package com.kf.universal.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.onehybrid.FusionEngine;
import com.kf.universal.base.hybrid.PayHybridModule;
import com.kf.universal.base.router.ActivityLauncher;
import com.kf.universal.open.callback.UniversalPayCallback;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.onecar.view.act.UniversalPayOneCarActivity;

/**
 * Entry of the pay SDK: opens the checkout of a trade over the caller's page and tells the caller
 * whether the trade ended paid (onSuccess) or not (onFailure) when the checkout closes.
 */
public final class UniversalPayAPI {
    /** Intent extra of the pay pages holding the UniversalPayParams. */
    public static final String KEY_PAY_PARAMS = "universal_pay_params";

    private static volatile Context sAppContext;

    private UniversalPayAPI() {
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void startPayActivity(Activity activity, UniversalPayParams params, final UniversalPayCallback callback) {
        if (activity == null || params == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        sAppContext = activity.getApplicationContext();
        // the coupon pages answer through this module
        FusionEngine.export(PayHybridModule.HYBRID_MODULE_NAME, PayHybridModule.class);
        Intent intent = new Intent(activity, UniversalPayOneCarActivity.class);
        intent.putExtra(KEY_PAY_PARAMS, params);
        ActivityLauncher launcher = activity instanceof FragmentActivity
                ? ActivityLauncher.from((FragmentActivity) activity) : ActivityLauncher.from(activity);
        launcher.launch(intent, new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (callback == null) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
