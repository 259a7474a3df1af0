/*
 * Shows a cached splash image full screen, then opens a target screen and finishes itself.
 * onCreate posts finishRunnable after 3000 ms as a fallback and asks SplashImageView to load. A
 * successful load cancels that fallback and starts a fresh 3-second countdown with a skip button.
 * A failed load posts finishRunnable at once. Tapping the ad container opens the entity's redirect
 * URL or the target screen, tapping skip goes straight to the target, and back presses are
 * ignored.
 */
package com.zenvinia.driver.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.NavigationRequest;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.api.broadorder.BroadOrderServiceProvider;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.tools.utils.CountDownTimerCompat;
import com.didi.sdk.tools.utils.ScreenUtil;
import com.didi.sdk.tools.utils.StringUtil;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.home.HomePageManager;
import com.zenvinia.driver.splash.api.ExposureReporter;
import com.zenvinia.driver.splash.model.SplashResponse;
import com.zenvinia.driver.util.AnalyticsTracker;

/**
 * 启动页
 */
@BroadOrderServiceProvider.OrderFiltering(policy = BroadOrderServiceProvider.OrderFilteringPolicy.DISCARD)
public class SplashActivity extends BaseRawActivity implements View.OnClickListener, SplashImageView.SplashLoadListener {

    /**
     * Length of both the fallback delay and the visible ad countdown, in milliseconds.
     */
    private static final long DURATION = 3000L;
    private static final String EXTRA_TARGET_INTENT = "targetIntent";

    private LinearLayout adContainer;
    private KfTextView adLabel; //广告标签TextView

    private KfTextView skipText;

    /**
     * Screen opened when the splash ends; it comes from the launch extra, or falls back to the
     * main activity class.
     */
    private Intent targetIntent;

    private SplashImageView splashImage;

    private CountDownTimerCompat countDownTimer;
    private CountDownTimerCompat.TimerCallback countDownListener;

    /**
     * Exit step used by the 3000 ms fallback and by onSplashFailed; the other paths stop it by
     * removing it from the main-thread queue.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            startActivity(targetIntent);
            finish();
        }
    };

    /**
     * Wraps the caller's target intent as a parcelable extra, which onCreate reads back under the
     * same key.
     */
    public static void start(Activity activity, Intent targetIntent) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra(EXTRA_TARGET_INTENT, targetIntent);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackEnabled = false;
        activityConfig = new ActivityConfig.Builder()
                .setFullScreen(true).setShowTitleBar(false).setShowFloatWindow(false).build();
        setContentView(com.zenvinia.driver.R.layout.activity_splash);

        initViews();

        Intent intent = getIntent();
        targetIntent = intent.getParcelableExtra(EXTRA_TARGET_INTENT);
        if (targetIntent == null) {
            targetIntent = new Intent(this,
                    ActivityService.getInstance().getMainActivityClass());
        }

        splashImage = findViewById(R.id.splash_view_image);

        // 先设置，保证广告关闭后，跳转到正常主页
        splashImage.setTargetIntentAfterAdClosed(targetIntent);

        //加载启动页
        splashImage.loadSplash(this);

        // Fallback exit: if no load or failure callback arrives within 3000 ms, this runnable
        // still leaves the splash. That happens, for example, when loadSplash returns early
        // because external storage is unavailable.
        ThreadUtils.postMainDelayed(finishRunnable, DURATION);
        HomePageManager.INSTANCE.clearMenu();

        //3秒倒计时
        countDownListener = new CountDownTimerCompat.TimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                startActivity(targetIntent);
                finish();
            }
        };
        // The timer is only built here and never started; startCountdown replaces it after a
        // splash loads, and onDestroy cancels whichever one exists.
        countDownTimer = new CountDownTimerCompat(DURATION,
                1000, countDownListener);
    }

    @Override
    public void onSplashLoaded(SplashResponse.Entity entity, Bitmap bitmap) {
        // The image is now visible, so the fixed fallback is dropped and the visible countdown
        // takes over the 3000 ms exit.
        ThreadUtils.removeMainCallbacks(finishRunnable);
        startCountdown();
    }

    @Override
    public void onSplashFailed() {
        // There is no image to show, so the activity leaves now instead of waiting out the
        // fallback delay.
        ThreadUtils.postMain(finishRunnable);
    }

    @Override
    protected void onDestroy() {
        // Stops a queued finishRunnable from starting the target after this activity is gone.
        ThreadUtils.removeMainCallbacks(finishRunnable);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        /*
         * 不允许后退
         */
    }

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
        adLabel = findViewById(R.id.ad_label);
        skipText = findViewById(R.id.skip_text);
        // Both taps go through onClick, which dispatches by view id.
        skipText.setOnClickListener(this);

        adContainer.setOnClickListener(this);
    }

    //开始倒计时
    private void startCountdown() {
        // The old timer is cancelled first so it cannot fire onTick or onFinish alongside the new
        // one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // If any of these views is missing, the method returns before it creates or starts a
        // timer.
        if (adContainer == null || adLabel == null || skipText == null) {
            return;
        }

        countDownTimer = new CountDownTimerCompat(DURATION,
                1000, countDownListener);

        adContainer.setVisibility(View.VISIBLE);
        adLabel.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.VISIBLE);

        //根据状态栏高度设置距离
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skipText.getLayoutParams();
        // Moves the skip button below the status bar, because the activity is configured full
        // screen.
        layoutParams.topMargin += ScreenUtil.getStatusBarHeight(this);

        // Shows the starting value of 3 before the first tick arrives.
        updateCountdownText(DURATION);
        countDownTimer.start();
    }

    private void updateCountdownText(long millisUntilFinished) {
        if (skipText != null) {
            // Integer division truncates: 3000 gives 3, 2400 gives 2, and anything under 1000
            // gives 0, which selects the zero-second string instead of the formatted one.
            int second = (int) (millisUntilFinished / 1000);
            if (second == 0) {
                skipText.setText(getResources().getString(R.string.splash_ad_timer_zero_second_burst));
            } else {
                skipText.setText(getResources().getString(R.string.splash_ad_timer_burst, second));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ad_container) {
            onAdClicked();
        } else if (id == R.id.skip_text) {
            onSkipClicked();
        }
    }

    public void onAdClicked() {
        // The manager callback is detached first, so no late load or failure result reaches this
        // closing activity; this happens even when the early return below is taken.
        SplashManager.getInstance().clearCallback();

        // Taps are ignored until an entity has loaded, so the container does nothing before the ad
        // appears.
        if (splashImage == null || splashImage.getLoadedEntity() == null) {
            return;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        SplashResponse.Entity entity = splashImage.getLoadedEntity();

        // With a redirect URL, the web page opens and receives targetIntent in its navigation
        // params, and click analytics and click-track URLs are reported only on this path. Without
        // a redirect URL, the target screen opens directly.
        if (!StringUtil.isBlank(entity.redirecturl)) {
            WebNavigator.getInstance().navigate(this, entity.redirecturl,
                    new NavigationRequest.Params.Builder()
                            .setTitle(entity.title).setTargetIntent(targetIntent).build());
            AnalyticsTracker.trackMarketingResourceClick("splash", entity.logData);
            ExposureReporter.INSTANCE.trackUrls(entity.clickTracks);
        } else {
            startActivity(targetIntent);
        }
        // Any pending finishRunnable is left for onDestroy to remove.
        finish();
    }

    public void onSkipClicked() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Both the timer and the fallback are stopped, so neither starts the target again after
        // this tap.
        ThreadUtils.removeMainCallbacks(finishRunnable);
        startActivity(targetIntent);
        finish();
    }
}
