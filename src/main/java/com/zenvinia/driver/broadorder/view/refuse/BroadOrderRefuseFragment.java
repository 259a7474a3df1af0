/*
 * Shows a refusal notice with a grab button and a refuse button. Grab asks CarStatusManager to
 * switch status, refuse does nothing more, and both finish the hosting activity and report the
 * click with the order id. newInstance packs the remaining refuse count and the order id into
 * arguments. onCreateView styles the buttons, starts a 5 second countdown shown on the refuse
 * button label, fills texts from RefuseTextProvider and reads the order id used for tracking. When
 * the countdown ends the activity finishes on its own, and onDestroy stops the timer and clears
 * any button loading state.
 */
package com.zenvinia.driver.broadorder.view.refuse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.broadorder.view.view.BroadOrderButton;
import com.zenvinia.driver.carstatus.CarStatusManager;
import com.zenvinia.driver.util.CountDownHelper;
import com.zenvinia.driver.util.StatusBarUtil;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

public class BroadOrderRefuseFragment extends Fragment implements View.OnClickListener {

    private KfTextView titleView, subtitleView, countdownView;
    private BroadOrderButton confirmButton, refuseButton;

    private final int refuseCount = 0;
    private CountDownHelper countDownTimer;
    /**
     * Captured before the countdown starts so each tick appends to the plain label: a label L
     * becomes L(5s), then L(4s), never L(5s)(4s).
     */
    private String originalButtonText;   // 拒绝按钮默认文案

    /**
     * Read from arguments in onCreateView and passed to the page-show and click tracking calls.
     */
    private String orderId;

    public BroadOrderRefuseFragment() {
    }

    /**
     * Both values go into the arguments bundle so they survive fragment recreation;
     * leftRefuseCount feeds the subtitle and orderId feeds tracking.
     */
    public static BroadOrderRefuseFragment newInstance(int leftRefuseCount, String orderId) {
        final BroadOrderRefuseFragment fragment = new BroadOrderRefuseFragment();
        final Bundle args = new Bundle();
        args.putInt("leftRefuseCount", leftRefuseCount);
        args.putString("EXTRAS_KEY_BROAD_OID", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_broad_order_refuse, container, false);
        root.setPadding(root.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(container.getContext()), root.getPaddingRight(),
                root.getPaddingBottom());

        titleView = root.findViewById(R.id.title_view);
        subtitleView = root.findViewById(R.id.subtitle_view);
        countdownView = root.findViewById(R.id.countdown_view);
        confirmButton = root.findViewById(R.id.confirm_btn);
        // Button states and texts are set before the countdown starts, because startCountdown
        // takes the refuse button's current text as its base label.
        confirmButton.setState(0);
        confirmButton.setText(R.string.NOCDC_broad_order_grab);
        confirmButton.setOnClickListener(this);
        refuseButton = root.findViewById(R.id.refuse_btn);
        refuseButton.setState(2);
        refuseButton.setText(R.string.NOCDC_broad_order_refuse_btn);
        refuseButton.setOnClickListener(this);

        // startCountdown has to run after the refuse button text is set; fillTexts only touches
        // the three text views, so its position is free.
        startCountdown();
        fillTexts();


        Bundle args = getArguments();
        // This is read after the countdown has started; onStart, which uses it for tracking, runs
        // after onCreateView.
        orderId = args.getString("EXTRAS_KEY_BROAD_OID");
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackUtil.trackPageShowWithOrder(TrackUtil.getPageName(this), orderId);
    }

    private void fillTexts() {
        String title = RefuseTextProvider.getTitle(getContext());
        // A missing bundle or key falls back to 0 remaining refusals in the subtitle text.
        int refuseCount = getArguments() != null ? getArguments().getInt("leftRefuseCount", 0) : 0;
        String subtitle = RefuseTextProvider.getRefuseCountText(getContext(), refuseCount);
        String countdown = RefuseTextProvider.getCountdownText(getContext());
        titleView.setText(StringUtil.toDisplayText(title));
        // The subtitle goes through the highlight helper with this color string instead of plain
        // display text.
        subtitleView.setText(StringUtil.highlight(subtitle, "#FFEA78"));
        countdownView.setText(StringUtil.toDisplayText(countdown));
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Any button still in a loading state is reset when the fragment is destroyed.
        if (confirmButton.isLoading()) {
            confirmButton.hideLoading();
        }
        if (refuseButton.isLoading()) {
            refuseButton.hideLoading();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Both branches finish the activity before reporting the click; tracking needs
                // only orderId, which is already loaded.
                CarStatusManager.getInstance().switchStatus(1, 1, 4);
                close();
                TrackUtil.trackGrabClick(orderId);
                break;
            case R.id.refuse_btn:
                // 拒绝操作
                close();
                TrackUtil.trackRefuseClick(orderId);
                break;
        }
    }

    private void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // 弹窗倒计时 5s
    // 倒计时结束，关闭弹窗
    private void startCountdown() {
        final int countdown = 5;
        originalButtonText = refuseButton.getText();
        updateCountdown(countdown);

        countDownTimer = new CountDownHelper(countdown * 1000L, 1000) {
            @Override
            public void onTick(long millisInFuture) {
                if (!isAdded()) {
                    return;
                }
                // Uses the same round-up as the cancel notice: 2500 ms gives 3, so the label
                // counts down from 5 to 1.
                int remainSecond = (int) Math.ceil(1.0f * millisInFuture / 1000);
                updateCountdown(remainSecond);
            }

            @Override
            public void onStartTick(long millisInFuture) {
                onTick(millisInFuture);
            }

            @Override
            public void onFinish() {
                Logger.getInstance().info("ContentValuesstriveOrCanCelFinishCountDown-onFinish");
                // Closes only while the fragment is attached, so a finish callback cannot act
                // after the fragment has left its activity.
                if (isAdded()) {
                    close();
                }

            }
        };
        countDownTimer.start();
    }

    private void updateCountdown(int count) {
        refuseButton.setText(originalButtonText + "(" + count + "s)");
    }

}
