package com.didi.sdk.business.broadorder.view.refuse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.R;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.broadorder.BroadOrderTracker;
import com.didi.sdk.business.broadorder.model.BroadOrderRefuseResponse;
import com.didi.sdk.business.broadorder.view.view.BroadOrderButton;
import com.didi.sdk.business.view.toast.ToastHelper;
import com.didi.sdk.tools.utils.CountDownTimer2;
import com.didi.sdk.tools.utils.ScreenUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;

import java.util.HashMap;

/**
 * 拒单
 */
public class BroadOrderRefuseFragment extends Fragment implements View.OnClickListener {

    /**
     * Passed to setState for the finish button; the count-down button uses state 2 instead.
     */
    private final int defaultState = 0;

    private KfTextView titleText;
    private KfTextView subTitleText;
    private KfTextView tipsText;
    private BroadOrderButton cancelButton;
    private BroadOrderButton countDownButton;

    private CountDownTimer2 countDownTimer;
    private String originalButtonText;
    private String orderId;

    /**
     * 拒单结果页面
     */
    public static BroadOrderRefuseFragment newInstance(BroadOrderRefuseResponse result, String oid) {
        BroadOrderRefuseFragment fragment = new BroadOrderRefuseFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("refuseResult", result);
        bundle.putString("EXTRAS_KEY_BROAD_OID", oid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_broad_order_refused, container, false);

        // Top padding reserves the status bar height. container must be non-null here, or this
        // throws.
        contentView.setPadding(contentView.getPaddingLeft(), ScreenUtil.getStatusBarHeight(container.getContext()), contentView.getPaddingRight(), contentView.getPaddingBottom());

        titleText = contentView.findViewById(R.id.text_title);
        subTitleText = contentView.findViewById(R.id.text_sub_title);
        tipsText = contentView.findViewById(R.id.text_tips);

        cancelButton = contentView.findViewById(R.id.btn_finish);
        cancelButton.setState(defaultState);
        cancelButton.setText(R.string.finish);
        cancelButton.setOnClickListener(this);

        countDownButton = contentView.findViewById(R.id.btn_count_down);
        countDownButton.setState(2);
        countDownButton.setText(R.string.broad_order_refused_prompt);
        countDownButton.setOnClickListener(this);

        startCountDown();

        bindData();

        // Read after bindData, and used only by onStart and the click handlers, which run after
        // onCreateView returns.
        orderId = getArguments().getString("EXTRAS_KEY_BROAD_OID");

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        EventTracker.getInstance().trackEvent("broadorder_reject_succ", params);
    }

    /**
     * Each text uses the server value when it is not blank and the string resource otherwise. If
     * the response or its data is null, the layout's own texts stay.
     */
    private void bindData() {
        String defaultTitle = getResources().getString(R.string.broad_order_refused_title);
        String defaultSubTitle = getResources().getString(R.string.broad_order_refused_sub_title);
        String defaultTips = getResources().getString(R.string.broad_order_refused_tips);

        BroadOrderRefuseResponse refuseResult = null;
        if (getArguments() != null) {
            refuseResult = (BroadOrderRefuseResponse) getArguments().getSerializable("refuseResult");
        } else {
            refuseResult = new BroadOrderRefuseResponse();
        }
        if (refuseResult == null || refuseResult.data == null) {
            return;
        }

        if (!SpannableUtilsKt.isBlankText(refuseResult.data.title)) {
            titleText.setText(SpannableUtilsKt.toColorHtml(refuseResult.data.title, AppInfoService.getInstance().getThemeColorHex()));
        } else {
            titleText.setText(defaultTitle);
        }

        if (!SpannableUtilsKt.isBlankText(refuseResult.data.sub_title)) {
            subTitleText.setText(SpannableUtilsKt.toColorHtml(refuseResult.data.sub_title, "#FFEA78"));
        } else {
            subTitleText.setText(defaultSubTitle);
        }

        if (!SpannableUtilsKt.isBlankText(refuseResult.data.tips)) {
            tipsText.setText(SpannableUtilsKt.toColorHtml(refuseResult.data.tips, AppInfoService.getInstance().getThemeColorHex()));
        } else {
            tipsText.setText(defaultTips);
        }

        // The subsidy message is only toasted, never shown in the layout, and only when it is not
        // blank.
        if (!SpannableUtilsKt.isBlankText(refuseResult.data.willing_wait_subsidy)) {
            ToastHelper.show(refuseResult.data.willing_wait_subsidy);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onFinish from calling finish on the activity after this fragment is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (cancelButton.isLoading()) {
            cancelButton.stopLoading();
        }
        if (countDownButton.isLoading()) {
            countDownButton.stopLoading();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Finishing resets the online state to its default before the activity closes. The
        // count-down button only closes the activity.
        if (viewId == R.id.btn_finish) {
            OnlineStateManager.getInstance().changeState(OnlineStateServiceProvider.OnlineStateOption.createDefault());
            finishActivity();
            BroadOrderTracker.reportOffline(orderId);
        } else if (viewId == R.id.btn_count_down) {
            finishActivity();
            BroadOrderTracker.reportContinueOnline(orderId);
        }
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void startCountDown() {
        // Every update rebuilds the label from this saved text, so the seconds suffix never piles
        // up.
        originalButtonText = countDownButton.getText();
        int setDelayCancel = 5;
        // Shows "(5s)" at once, before the first tick arrives.
        updateCountDownText(setDelayCancel);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer2(setDelayCancel * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isAdded()) {
                    return;
                }
                // Rounds up, so 4200 ms left shows "(5s)" and 200 ms shows "(1s)".
                int second = (int) Math.ceil(millisUntilFinished * 1.0f / 1000);
                updateCountDownText(second);
            }

            @Override
            public void onStartTick(long mis) {
                onTick(mis);
            }

            @Override
            public void onFinish() {
                Logger2.getInstance().d("ContentValues" + "strive" + "Or" + "CanCel" + "FinishCountDown-onFinish");
                // When the countdown ends, the activity closes on its own, but only while the
                // fragment is still attached.
                if (isAdded()) {
                    finishActivity();
                }
            }
        };
        countDownTimer.start();
    }

    private void updateCountDownText(int second) {
        countDownButton.setText(originalButtonText + "(" + second + "s)");
    }


}
