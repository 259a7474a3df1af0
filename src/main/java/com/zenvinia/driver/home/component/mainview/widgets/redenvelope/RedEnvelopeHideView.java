/*
 * Shows a small cash-back card for a pending subsidy: a looping Lottie animation, the amount of
 * the current stage and a countdown to the next stage. updateSubsidy validates the data, then
 * after a hold delay startCashBackFlow works out which stage the elapsed time falls in and starts
 * a per-second countdown. When a countdown finishes, the next stage's full period is counted down,
 * until the list runs out and the final amount is shown. Tapping the card asks the listener to
 * hide it, and detaching from the window stops the countdown.
 */
package com.zenvinia.driver.home.component.mainview.widgets.redenvelope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.didi.sdk.tools.utils.CountDownTimer2;
import com.zenvinia.driver.R;
import com.zenvinia.driver.home.model.HomePopInfo;
import com.zenvinia.driver.util.TimeFormatter;

public class RedEnvelopeHideView extends FrameLayout {

    private LottieAnimationView animationView;
    private ImageView iconView;
    private TextView titleView;
    private TextView statusView;
    private CountDownTimer2 countDownTimer;
    /**
     * Number of stages in the current subsidy; onFinish compares the advancing stage index against
     * it.
     */
    private int stageCount;
    /**
     * Index of the stage being counted down, or -1 when elapsed time already covers every stage.
     */
    private int currentStage = -1;
    private OperateListener operateListener;
    private HomePopInfo.WaitSubsidy waitSubsidy;
    /**
     * Despite the name, holds the number of seconds from the start of the subsidy to the start of
     * the current stage.
     */
    private int remainingTime;

    public RedEnvelopeHideView(Context context) {
        this(context, null);
    }

