/*
 * Draggable floating badge that shows the state reported by BusinessLifecycleDispatcher and acts
 * on taps. onStateChanged sets the text, the selection and an icon animation. The animation
 * helpers share currentAnimator, so each new state first stops whatever is running, and scale-in
 * steps chain into an endless shake or pulse when they finish. onTouch moves the view through the
 * PositionController while dragging, turns a short press into a click, and on release slides the
 * view to the nearer horizontal screen edge. onClick picks its action from the last state
 * received.
 */
package com.zenvinia.driver.assistantwindow.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.assistantwindow.BusinessLifecycleDispatcher;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.util.AppInfoUtil;
import com.zenvinia.driver.util.DimenUtil;
import com.zenvinia.driver.util.StatusBarUtil;
import com.zenvinia.driver.util.TrackUtil;

class FloatView extends FrameLayout implements View.OnClickListener, View.OnTouchListener, BusinessLifecycleDispatcher.StateListener {

    private final int touchSlop;
    private final int statusBarHeight;
    private final int screenWidth;
    private final int viewWidth;
    private final int viewHeight;

    private PositionController controller;
    /**
     * Holds the running icon animation, or null. It is set in onAnimationStart and cleared on end
     * or by cancelAnimations, and it is the only handle used to stop the previous state's
     * animation.
     */
    private Animator currentAnimator;

    private KfTextView titleView;
    private KfTextView subtitleView;
    private ImageView shadowView;
    private ImageView iconView;

    /**
     * Touch point inside the view at ACTION_DOWN, used both as the drag offset and for the slop
     * test.
     */
    int downX;
    int downY;
    /**
     * Set true on press and cleared once the pointer travels touchSlop on either axis, so a true
     * value at ACTION_UP means the gesture was a tap.
     */
    boolean moved;
    /**
     * Slide destination on release: either 0 or screenWidth minus the measured width.
     */
    int targetX;
    /**
     * Last value from onStateChanged; it is 0 until the first callback, and onClick switches on
     * it.
     */
    private int state;

