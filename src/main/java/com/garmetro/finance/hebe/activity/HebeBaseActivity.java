/*
 * Hosts one step of a credit payment per launch. start puts the mode in the intent, and onCreate
 * shows the matching fragment and hooks the page's spinner into PayApi's loading callbacks. Back
 * presses go to HebeSdk according to the mode. The page that registered last owns the loading
 * listener until it is destroyed.
 */
package com.garmetro.finance.hebe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garmetro.finance.hebe.HebePayParams;
import com.garmetro.finance.hebe.HebeSdk;
import com.garmetro.finance.hebe.R;
import com.garmetro.finance.hebe.fragment.HebeActualFragment;
import com.garmetro.finance.hebe.fragment.HebeContractFragment;
import com.garmetro.finance.hebe.fragment.HebePayFragment;
import com.garmetro.finance.hebe.net.PayApi;

/**
 * The credit pay SDK's page: one step of the payment per start (MODE_ACTUAL name and ID, MODE_PAY
 * pay and poll, MODE_CONTRACT the auto-pay offer), with a spinner while a request runs.
 */
public class HebeBaseActivity extends FragmentActivity {
    public static final String KEY_MODE = "hebe_mode";
    public static final int MODE_ACTUAL = 1;
    public static final int MODE_PAY = 2;
    public static final int MODE_CONTRACT = 3;

    private int mode;
    private View loadingView;
    private PayApi.LoadingListener loadingListener;
    private static PayApi.LoadingListener activeLoadingListener;

    public static void start(Context context, int mode) {
        Intent intent = new Intent(context, HebeBaseActivity.class);
        intent.putExtra(KEY_MODE, mode);
        // HebeSdk starts later steps from its application context (continuePay, onPaid), which has
        // no task to join, so startActivity needs FLAG_ACTIVITY_NEW_TASK there; started from an
        // Activity, the page stacks on the caller's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hebe_activity_base);
        loadingView = findViewById(R.id.hebe_loading);
        // A missing mode falls back to MODE_PAY, the same page the switch's default builds.
        mode = getIntent().getIntExtra(KEY_MODE, MODE_PAY);
        loadingListener = new PayApi.LoadingListener() {
            @Override
            public void onLoading(boolean loading) {
                if (loadingView != null) {
                    loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
                }
            }
        };
        // Remembering which page registered last lets an earlier page's onDestroy leave a later
        // page's listener in PayApi untouched.
        activeLoadingListener = loadingListener;
        PayApi.getInstance().setLoadingListener(loadingListener);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // only added on first creation; commitNow makes it present before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.hebe_container, createFragment()).commitNow();
        }
    }

    private Fragment createFragment() {
        switch (mode) {
            case MODE_ACTUAL:
                HebePayParams p = HebeSdk.getInstance().getPayParams();
                // Without pay params, the name and ID page gets amount 0 and no bizInfo JSON.
                return HebeActualFragment.newInstance(p == null ? 0 : p.getActualAmount(), p == null ? null : p.getBizInfoJson());
            case MODE_CONTRACT:
                return HebeContractFragment.newInstance();
            default:
                return new HebePayFragment();
        }
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onBackPressed() {
        // Leaving the name and ID page cancels the payment, and leaving the contract page counts
        // as the contract's back, which HebeSdk reports as success; both then close the page.
        if (mode == MODE_ACTUAL) {
            HebeSdk.getInstance().cancelPay();
        } else if (mode == MODE_CONTRACT) {
            HebeSdk.getInstance().getContractListener().onBack();
        } else {
            // the payment is running: its result decides
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (activeLoadingListener == loadingListener) {
            PayApi.getInstance().setLoadingListener(null);
            activeLoadingListener = null;
        }
        super.onDestroy();
    }
}