    public RedEnvelopeHideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public RedEnvelopeHideView(Context context,
                               AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so its callbacks cannot update the views after the view leaves the
        // window.
        cancelCountdown();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_cash_back_flow_small_layout, this);
        // The whole inflated card is the click target; a click does nothing until a listener is
        // set.
        view.setOnClickListener(this::handleClick);
        animationView = (LottieAnimationView) view.findViewById(R.id.subsidy_lottie);
        iconView = (ImageView) view.findViewById(R.id.cash_back_bg);
        titleView = (TextView) view.findViewById(R.id.cash_back_title);
        statusView = (TextView) view.findViewById(R.id.cash_back_status);
    }

    private void handleClick(View view) {
        if (operateListener == null) {
            return;
        }

        operateListener.hide();
    }

    /**
     * Actualizar datos de subsidios
     */
    public void updateSubsidy(HomePopInfo.WaitSubsidy waitSubsidy) {
        // Invalid data hides the card at once and schedules nothing, so an earlier pending start
        // may still be queued.
        if (!RedEnvelopeValidator.isValid(waitSubsidy)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // Posting defers the stage setup until the view has been laid out with its new visibility.
        post(() -> showSubsidy(waitSubsidy));
    }

    private void showSubsidy(HomePopInfo.WaitSubsidy waitSubsidy) {
        scheduleShow(waitSubsidy);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void scheduleShow(HomePopInfo.WaitSubsidy subsidy) {
        cancelCountdown();
        this.waitSubsidy = subsidy;
        // The stage setup waits this many milliseconds before starting.
        long remainingHoldDuration = subsidy.getRemainingHoldMillis();
        // The runnable reads waitSubsidy only when it runs, so it uses the subsidy stored here
        // most recently. A start still waiting from an earlier call is dropped first.
        removeCallbacks(delayedStartRunnable);
        postDelayed(delayedStartRunnable, remainingHoldDuration);
    }

    /**
     * Kept in a single field so removeCallbacks can find and drop the pending start.
     */
    private final Runnable delayedStartRunnable = this::startCashBackFlow;

    private void startCashBackFlow() {
        // Seconds already passed in the subsidy; it decides which stage the countdown resumes in.
        int elapsedSeconds = waitSubsidy.getElapsedSeconds();

        animationView.setAnimationFromUrl(waitSubsidy.getLottieUrls().getAnimationUrl());

        // If the Lottie file fails to load, the animation is stopped and its view hidden, leaving
        // the static icon.
        animationView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                onFailure(result);
            }

            public void onFailure(Throwable result) {
                animationView.removeAllUpdateListeners();
                animationView.pauseAnimation();
                animationView.cancelAnimation();
                animationView.setVisibility(GONE);
            }
        });

        playLottieLoop();

        stageCount = waitSubsidy.getStageList().size();

        int totalSeconds = 0;
        currentStage = -1;

        // Adds periods until the running total passes the elapsed time. Example: periods 60 and
        // 120 with 90 s elapsed gives totals 60 then 180, so stage 1 is chosen and remainingTime
        // becomes 180 - 120 = 60.
        for (int i = 0; i < waitSubsidy.getStageList().size(); i++) {
            totalSeconds += waitSubsidy.getStageList().get(i).getPeriod();
            if (elapsedSeconds < totalSeconds) {
                remainingTime = totalSeconds - waitSubsidy.getStageList().get(i).getPeriod();
                currentStage = i;
                break;
            }
        }

        // Reached when the stage list is empty or the elapsed time is at least the sum of all
        // periods.
        if (currentStage == -1) {
            // 最后一个状态
            showFinalState();
        } else {
            HomePopInfo.Stage stage = waitSubsidy.getStageList().get(currentStage);
            setCashBackTitle(stage);
            // Continuing the example: 90 - 60 = 30 s into stage 1, so the countdown runs 120 - 30
            // = 90 s.
            int elapsedInStage = elapsedSeconds - remainingTime;
            startCountdown(stage.getPeriod() - elapsedInStage);
        }
    }

    /**
     * Plays the Lottie once, then hides it and replays two seconds later, re-entering this method
     * each time.
     */
    private void playLottieLoop() {
        iconView.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.VISIBLE);
        // Clears listeners from the previous pass so each replay has exactly one pair attached.
        animationView.removeAllUpdateListeners();
        animationView.removeAllAnimatorListeners();
        animationView.pauseAnimation();

        animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only acts while the icon is hidden by the start callback, bringing it back once
                // 80% of the animation has played.
                if (iconView.getVisibility() != View.INVISIBLE) {
                    return;
                }

                if (animation.getAnimatedFraction() >= 0.8f) {
                    iconView.setVisibility(View.VISIBLE);
                }
            }
        });

        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                iconView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing itself before hiding keeps the replay from being scheduled twice by the
                // same listener.
                animationView.removeAnimatorListener(this);
                animationView.setVisibility(View.INVISIBLE);
                postDelayed(() -> {
                    playLottieLoop();
                }, 2 * 1000);
            }
        });

        animationView.playAnimation();
    }

    /**
     * The title is the stage's total amount formatted with its unit; a null stage leaves the
     * current title unchanged.
     */
    private void setCashBackTitle(HomePopInfo.Stage stage) {
        if (stage == null) {
            return;
        }

        titleView.setText(RedEnvelopeAmountFormatter.formatAmount(stage.getTotalAmount(), stage.getTotalUnit()));
    }

    private void showFinalState() {
        if (waitSubsidy.getEndStage() != null) {
            setCashBackTitle(waitSubsidy.getEndStage());
        }

        statusView.setText("已获得");
    }

    private void startCountdown(int seconds) {
        cancelCountdown();

        // A non-positive length starts no timer, so onFinish never runs and the stage does not
        // advance.
        if (seconds <= 0) {
            return;
        }

        // Counts down in whole seconds with a tick each second, writing the formatted remaining
        // time into the status view.
        countDownTimer = new CountDownTimer2(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                statusView.setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onTickRaw(long millisUntilFinished) {
                onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Moves to the next stage and counts down its full period; past the last stage it
                // shows the final state.
                currentStage++;
                if (currentStage < stageCount) {
                    HomePopInfo.Stage stage = waitSubsidy.getStageList().get(currentStage);
                    setCashBackTitle(stage);
                    startCountdown(stage.getPeriod());
                } else {
                    showFinalState();
                }
            }
        };

        countDownTimer.start();
    }

    private String formatTime(long millisUntilFinished) {
        return String.format("%s", TimeFormatter.INSTANCE.formatDuration(millisUntilFinished));
    }

    /**
     * Nulling the field lets later calls tell that no countdown is running.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Implemented by the card's owner to hide the card when it is tapped.
     */
    interface OperateListener {
        void hide();
    }
}