    FloatView(Context context, PositionController controller) {
        super(context);
        this.controller = controller;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        screenWidth = DimenUtil.getScreenWidth();

        viewWidth = context.getResources().getDimensionPixelSize(2131165823);
        viewHeight = context.getResources().getDimensionPixelSize(2131165845);

        LayoutInflater.from(context).inflate(2131493243, this, true);
        titleView = (KfTextView) findViewById(2131298513);
        subtitleView = (KfTextView) findViewById(2131298446);
        shadowView = (ImageView) findViewById(2131297307);
        iconView = (ImageView) findViewById(2131297327);
        // The icon starts at the 0.856 scale that the scale-down animations target and the pulse
        // reaches at its low point, so a first resting state needs no animation.
        iconView.setScaleX(0.856F);
        iconView.setScaleY(0.856F);

        setOnClickListener(this);
        setOnTouchListener(this);
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a possibly endless shake or pulse so it does not keep animating after the view
        // leaves the window.
        cancelAnimations();
        super.onDetachedFromWindow();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public void onStateChanged(int s) {
        Logger.getInstance().log("FloatView -> onStateChanged: " + s);
        state = s;
        // Values outside 0 to 3 only update state and log; the text and animation stay as they
        // were.
        switch (s) {
            case 0: {
                setSelected(false);
                animateScaleDown();
                titleView.setText("休息中");
                subtitleView.setText("点击出车");
                subtitleView.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                setSelected(true);
                animateScaleUpThenPulse();
                titleView.setText("听单中");
                subtitleView.setText("点击收车");
                subtitleView.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                setSelected(true);
                animateScaleDownThenShake();
                titleView.setText("来单了");
                // The subtitle is hidden in states 2 and 3, where a click only brings the app to
                // the front.
                subtitleView.setVisibility(View.GONE);
                break;
            }
            case 3: {
                setSelected(true);
                animateScaleDown();
                titleView.setText("服务中");
                subtitleView.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Animates to 0.856 over 300 ms only when the icon is not already there. The exact float
     * comparison matches because the rest value is set from the same literal. A pulse stopped
     * mid-cycle leaves an intermediate scale, which is animated from.
     */
    private void animateScaleDown() {
        cancelAnimations();
        if (iconView.getScaleX() != 0.856F) {
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(iconView, "scaleX", iconView.getScaleX(), 0.856F);
            scaleXAnim.setDuration(300);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(iconView, "scaleY", iconView.getScaleY(), 0.856F);
            scaleYAnim.setDuration(300);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(scaleXAnim, scaleYAnim);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    currentAnimator = animation;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    currentAnimator = null;
                }
            });
            set.start();
        }
    }

    /**
     * Same scale-down as animateScaleDown, but shake starts from onAnimationEnd, or immediately
     * when already at rest scale, so shaking never overlaps the scale change.
     */
    private void animateScaleDownThenShake() {
        cancelAnimations();
        if (iconView.getScaleX() != 0.856F) {
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(iconView, "scaleX", iconView.getScaleX(), 0.856F);
            scaleXAnim.setDuration(300);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(iconView, "scaleY", iconView.getScaleY(), 0.856F);
            scaleYAnim.setDuration(300);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(scaleXAnim, scaleYAnim);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    currentAnimator = animation;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    currentAnimator = null;
                    shake();
                }
            });
            set.start();
        } else {
            shake();
        }
    }

    /**
     * Listeners are removed before stopping, so onAnimationEnd cannot fire its chained shake or
     * pulse and revive the animation the new state replaces. Translations are reset because a
     * shake can be stopped mid-offset. On API 19 and above the animator is paused instead of
     * cancelled, which leaves scale values where that frame put them.
     */
    private void cancelAnimations() {
        if (currentAnimator != null) {
            currentAnimator.removeAllListeners();
            if (Build.VERSION.SDK_INT >= 19) {
                currentAnimator.pause();
            } else {
                currentAnimator.cancel();
            }
            currentAnimator = null;
        }
        iconView.setTranslationX(0);
        shadowView.setTranslationX(0);
    }

    /**
     * Moves the icon and shadow together between -4 and 4 px, with each 40 ms leg reversing
     * endlessly. Because of the infinite repeat, the set stays in currentAnimator until the next
     * cancelAnimations.
     */
    private void shake() {
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(iconView, "translationX", -4, 4);
        xAnim.setRepeatMode(ValueAnimator.REVERSE);
        xAnim.setRepeatCount(ValueAnimator.INFINITE);
        xAnim.setDuration(40);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(shadowView, "translationX", -4, 4);
        yAnim.setRepeatMode(ValueAnimator.REVERSE);
        yAnim.setRepeatCount(ValueAnimator.INFINITE);
        yAnim.setDuration(40);

        final AnimatorSet set = new AnimatorSet();
        set.setDuration(40);
        set.playTogether(xAnim, yAnim);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                currentAnimator = set;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                currentAnimator = null;
            }
        });
        set.start();
    }

    /**
     * Grows the icon to full size over 700 ms and then pulses; if the icon is already at 1.0, it
     * pulses immediately.
     */
    private void animateScaleUpThenPulse() {
        cancelAnimations();
        if (iconView.getScaleX() != 1.0F) {
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(iconView, "scaleX", iconView.getScaleX(), 1.0F);
            scaleXAnim.setDuration(700);
            scaleXAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(iconView, "scaleY", iconView.getScaleY(), 1.0F);
            scaleYAnim.setDuration(700);
            scaleYAnim.setInterpolator(new AccelerateDecelerateInterpolator());

            AnimatorSet set = new AnimatorSet();
            set.setDuration(700);
            set.playTogether(scaleXAnim, scaleYAnim);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    currentAnimator = animation;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    currentAnimator = null;
                    pulse();
                }
            });
            set.start();
        } else {
            pulse();
        }
    }

    /**
     * Breathes endlessly between 1.0 and 0.856: one 700 ms leg shrinks and the next reverses, so a
     * full cycle takes 1.4 s.
     */
    private void pulse() {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(iconView, "scaleX", 1.0F, 0.856F);
        scaleXAnim.setRepeatMode(ValueAnimator.REVERSE);
        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnim.setDuration(700);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(iconView, "scaleY", 1.0F, 0.856F);
        scaleYAnim.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnim.setDuration(700);

        final AnimatorSet set = new AnimatorSet();
        set.setDuration(700);
        set.playTogether(scaleXAnim, scaleYAnim);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                currentAnimator = set;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                currentAnimator = null;
            }
        });
        set.start();
    }

    @Override
    public void onClick(View v) {
        // Records the tap with the top page name and the title shown at that moment, before
        // acting.
        TrackUtil.trackAssistantWindowClick(TrackUtil.getPageName(BaseRawActivity.getTopActivity()), titleView.getText().toString());

        // States 0 and 1 only send a request broadcast; the badge changes only when the dispatcher
        // later reports a new state. States 2 and 3 bring the app to the front.
        switch (state) {
            case 0: {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_START_CAR_REQUEST"));
                break;
            }
            case 1: {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_END_OFF_CAR_REQUEST"));
                break;
            }
            case 2:
            case 3: {
                AppInfoUtil.bringAppToFront();
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // View-relative coordinates, so they remain the offset between the finger and the
                // view's top-left corner throughout the drag.
                downX = (int) event.getX();
                downY = (int) event.getY();
                moved = true;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // 防止ACTION_MOVE触发灵敏。
                if (Math.abs(downX - event.getX()) >= touchSlop
                        || Math.abs(downY - event.getY()) >= touchSlop) {
                    moved = false;
                }
                // Raw coordinates minus the press offset give the new top-left corner.
                // statusBarHeight is subtracted because rawY counts from the top of the screen.
                // The position updates even for movement below touchSlop.
                controller.setPosition((int) (event.getRawX() - downX),
                        (int) (event.getRawY() - downY - statusBarHeight));
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (moved) {
                    performClick();
                }
                // Snaps by the view's centre using integer halves. For example, with screenWidth
                // 1080 and width 200, x 500 gives 600 >= 540, so targetX is 880; x 300 gives 400,
                // so targetX is 0.
                if (controller.getX() + this.getMeasuredWidth() / 2 >= screenWidth / 2) {
                    targetX = screenWidth - this.getMeasuredWidth();// 靠右吸附
                } else {
                    targetX = 0;
                }
                // Runs after taps as well as drags, so a tap also re-snaps the view.
                animateToEdge();
                // Returns false after a tap, whose click already ran through performClick, and
                // true after a drag, which consumes the release.
                return !moved;
            }
        }
        return false;
    }

    /**
     * Duration is the distance in pixels taken as milliseconds, so going from 500 to 880 takes 380
     * ms and zero distance gives a zero-length animation. Each frame keeps the current y and moves
     * only x.
     */
    private void animateToEdge() {
        ValueAnimator anim = ValueAnimator.ofInt(controller.getX(), targetX).setDuration(Math.abs(controller.getX()
                - targetX));
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setTarget(this);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                controller.setPosition((Integer) animation.getAnimatedValue(), controller.getY());
            }
        });
        anim.start();
    }

    /**
     * All movement goes through this interface. getX and getY must return the last position set,
     * or the drag offset and the edge-snap maths will drift.
     */
    public interface PositionController {

        int getX();

        int getY();

        void setPosition(int x, int y);
    }
}
