/*
 * Hosts the verification flow as its own screen: onCreate reads a VerifyParam from the
 * universal_pay_params extra, builds a UniversalVerifyView, gives it the parameter and a callback,
 * starts it and slides it in. Outcomes go back as an Intent result with code 1 (auth code and
 * channel) or code 2 (error code and channel), both under RESULT_OK. finish is overridden so the
 * activity closes only after the view's exit animation ends, when the listener calls the real
 * finish.
 */
package com.kf.universal.auth.feature.verify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.statusbar.StatusBarHelper;
import com.didiglobal.hook.toast.ToastHook;
import com.kf.universal.auth.feature.verify.view.UniversalVerifyView;
import com.kf.universal.base.utils.AnimUtil;
import com.kf.universal.open.callback.VerifyCallback;
import com.kf.universal.open.param.VerifyParam;

/**
 * 类描述：
 *   验证独立版
 */
public class UniversalVerifyActivity extends FragmentActivity {

    private UniversalVerifyView view;
    private VerifyParam verifyParam;


    //验证结果回调至上层
    private VerifyCallback verifyCallback = new VerifyCallback() {
        @Override
        public void onVerifySuccess(int channelId, String authCode) {
            // This only sets the result and leaves the screen open; a later setResult, for example
            // from a back press, replaces it.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("code", 1);
            resultIntent.putExtra("key_auth_code", authCode);
            resultIntent.putExtra("key_channel_id", channelId);
            setResult(RESULT_OK, resultIntent);
        }

        @Override
        public void onVerifyFailure(int channelId, int errorCode) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("code", 2);
            resultIntent.putExtra("key_error_code", errorCode);
            resultIntent.putExtra("key_channel_id", channelId);
            setResult(RESULT_OK, resultIntent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style and theme are applied before setContentView so that they affect the inflated
        // layout.
        applyWindowStyle();
        // 0x7f01000c in the first commit: type 01 is attr for aapt 1, so the anim goes by name
        overridePendingTransition(com.zenvinia.driver.R.anim.u_pay_slide_bottom_in, 0);
        setContentView(2131493714);
        view = new UniversalVerifyView(this);
        verifyParam = (VerifyParam) getIntent()
                .getSerializableExtra("universal_pay_params");

        // A missing extra ends the screen at once, before the view is given its parameter, started
        // or added.
        if (verifyParam == null) {
            ToastHook.show(Toast.makeText(this, "参数错误(VerifyParam is null)", Toast.LENGTH_SHORT));
            finish();
            return;
        }
        view.setVerifyParam(verifyParam);
        view.setVerifyCallback(verifyCallback);
        view.start();
        // The view is added only after it has its parameter and callback and has started; then it
        // is animated in.
        ViewGroup contentView = findViewById(2131299426);
        contentView.addView(view);
        AnimUtil.startEnterAnimation(view);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        //用户取消
        resultIntent.putExtra("code", 2);
        resultIntent.putExtra("key_error_code", -2);
        // A back press reports cancellation as code 2 with error -2 and whichever channel the view
        // has checked. When nothing else handles back, super.onBackPressed then calls the
        // overridden finish below.
        resultIntent.putExtra("key_channel_id", view.getCheckedChannelId());
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // super.finish is not called here: the view's exit and the backdrop's dismiss animations
        // start, and the listener finishes the activity when the exit animation ends.
        AnimUtil.startExitAnimation(view, exitAnimationListener);
        AnimUtil.startDismissAnimation(findViewById(2131299428));
    }

    private Animation.AnimationListener exitAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.GONE);
            findViewById(2131299428).setVisibility(View.GONE);
            // The real finish is reached through super; calling finish() from this listener would
            // go back into the override and restart the animations.
            UniversalVerifyActivity.super.finish();
            overridePendingTransition(0, 0);


        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy runs even when onCreate returned early, because the view is created before the
        // parameter check.
        view.destroy();
    }

    private void applyWindowStyle() {
        StatusBarHelper.setStatusBarStyle(this, true, getResources().getColor(2131100856));
        setTheme(2131820968);
    }
}
