/*
 * Floating dock view that mirrors an online state and lets the user act on it or drag it.
 * onStateChanged stores the state, sets the title, subtitle and selected flag, and starts an
 * animation on the icons; onClick later reads the stored state to go online, go offline or bring
 * the app to the front. Only one animation set is tracked at a time, in runningAnimator, and every
 * animation entry point cancels it first. Dragging pushes positions out through
 * WindowPositionCallback, which owns the coordinates, and releasing snaps the window to the nearer
 * horizontal edge.
 */
package com.didi.sdk.business.assistantwindow.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.assistantwindow.AssistantWindowTracker;
import com.didi.sdk.business.assistantwindow.state.WindowStateListener;
import com.didi.sdk.foundation.tools.AppForegroundUtil;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.utils.ScreenUtil;
import com.didi.sdk.tools.widgets.KfTextView;

class FloatView extends FrameLayout implements View.OnClickListener, View.OnTouchListener, WindowStateListener {

    /**
     * Pixel distance a finger may move after the press and still count as a click.
     */
    private final int touchSlop;
    /**
     * Subtracted from the raw Y during a drag, so the finger's screen Y is shifted by the status
     * bar height before it becomes the window y.
     */
    private final int statusBarHeight;
    /**
     * Read once at construction and used only to pick the snap edge.
     */
    private final int screenWidth;

    private final KfTextView titleView;
    private final KfTextView subtitleView;
    private final ImageView secondaryIcon;
    private final ImageView mainIcon;
    /**
     * Receives every position change, and is the only place the current window x and y are read
     * back from.
     */
    private final WindowPositionCallback positionCallback;

    /**
     * Window size in pixels taken from dimension resources; FloatWindowAdapter uses these values
     * as the layout params width and height.
     */
    private final int viewWidth;
    private final int viewHeight;

    /**
     * Last state passed to onStateChanged. onClick branches on it, and for values outside 0 to 3 a
     * click only reports the event.
     */
    private int state;

    /**
     * Animation set currently in flight. Each set stores itself here on start and clears the field
     * on end, so cancelRunningAnimation can stop it.
     */
    private Animator runningAnimator;

