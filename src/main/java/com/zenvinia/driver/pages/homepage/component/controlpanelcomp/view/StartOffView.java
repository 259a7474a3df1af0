/*
 * Plays the start-work animation on a circle, a ring, a wave, an icon and a text label.
 * startAnimation resets everything, then shrinks and fades the circle over 400 ms. The circle's
 * update listener starts the ring at 100 ms, the wave at 300 ms and the icon-and-text fade-in at
 * 400 ms. When the icon finishes, startEndAnimation shrinks it slightly and then starts an endless
 * pulse that adds a wave on every second repeat. Every animator is built by createAnimator from
 * three shared two-element arrays, so each caller fills those arrays immediately before calling
 * it. reset cancels everything, removes the chaining listeners and puts the views back in their
 * resting state.
 */
package com.zenvinia.driver.pages.homepage.component.controlpanelcomp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.config.ConfigManager2;
import com.zenvinia.driver.pages.base.BaseLayout;
import com.zenvinia.driver.util.StringUtil;

public class StartOffView extends BaseLayout {

    private KfTextView textView;

    public StartOffView(Context context) {
        super(context);
    }

    public StartOffView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StartOffView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ncontrolpanelview;
    }

    private ImageView startCircle;
    private ImageView startRing;
    private ImageView startWave;
    private ImageView startIcon;

    /**
     * Set to true by every createAnimator call and cleared only at the end of reset.
     * startAnimation returns immediately while it is true, so a second call cannot restart a
     * sequence that is already running.
     */
    private boolean performing;

    /**
     * Shared start and end values: index 0 is the start and index 1 the end.
     * PropertyValuesHolder.ofFloat reads them when the holder is built, so filling them again
     * afterwards does not change an animator that already exists.
     */
    private float[] scaleXValues = new float[2];
    private float[] scaleYValues = new float[2];
    private float[] alphaValues = new float[2];

    private ObjectAnimator animCircle;
    private ObjectAnimator animRing;
    private ObjectAnimator animIconOff;
    private ObjectAnimator animWave;
    private ObjectAnimator animIconLoop;
    private ObjectAnimator animIconEnd;
    private ObjectAnimator animTextOff;
    private ObjectAnimator animTextOn;
    /**
     * The update listener runs on every frame, so these flags make sure each timed step starts
     * only once per run; reset clears them.
     */
    private boolean reached100, reached300, reached400;
    /**
     * Counts repeats of the icon pulse so that a wave can start on every second one; reset sets it
     * back to 0.
     */
    private int repeatCount = 0;

    /**
     * 默认的文字动画回调
     */
    private TextAnimListener textListener = new TextAnimListener() {
        @Override
        public float getTextSize() {
            return 0;
        }

        @Override
        public String getDefaultText() {
            return "";
        }

        @Override
        public String getProgressText() {
            return "";
        }
    };

    /**
     * 动画结束时调用开启开启动画
     */
    private Animator.AnimatorListener scaleEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            startEndAnimation();
        }
    };

    /**
     * 动画结束时调用波动动画和循环动画
     */
    private Animator.AnimatorListener iconOffEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            startWaveShrinkAnimation();
            startLoopAnimation();
        }
    };

    /**
     * 循环动画
     */
    private Animator.AnimatorListener iconLoopListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            repeatCount++;
            if (repeatCount % 2 == 0) {
                startWaveShrinkAnimation();
            }
        }
    };

    /**
     * 的动画时长监听
     */
    private ValueAnimator.AnimatorUpdateListener progressListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (!reached100 && (animation.getCurrentPlayTime() >= 100)) {
                reached100 = true;
                startRingAnimation();
            }
            if (!reached300 && (animation.getCurrentPlayTime() >= 300)) {
                reached300 = true;
                startWaveInAnimation();
            }
            if (!reached400 && (animation.getCurrentPlayTime() >= 400)) {
                reached400 = true;
                startIconEndAnimation();
            }
        }
    };

    public boolean getIsBeingPerformed() {
        return performing;
    }

    /**
     * 开启接单动画
     */
    public void startAnimation() {
        if (performing) {
            return;
        }
        reset(false);
        // The circle goes from full scale down to 0.1904762 while its opacity falls from 1 to 0.
        scaleYValues[0] = scaleXValues[0] = 1f;
        scaleYValues[1] = scaleXValues[1] = 0.1904762f;
        alphaValues[0] = 1f;
        alphaValues[1] = 0f;
        animCircle = createAnimator(startCircle);
        // This update listener drives the rest of the sequence; without it, only the circle would
        // animate.
        animCircle.setDuration(400).addUpdateListener(progressListener);
        animCircle.start();

        // The progress text shrinks and fades from 1 to 0 over 400 ms. State 0 uses the original
        // text size, whatever size the listener returns.
        animTextOff = animateText(textListener.getProgressText(), 1f, 0f, 400);
        applyTextSize(textListener.getTextSize(), 0);
    }

    /**
     * 为startring分配动画效果
     */
    private void startRingAnimation() {
        scaleYValues[0] = scaleXValues[0] = 1f;
        scaleYValues[1] = scaleXValues[1] = 0.1904762f;
        alphaValues[0] = 0.6f;
        alphaValues[1] = 0f;
        animRing = createAnimator(startRing);
        // Starts at about 100 ms and runs for 300 ms, so it ends together with the circle at about
        // 400 ms.
        animRing.setDuration(300).start();
    }

    private void startWaveInAnimation() {
        scaleYValues[0] = scaleXValues[0] = 0f;
        scaleYValues[1] = scaleXValues[1] = 1f;
        alphaValues[0] = 0.6f;
        alphaValues[1] = 0f;
        animWave = createAnimator(startWave);
        // Starts at about 300 ms and grows from 0 to full size while fading from 0.6 to 0 over 700
        // ms.
        animWave.setDuration(700).start();
    }

    private void startIconEndAnimation() {
        scaleYValues[0] = scaleXValues[0] = 0f;
        scaleYValues[1] = scaleXValues[1] = 1f;
        alphaValues[0] = 0f;
        alphaValues[1] = 1f;
        animIconEnd = createAnimator(startIcon);
        animIconEnd.setDuration(600).start();
        // The icon grows in from about 400 ms to about 1000 ms. When it ends, this listener starts
        // startEndAnimation.
        animIconEnd.addListener(scaleEndListener);
        // The default text grows and fades in alongside the icon, using the listener's size
        // because state 1 is passed.
        animTextOn = animateText(textListener.getDefaultText(), 0f, 1f, 600);
        applyTextSize(textListener.getTextSize(), 1);
    }

    public void startEndAnimation() {
        // reset(true) cancels the entry animations and hides the circle at scale 0 and opacity 0
        // instead of restoring it. It also clears performing, but createAnimator sets it again on
        // the next line.
        reset(true);

        scaleYValues[0] = scaleXValues[0] = 1f;
        // The icon shrinks from 1 to 12/14 (about 0.857) over 700 ms and stays fully opaque.
        scaleYValues[1] = scaleXValues[1] = 12f / 14f;
        alphaValues[0] = 1f;
        alphaValues[1] = 1f;
        animIconOff = createAnimator(startIcon);
        animIconOff.setDuration(700).start();
        animIconOff.addListener(iconOffEndListener);

        // With a duration of 0, the animator keeps ValueAnimator's default duration. Because the
        // start and end values are both 1, the text stays at full scale and opacity the whole
        // time.
        animateText(textListener.getDefaultText(), 1f, 1f, 0);
        applyTextSize(textListener.getTextSize(), 1);
    }

    /**
     * State 1 uses the size given, in pixels; any other state uses the original dimension,
     * ignoring the size argument.
     */
    private void applyTextSize(float textSize, int state) {
        if (state == 1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.start_inner_circle_text_origin_size));
        }
    }

    private void startWaveShrinkAnimation() {
        // The wave goes from 0.7627119 to 4.2/4 = 1.05 scale while fading from 0.6 to 0 over 700
        // ms.
        scaleXValues[0] = scaleYValues[0] = 0.7627119f;
        scaleXValues[1] = scaleYValues[1] = 4.2f / 4f;
        alphaValues[0] = 0.6f;
        alphaValues[1] = 0f;
        animWave = createAnimator(startWave);
        animWave.setDuration(700).start();
    }

    private void startLoopAnimation() {
        // The icon moves between 12/14 and full scale. A repeat count of -1 is
        // ValueAnimator.INFINITE, and REVERSE mode makes each repeat run back the other way.
        scaleXValues[0] = scaleYValues[0] = 12f / 14f;
        scaleXValues[1] = scaleYValues[1] = 1f;
        alphaValues[0] = 1f;
        alphaValues[1] = 1f;
        animIconLoop = createAnimator(startIcon);
        animIconLoop.setRepeatCount(-1);
        animIconLoop.setDuration(700);
        animIconLoop.setRepeatMode(ValueAnimator.REVERSE);
        animIconLoop.start();
        animIconLoop.addListener(iconLoopListener);
    }

    /**
     * 创造动画
     * @param view 需要创造动画的view
     * @return 返回一个属性动画
     */
    private ObjectAnimator createAnimator(View view) {
        // Every animator created here sets performing, including the ones reset uses to put the
        // views back.
        performing = true;
        return ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", scaleXValues),
                PropertyValuesHolder.ofFloat("scaleY", scaleYValues),
                PropertyValuesHolder.ofFloat("alpha", alphaValues));
    }

    /**
     * 停止所有动画并恢复初始状态
     */
    public void reset(boolean off) {
        if (animCircle != null) {
            animCircle.removeUpdateListener(progressListener);
            animCircle.cancel();
        }
        if (animIconOff != null) {
            animIconOff.removeListener(iconOffEndListener);
            animIconOff.cancel();
        }
        if (animWave != null) {
            animWave.cancel();
        }
        if (animRing != null) {
            animRing.cancel();
        }
        if (animIconLoop != null) {
            animIconLoop.removeListener(iconLoopListener);
            animIconLoop.cancel();
        }
        if (animIconEnd != null) {
            animIconEnd.removeListener(scaleEndListener);
            animIconEnd.cancel();
        }
        if (animTextOn != null) {
            animTextOn.cancel();
        }
        if (animTextOff != null) {
            animTextOff.cancel();
        }

        if (!off) {
            // These snap-back animators use equal start and end values, so each view holds its
            // resting scale and opacity.
            animateImage(startCircle, 1f, 1f);
        } else {
            animateImage(startCircle, 0f, 0f);
        }
        animateImage(startRing, 0f, 0f);
        animateImage(startWave, 0f, 0f);
        animateImage(startIcon, 0f, 0f);
        // The text returns to the progress string at the original size.
        animateText(textListener.getProgressText(), 1f, 1f, 0);
        applyTextSize(textListener.getTextSize(), 0);
        repeatCount = 0;
        performing = false;
        reached100 = reached300 = reached400 = false;
    }

    /**
     * 设置文字，并执行从startX到endY的缩放和透明度动画
     */
    private ObjectAnimator animateText(String text, float startX, float endY, long duration) {
        textView.setText(text);
        scaleXValues[0] = startX;
        scaleYValues[0] = startX;
        scaleXValues[1] = endY;
        scaleYValues[1] = endY;
        alphaValues[0] = startX;
        alphaValues[1] = endY;
        ObjectAnimator anim = createAnimator(textView);
        if (duration > 0) {
            anim.setDuration(duration).start();
        } else {
            anim.start();
        }
        return anim;
    }

    /**
     * 将图片缩放设为startX，透明度设为endY
     */
    private void animateImage(ImageView imageView,float startX, float endY) {
        scaleXValues[0] = startX;
        scaleYValues[0] = startX;
        scaleXValues[1] = startX;
        scaleYValues[1] = startX;
        alphaValues[0] = endY;
        alphaValues[1] = endY;
        // The snap-back animator is started here but not stored in any field.
        ObjectAnimator animator = createAnimator(imageView);
        animator.start();
    }

    /**
     * Set this before animating. The listener is queried at each step, so a replacement affects
     * the next steps that run.
     */
    public void setTextAnimListener(TextAnimListener listener) {
        this.textListener = listener;
    }

    @Override
    public void onDestroy() {
        // Cancels all animations and removes the chaining listeners before the base cleanup, so no
        // listener starts a new step afterwards.
        reset(false);
        super.onDestroy();
    }

    /**
     * 根据配置更新文字及字号
     */
    public void updateTextState() {
        // Uses the same extra-text rule as the control panel's listener, but sets the text and
        // size directly, with no animation.
        if (!StringUtil.isEmpty(ConfigManager2.getInstance().getExtraText())) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.start_inner_circle_text_padding_size));
            textView.setText(R.string.turn_off_work_with_daycount_text);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.start_inner_circle_text_origin_size));
            textView.setText(R.string.turn_off_work_text);
        }
    }

    /**
     * All animation and text methods depend on these fields, so they only work after this has run.
     */
    @Override
    protected void initView() {
        startCircle = findViewById(R.id.start_circle);
        startRing = findViewById(R.id.start_ring);
        startWave = findViewById(R.id.start_wave);
        startIcon = findViewById(R.id.start_icon);
        textView = findViewById(R.id.turn_off_text);
    }

    /**
     * getTextSize is only used when applyTextSize receives state 1, and the value is in pixels.
     * getProgressText supplies the text used during the entry animation and at rest, and
     * getDefaultText supplies the text used from the icon fade-in onwards.
     */
    public interface TextAnimListener {
        float getTextSize();

        String getDefaultText();

        String getProgressText();
    }

}
