/*
 * Image view that requests a splash ad from the SplashAdManager singleton, shows the returned
 * bitmap and turns clicks into navigation. loadAd registers an inner listener on the manager and
 * then triggers load. Results that arrive after detaching are ignored; otherwise the ad is shown,
 * a show event is logged and the result is forwarded to the activity's listener. Clicks are wired
 * only once an ad is shown. A click on an ad with a link opens that link through HybridNavigator,
 * using the stored target intent. Detaching cancels the manager and clears the ad and the
 * listener.
 */
package com.zenvinia.driver.ad.view.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvinia.driver.ad.model.SplashResponse;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.util.DeviceUtil;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

public final class SplashImageView extends AppCompatImageView implements View.OnClickListener {
    private SplashImageListener listener;
    private SplashResponse.Entity adEntity;
    private Intent targetIntent;
    /**
     * Starts as true so callbacks before the first attach are not dropped. It is reset on detach
     * so late results from the singleton manager are ignored.
     */
    private boolean attached = true;

    public SplashImageView(Context context) {
        super(context);
        init(context);
    }

    public SplashImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplashImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // FIT_XY stretches the bitmap to the view bounds and ignores its aspect ratio.
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setTargetIntentAfterAdClosed(Intent targetIntent) {
        this.targetIntent = targetIntent;
    }

    public void loadAd(SplashImageListener listener) {
        // On unsupported devices nothing is registered or loaded. No callback reaches the
        // activity, so its 3-second timeout alone drives navigation.
        if (!DeviceUtil.isSupported()) {
            return;
        }
        this.listener = listener;
        // The listener is set before load is called, so the results of this load reach it.
        SplashAdManager.getInstance().setListener(new SplashAdManager.SplashAdListener() {

            @Override
            public void onAdLoaded(SplashResponse.Entity entity, Bitmap bitmap) {
                if (!attached) {
                    return;
                }
                setImageBitmap(bitmap);
                setVisibility(VISIBLE);
                TrackUtil.trackShow("splash", entity.logData);
                adEntity = entity;
                // Calls the superclass method directly, because this class's own
                // setOnClickListener override discards every listener.
                SplashImageView.super.setOnClickListener(SplashImageView.this);
                if (SplashImageView.this.listener != null) {
                    SplashImageView.this.listener.onAdLoaded(entity, bitmap);
                }
            }

            @Override
            public void openDateSettings() {
                if (!attached) {
                    return;
                }
                if (SplashImageView.this.listener != null) {
                    SplashImageView.this.listener.openDateSettings();
                }
            }

        });

        SplashAdManager.getInstance().load();
    }

    @Override
    public final void setOnClickListener(OnClickListener l) {
        // Ignored: the view registers itself once an ad is shown.
    }

    @Override
    public void onClick(View v) {
        // The manager is cancelled before any check, so this happens even when the ad is gone or
        // has no link.
        SplashAdManager.getInstance().cancel();
        // adEntity becomes null after the view is detached.
        if (adEntity == null) {
            return;
        }
        // With no link, the click is only logged. The activity is not told, so its timeout still
        // does the navigation.
        if (!StringUtil.isEmpty(adEntity.redirecturl)) {
            if (listener != null) {
                // Notified first, so the activity cancels its timeout and finishes before the link
                // is opened.
                listener.onAdClicked();
            }
            HybridNavigator.RouterOptions options = new HybridNavigator.RouterOptions.Builder().setTitle(adEntity.title)
                    .setTargetIntent(targetIntent)
                    .build();
            HybridNavigator.open(getContext(), adEntity.redirecturl, options);
        }
        // Logged for every click on a shown ad, whether or not it has a link.
        TrackUtil.trackClick("splash", adEntity.logData);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing listener and adEntity drops the references to the activity and the ad once the
        // view leaves the window.
        SplashAdManager.getInstance().cancel();
        attached = false;
        adEntity = null;
        listener = null;
        super.onDetachedFromWindow();
    }

    public interface SplashImageListener extends SplashAdManager.SplashAdListener {
        void onAdClicked();
    }
}
