/*
 * A custom LinearLayout that shows a VerifyPresenter's results and passes the user's choice back
 * to it. start hands the stored VerifyParam and VerifyCallback to the presenter and asks it to
 * load channels. The presenter then drives the view through showLoading, showChannels or
 * showFailure, showContent and hideLoading. checkedChannelId is the only selection state:
 * showChannels sets it, a row tap changes it, and confirm passes it to handleAction.
 * setVerifyParam and setVerifyCallback take effect only if called before start, which reads them.
 */
package com.kf.universal.auth.feature.verify.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.didiglobal.hook.toast.ToastHook;
import com.kf.universal.auth.api.verify.bean.VerifyBean;
import com.kf.universal.auth.feature.verify.contract.VerifyContract;
import com.kf.universal.auth.feature.verify.presenter.VerifyPresenter;
import com.kf.universal.open.callback.VerifyCallback;
import com.kf.universal.open.param.VerifyParam;
import com.zenvinia.driver.R;

/**
 * The verification sheet: the channels the user may verify with, one of them checked, and the
 * button that runs the checked channel's step (WeChat authorisation, bind page). A passed
 * verification closes the page.
 */
public class UniversalVerifyView extends LinearLayout implements VerifyContract.View {
    private final VerifyPresenter presenter;
    private final TextView titleView;
    private final TextView subTitleView;
    private final LinearLayout channelContainer;
    private final View loadingView;
    private final TextView loadingText;
    private final View failureView;
    private final TextView failureText;
    private final TextView confirmButton;
    private VerifyParam verifyParam;
    private VerifyCallback verifyCallback;
    /**
     * 0 means nothing is checked; while it is 0, confirm clicks do nothing and the loading and
     * list paths keep the button disabled.
     */
    private int checkedChannelId;

    public UniversalVerifyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.universal_verify_view, this);
        titleView = findViewById(R.id.u_verify_title);
        subTitleView = findViewById(R.id.u_verify_subtitle);
        channelContainer = findViewById(R.id.u_verify_channels);
        loadingView = findViewById(R.id.u_verify_loading);
        loadingText = findViewById(R.id.u_verify_loading_text);
        failureView = findViewById(R.id.u_verify_failure);
        failureText = findViewById(R.id.u_verify_failure_text);
        confirmButton = findViewById(R.id.u_verify_confirm);
        findViewById(R.id.u_verify_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so whatever the activity does on back also
                // runs here; a non-Activity context makes the button do nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        findViewById(R.id.u_verify_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole start, passing the current params to the presenter
                // again.
                start();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedChannelId != 0) {
                    presenter.handleAction(checkedChannelId);
                }
            }
        });
        // The click listeners above read presenter only when clicked, by which time this final
        // field is set.
        presenter = new VerifyPresenter(this);
    }

    public void setVerifyParam(VerifyParam verifyParam) {
        this.verifyParam = verifyParam;
    }

    public void setVerifyCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    public void start() {
        presenter.setParams(verifyParam, verifyCallback);
        // The first argument is always 0 here, and cash support is false when no param has been
        // set.
        presenter.loadChannels(0, verifyParam != null && verifyParam.isSupportCash);
    }

    public int getCheckedChannelId() {
        return checkedChannelId;
    }

    public void destroy() {
        channelContainer.removeAllViews();
    }

    @Override
    public void showLoading(String message) {
        loadingView.setVisibility(VISIBLE);
        loadingText.setText(message);
        // Confirm is disabled during a request; hideLoading re-enables it only if a channel is
        // checked.
        confirmButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(GONE);
        confirmButton.setEnabled(checkedChannelId != 0);
    }

    @Override
    public void showChannels(VerifyBean bean) {
        // An empty title keeps the layout's existing text, while an empty subtitle hides its line.
        if (!TextUtils.isEmpty(bean.title)) {
            titleView.setText(bean.title);
        }
        subTitleView.setText(bean.subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(bean.subTitle) ? GONE : VISIBLE);
        // Rows and selection are reset so that a reload does not keep the previous list's choice.
        channelContainer.removeAllViews();
        checkedChannelId = 0;
        // The first method with selected 1 wins and later ones are ignored. For example, flags 0,
        // 1, 1 on channels 127, 128, 129 check 128.
        for (VerifyBean.PayMethod m : bean.payMethods) {
            if (m.selected == 1 && checkedChannelId == 0) {
                checkedChannelId = m.channelId;
            }
        }
        // If no method is flagged, the first in the list is checked; an empty list leaves 0, and
        // confirm stays disabled.
        if (checkedChannelId == 0 && !bean.payMethods.isEmpty()) {
            checkedChannelId = bean.payMethods.get(0).channelId;
        }
        for (final VerifyBean.PayMethod m : bean.payMethods) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.universal_verify_channel_item, channelContainer, false);
            ((TextView) row.findViewById(R.id.u_verify_channel_name)).setText(m.name);
            TextView desc = row.findViewById(R.id.u_verify_channel_desc);
            desc.setText(m.desc);
            desc.setVisibility(TextUtils.isEmpty(m.desc) ? GONE : VISIBLE);
            row.findViewById(R.id.u_verify_channel_check).setSelected(m.channelId == checkedChannelId);
            // The channel id is stored as the row's tag, so the tap handler can re-mark every row
            // from the container alone.
            row.setTag(m.channelId);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedChannelId = m.channelId;
                    for (int i = 0; i < channelContainer.getChildCount(); i++) {
                        View r = channelContainer.getChildAt(i);
                        // Integer.valueOf boxes the id, so equals compares values with the boxed
                        // tag instead of comparing object references.
                        r.findViewById(R.id.u_verify_channel_check).setSelected(Integer.valueOf(checkedChannelId).equals(r.getTag()));
                    }
                    // A tap always checks a channel, so confirm is enabled outright; a click still
                    // does nothing if that channel's id is 0.
                    confirmButton.setEnabled(true);
                }
            });
            channelContainer.addView(row);
        }
        confirmButton.setEnabled(checkedChannelId != 0);
    }

    @Override
    public void showFailure(int errno, String message) {
        // Failure swaps the channel list for the error block, and showContent swaps them back.
        channelContainer.setVisibility(GONE);
        failureView.setVisibility(VISIBLE);
        // An empty server message falls back to the generic network-error string; errno is not
        // shown.
        failureText.setText(TextUtils.isEmpty(message) ? getContext().getString(R.string.universal_verify_net_error) : message);
        confirmButton.setEnabled(false);
    }

    @Override
    public void showToast(int code, String message) {
        // Empty messages show no toast, and the code argument is not used.
        if (!TextUtils.isEmpty(message)) {
            ToastHook.show(Toast.makeText(getContext(), message, Toast.LENGTH_SHORT));
        }
    }

    @Override
    public void showContent() {
        failureView.setVisibility(GONE);
        channelContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onVerifyPassed() {
        // A passed check finishes the hosting activity when the view sits in one; otherwise
        // nothing happens here.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
