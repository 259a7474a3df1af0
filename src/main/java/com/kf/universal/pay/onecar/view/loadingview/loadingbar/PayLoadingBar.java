/*
 * Image view that plays the pay loading frame animation and lets callers start or stop it. The
 * one- and two-argument constructors chain to the three-argument one with the loading bar style
 * attribute, so every instance, whether inflated or built in code, gets the same image.
 */
package com.kf.universal.pay.onecar.view.loadingview.loadingbar;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvinia.driver.R;

public class PayLoadingBar extends AppCompatImageView {
    public PayLoadingBar(Context context) {
        this(context, null);
    }

    public PayLoadingBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.unipay_loading_bar_style);
    }

    public PayLoadingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        setImageResource(R.drawable.universal_pay_loading_bar);
    }

    /**
     * 停止动画
     */
    public void stopLoading() {
        // The cast works only while the drawable set in the constructor is still current; any
        // other image makes this and startLoading throw ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) this.getDrawable();
        anim.stop();
    }

    /**
     * 播放动画
     */
    public void startLoading() {
        AnimationDrawable anim = (AnimationDrawable) this.getDrawable();
        anim.start();
    }
}