    FloatView(Context context, WindowPositionCallback callback) {
        super(context);
        positionCallback = callback;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        screenWidth = DimenUtil.getScreenWidth();

        Resources resources = context.getResources();
        viewWidth = resources.getDimensionPixelSize(2131165822);
        viewHeight = resources.getDimensionPixelSize(2131165844);
        LayoutInflater.from(context).inflate(2131493300, this, true);
        titleView = findViewById(R.id.tv_float_title);
        subtitleView = findViewById(R.id.tv_float_subtitle);
        secondaryIcon = findViewById(R.id.iv_secondary_icon);
        mainIcon = findViewById(R.id.iv_main_icon);
        // The main icon starts at the 0.856 base scale, so a first state of 0 or 3 finds it
        // already there and starts no scale animation.
        mainIcon.setScaleX(0.856f);
        mainIcon.setScaleY(0.856f);


        // onTouch consumes ACTION_DOWN, so the view's own click handling never sees the press;
        // clicks reach onClick only through the performClick call on release.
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
        // Stops any infinite breathing or shake loop once the window is removed, and resets the
        // icons' horizontal offset.
        cancelRunningAnimation();
        super.onDetachedFromWindow();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public void onStateChanged(int state) {
        Logger2.getInstance().debug("FloatView -> onStateChanged: " + state);
        this.state = state;
        switch (state) {
            case 0:
                setSelected(false);
                animateToBaseScale();
                titleView.setText("休息中");
                subtitleView.setText("点击出车");
                subtitleView.setVisibility(View.VISIBLE);
                break;
            case 1:
                setSelected(true);
                animateToFullScaleThenBreathe();
                titleView.setText("听单中");
                subtitleView.setText("点击收车");
                subtitleView.setVisibility(View.VISIBLE);
                break;
            case 2:
                setSelected(true);
                animateToBaseScaleThenShake();
                titleView.setText("来单了");
                subtitleView.setVisibility(View.GONE);
                break;
            case 3:
                setSelected(true);
                animateToBaseScale();
                titleView.setText("服务中");
                subtitleView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Only scaleX is compared with the base scale, and scaleY is animated along with it. When the
     * icon is already at base nothing runs, but cancelRunningAnimation has still stopped any loop.
     */
    private void animateToBaseScale() {
        cancelRunningAnimation();
        if (mainIcon.getScaleX() != 0.856f) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mainIcon, "scaleX",  mainIcon.getScaleX(), 0.856f);
            scaleX.setDuration(300);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mainIcon, "scaleY", mainIcon.getScaleY(), 0.856f);
            scaleY.setDuration(300);
            final AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(scaleX, scaleY);
            // Storing the set on start lets a later state change cancel it; clearing it on end
            // keeps a finished set from being cancelled again.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runningAnimator = set;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    runningAnimator = null;
                }
            });
            set.start();
        }
    }

    /**
     * Shrinks to base scale over 300 ms, then starts the shake from onAnimationEnd; when the icon
     * is already at base the shake starts at once. Coming from breathing stopped at, for example,
     * scale 0.93, the icon first shrinks from 0.93.
     */
    private void animateToBaseScaleThenShake() {
        cancelRunningAnimation();
        if (mainIcon.getScaleX() != 0.856f) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mainIcon, "scaleX",  mainIcon.getScaleX(), 0.856f);
            scaleX.setDuration(300);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mainIcon, "scaleY", mainIcon.getScaleY(), 0.856f);
            scaleY.setDuration(300);
            final AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(scaleX, scaleY);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runningAnimator = set;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    runningAnimator = null;
                    // This chain runs only on a natural end, because cancelRunningAnimation
                    // removes the listeners before cancelling.
                    startShakeAnimation();
                }
            });
            set.start();
        } else {
            startShakeAnimation();
        }
    }

    /**
     * Listeners are removed before cancel because cancel fires onAnimationEnd, which would
     * otherwise start the chained shake or breathing loop. Scale is left where it stopped, so the
     * next animation starts from there; translation is reset because a stopped shake can leave the
     * icons up to 4 px off centre.
     */
    private void cancelRunningAnimation() {
        if (runningAnimator != null) {
            runningAnimator.removeAllListeners();
            runningAnimator.cancel();
            runningAnimator = null;
        }
        mainIcon.setTranslationX(0f);
        secondaryIcon.setTranslationX(0f);
    }

    /**
     * Both icons swing between -4 and +4 px, reversing every 40 ms with infinite repeats. The set
     * therefore never ends by itself, and only cancelRunningAnimation stops it.
     */
    private void startShakeAnimation() {
        ObjectAnimator shakeMain = ObjectAnimator.ofFloat(mainIcon, "translationX", -4f, 4f);
        shakeMain.setRepeatMode(ValueAnimator.REVERSE);
        shakeMain.setRepeatCount(ValueAnimator.INFINITE);
        shakeMain.setDuration(40);

        ObjectAnimator shakeSide = ObjectAnimator.ofFloat(secondaryIcon, "translationX", -4f, 4f);
        shakeSide.setRepeatMode(ValueAnimator.REVERSE);
        shakeSide.setRepeatCount(ValueAnimator.INFINITE);
        shakeSide.setDuration(40);

        final AnimatorSet set = new AnimatorSet();
        set.setDuration(40);
        set.playTogether(shakeMain, shakeSide);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                runningAnimator = set;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                runningAnimator = null;
            }
        });
        set.start();
    }

    /**
     * Grows to full scale over 700 ms with ease in and out, then hands over to breathing; if the
     * icon is already at 1.0 it starts breathing at once.
     */
    private void animateToFullScaleThenBreathe() {
        cancelRunningAnimation();
        if (mainIcon.getScaleX() != 1.0f) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mainIcon, "scaleX",mainIcon.getScaleX(), 1.f);
            scaleX.setDuration(700);
            scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mainIcon, "scaleY", mainIcon.getScaleY(), 1f);
            scaleY.setDuration(700);
            scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
            final AnimatorSet set = new AnimatorSet();
            set.setDuration(700);
            set.playTogether(scaleX, scaleY);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runningAnimator = set;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    runningAnimator = null;
                    startBreathingAnimation();
                }
            });
            set.start();
        } else {
            startBreathingAnimation();
        }
    }

    /**
     * Pulses the main icon between scale 1.0 and 0.856, 700 ms each way, repeating until
     * cancelled.
     */
    private void startBreathingAnimation() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mainIcon, "scaleX", 1.0f, 0.856f);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setDuration(700);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mainIcon, "scaleY", 1.0f, 0.856f);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setDuration(700);
        final AnimatorSet set = new AnimatorSet();
        set.setDuration(700);
        set.playTogether(scaleX, scaleY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                runningAnimator = set;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                runningAnimator = null;
            }
        });
        set.start();
    }

    @Override
    public void onClick(View v) {
        // The click is reported with the top activity's page name and the current title before the
        // state is acted on.
        AssistantWindowTracker.reportDockClick(EventTracker.getInstance().getPageName(AppContextProvider.getInstance().getTopActivity()), titleView.getText().toString());
        switch (state) {
            // State 0 goes online, state 1 goes offline with the default option, and states 2 and
            // 3 bring the app to the front.
            case 0:
                OnlineStateManager.getInstance().goOnline();
                break;
            case 1:
                OnlineStateManager.getInstance().goOffline(OnlineStateServiceProvider.OnlineStateOption.defaultOption());
                break;
            case 2:
            case 3:
                AppForegroundUtil.bringToFront(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Touch point inside the view at the press. Subtracting it from the raw finger position keeps
     * the grab point under the finger while dragging.
     */
    int downX;
    int downY;
    /**
     * Stays true until movement passes touchSlop on either axis; once false it stays false until
     * the next press.
     */
    boolean isClickCandidate;
    /**
     * Edge x chosen on release and used as the end value for snapToEdge.
     */
    int targetX;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                isClickCandidate = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The window follows the finger even before the slop is passed. With a slop of 16,
                // for example, a 10 px wobble moves the window and still counts as a click.
                if (Math.abs(downX - event.getX()) >= touchSlop || Math.abs(downY - event.getY()) >= touchSlop) {
                    isClickCandidate = false;
                }
                // Example: pressed 30 px from the view's left edge, with the finger now at raw x
                // 500, gives window x 470.
                positionCallback.updatePosition((int) (event.getRawX() - downX), (int) (event.getRawY() - downY - statusBarHeight));
                return true;
            case MotionEvent.ACTION_UP:
                if (isClickCandidate) {
                    performClick();
                }
                // Stick to whichever horizontal screen edge is nearer
                if (positionCallback.getX() + getMeasuredWidth() / 2 >= screenWidth / 2) {
                    // Example with integer halves: screen 1080, view 160 and x 500 give a centre
                    // of 580, which is at least 540, so targetX is 920; x 300 gives 380 and
                    // targetX 0.
                    targetX = screenWidth - getMeasuredWidth();
                } else {
                    targetX = 0;
                }
                // The snap also runs after a click, so a tap pulls a window that is away from the
                // edge back to it.
                snapToEdge();
                // A drag reports the event as consumed; a click returns false.
                return !isClickCandidate;
            default:
                // ACTION_CANCEL lands here, so a cancelled drag is neither clicked nor snapped.
                return false;
        }
    }

    /**
     * Implemented by FloatWindowAdapter, which moves the window and saves the location; FloatView
     * never keeps its own copy of the position.
     */
    public interface WindowPositionCallback {
        void updatePosition(int x, int y);

        int getX();

        int getY();
    }

    private void snapToEdge() {
        // Duration equals the distance in pixels, taken as milliseconds. For example, moving from
        // x 500 to 920 takes 420 ms, and a window that is already at the edge gets zero.
        ValueAnimator animator = ValueAnimator.ofInt(positionCallback.getX(), targetX).setDuration(Math.abs(positionCallback.getX() - targetX));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setTarget(this);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves only x and keeps the current y, going through updatePosition so
                // the adapter also saves the value.
                positionCallback.updatePosition((int) animation.getAnimatedValue(), positionCallback.getY());
            }
        });
        animator.start();
    }
}
