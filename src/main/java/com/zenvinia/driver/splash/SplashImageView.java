/*
 * Image view that shows the cached splash picture and passes load results on to a
 * SplashLoadListener. loadSplash registers an inner callback with the SplashManager singleton and
 * then asks it to refresh. Results that arrive while the view is detached are dropped. Impression
 * URLs are reported when an image is shown and close URLs when the view detaches; detaching also
 * clears the manager's callback and this view's own state.
 */
package com.zenvinia.driver.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.didi.sdk.tools.utils.AndroidUtil;
import com.zenvinia.driver.splash.api.ExposureReporter;
import com.zenvinia.driver.splash.model.SplashResponse;
import com.zenvinia.driver.util.AnalyticsTracker;

/**
 * 启动页的View
 */
public final class SplashImageView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Lets the activity receive the same two events as SplashManager.Callback under the view's own
     * listener type.
     */
    public interface SplashLoadListener extends SplashManager.Callback {
        // Aggregate interface
    }

    private SplashResponse.Entity loadedEntity;
    private Intent targetIntent;
    /**
     * Starts as true so that a result delivered before the first onAttachedToWindow is not thrown
     * away.
     */
    private boolean attached = true;
    private SplashLoadListener listener;

    public SplashImageView(Context context) {
        super(context);
        initView(context);
    }

    public SplashImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SplashImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setScaleType(ScaleType.FIT_XY);
    }

    public void setTargetIntentAfterAdClosed(Intent intent) {
        this.targetIntent = intent;
    }

    public void loadSplash(SplashLoadListener listener) {
        // Without external storage the method returns before it stores the listener, so no load or
        // failure callback will ever arrive.
        if (!AndroidUtil.DeviceInfo.isExternalStorageAvailable()) {
            return;
        }

        this.listener = listener;
        SplashManager.getInstance().loadCachedSplash(new SplashManager.Callback() {
            @Override
            public void onSplashLoaded(SplashResponse.Entity entity, Bitmap bitmap) {
                if (!attached) {
                    return;
                }
                setImageBitmap(bitmap);
                setVisibility(View.VISIBLE);
                AnalyticsTracker.trackMarketingResourceSwitch("splash", entity.logData);
                loadedEntity = entity;
                // The view registers itself through the superclass because its own
                // setOnClickListener ignores every caller; this line is reached only after an
                // image has loaded.
                SplashImageView.super.setOnClickListener(SplashImageView.this);

                if (SplashImageView.this.listener != null) {
                    SplashImageView.this.listener.onSplashLoaded(entity, bitmap);
                }
                //曝光上报
                ExposureReporter.INSTANCE.trackUrls(entity.impTracks);
            }

            @Override
            public void onSplashFailed() {
                if (!attached) {
                    return;
                }

                if (SplashImageView.this.listener != null) {
                    SplashImageView.this.listener.onSplashFailed();
                }
            }
        });
        // Checks the three-hour interval and, when a refresh is due, fetches new splash data from
        // the server.
        SplashManager.getInstance().refreshIfNeeded();
    }

    @Override
    public final void setOnClickListener(OnClickListener l) {
        // prevent user from set click to this class.
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Close tracking is sent only if an entity was actually shown.
        if (loadedEntity != null) {
            ExposureReporter.INSTANCE.trackUrls(loadedEntity.closeTracks);
        }
        SplashManager.getInstance().clearCallback();
        // Manager results that arrive later check this flag and are ignored.
        attached = false;
        loadedEntity = null;
        listener = null;
        super.onDetachedFromWindow();
    }

    public SplashResponse.Entity getLoadedEntity() {
        return loadedEntity;
    }
}
