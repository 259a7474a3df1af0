/*
 * Full-screen splash screen that may show an ad and then forwards to a target screen. start passes
 * the target as a Parcelable extra; when the extra is missing, MainActivity is used instead.
 * onCreate hands the target to the SplashImageView, starts the ad load and schedules timeoutTask,
 * which opens the target and finishes after 3 seconds. The view's callbacks reschedule that task:
 * a loaded ad restarts the 3-second wait, openDateSettings runs it on the next message, and a
 * click cancels it because the view does the navigation itself.
 */
package com.zenvinia.driver.ad.view.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.didi.sdk.util.HandlerUtil;
import com.zenvinia.driver.R;
import com.zenvinia.driver.ad.model.SplashResponse;
import com.zenvinia.driver.broadorder.model.annotation.FilteringPolicy;
import com.zenvinia.driver.broadorder.model.annotation.OrderFilteringPolicy;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.pages.base.RawActivity;
import com.zenvinia.driver.pages.homepage.MainActivity;

@FilteringPolicy(policy = OrderFilteringPolicy.DISCARD)
public class SplashActivity extends RawActivity implements SplashImageView.SplashImageListener {
    /**
     * Set in onCreate and not null after that point. It is read by timeoutTask and also handed to
     * the image view.
     */
    private Intent targetIntent;
    /**
     * A single shared instance, so removeCallbacks cancels exactly the pending run before each
     * re-post.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            startActivity(targetIntent);
            finish();
        }
    };

    public static void start(Activity activity, Intent targetIntent) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("targetIntent", targetIntent);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableBaseFeatures = false;
        activityConfig = new BaseRawActivity.ActivityConfig.Builder().setFullScreen(true).build();
        setContentView(R.layout.activity_splash);
        targetIntent = getIntent().getParcelableExtra("targetIntent");
        if (targetIntent == null) {
            targetIntent = new Intent(SplashActivity.this, MainActivity.class);
        }
        SplashImageView view = (SplashImageView) findViewById(R.id.splash_image);
        view.setTargetIntentAfterAdClosed(targetIntent);
        view.loadAd(this);
        // Fallback: if no ad callback arrives, the target screen opens after 3000 ms.
        HandlerUtil.postDelayed(timeoutTask, 3000);
    }

    @Override
    public void onAdLoaded(SplashResponse.Entity entity, Bitmap bitmap) {
        HandlerUtil.removeCallbacks(timeoutTask);
        HandlerUtil.postDelayed(timeoutTask, 3000); // 新的下载的启动页，重新+3s超时
    }

    @Override
    public void openDateSettings() {
        HandlerUtil.removeCallbacks(timeoutTask);
        HandlerUtil.post(timeoutTask); // 不更新超时，直接下个event运行
    }

    @Override
    public void onAdClicked() {
        HandlerUtil.removeCallbacks(timeoutTask);
        // No startActivity here, because the image view opens the ad link with targetIntent. This
        // screen only closes.
        finish();
    }

    /**
     * Back is ignored, so the splash can only be left through the timeout or an ad click.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    protected void onDestroy() {
        // Drops any pending timeout so it cannot start the target after this screen is gone, for
        // example after a click has finished it.
        HandlerUtil.removeCallbacks(timeoutTask);
        super.onDestroy();
    }
}
