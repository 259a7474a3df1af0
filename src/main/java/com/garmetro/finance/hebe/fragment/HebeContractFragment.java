/*
 * Shows a page offering to open an automatic-debit contract and reports the user's choice to
 * HebeSdk's contract listener. The sign type in HebeSdk's contract info chooses the button text in
 * initViews. In onClick it also decides whether signing is sent without waiting or waits for the
 * server reply. Back, skip and every signing outcome finish the host with the close-exit
 * animation. The listener gets result "1" on the immediate path or on server success, and "2" on
 * either failure path. Tapping the agreement line opens a protocol web page.
 */
package com.garmetro.finance.hebe.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.onehybrid.FusionWebActivity;
import com.garmetro.finance.hebe.HebeConstants;
import com.garmetro.finance.hebe.HebeSdk;
import com.garmetro.finance.hebe.R;
import com.garmetro.finance.hebe.net.PayApi;
import com.garmetro.finance.hebe.net.PayCallback;
import com.garmetro.finance.hebe.util.ClickGuard;
import com.garmetro.finance.hebe.util.HebeTracker;
import com.garmetro.finance.hebe.util.UrlBuilder;

/**
 * 开通扣款协议页面
 */
public class HebeContractFragment extends HebeBaseFragment implements View.OnClickListener {

    private TextView protocolView;  // 协议

    public HebeContractFragment() {

    }

    public static HebeContractFragment newInstance() {
        HebeContractFragment fragment = new HebeContractFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hebe_fragment_contract, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HebeTracker.track("fin_pay_xzyf_yfautopay_sw");
        // initViews must run first, because setProtocolText writes into protocolView, which
        // initViews looks up.
        initViews(view);
        setProtocolText();
    }

    private void initViews(@NonNull View view) {
        // 返回按钮
        View backView = view.findViewById(R.id.hebe_iv_contract_back_btn);
        backView.setOnClickListener(this);
        // 跳过按钮
        View skipView = view.findViewById(R.id.hebe_tv_contract_skip_btn);
        skipView.setOnClickListener(this);
        // 开通按钮
        TextView openView = view.findViewById(R.id.hebe_tv_contract_active_btn);
        // Without contract info the button keeps the layout's text; sign type "1" selects the
        // alternate string.
        if (HebeSdk.getInstance().getContractInfo() != null) {
            String type = HebeSdk.getInstance().getContractInfo().getSignType();
            if (TextUtils.equals(type, "1")) {
                openView.setText(getResources().getString(R.string.hebe_contract_open_2));
            } else {
                openView.setText(getResources().getString(R.string.hebe_contract_open));
            }
        }
        openView.setOnClickListener(this);

        // The agreement view is a click target here and is also the protocolView that
        // setProtocolText fills.
        view.findViewById(R.id.hebe_tv_contract_bottom_tips_agreement_body)
                .setOnClickListener(this);

        protocolView = view.findViewById(R.id.hebe_tv_contract_bottom_tips_agreement_body);
    }

    /**
     * Shows only tips_2 and colors the part after the first tips_1.length() characters, so lengths
     * 10 and 16 color the last 6. tips_2 must be at least as long as tips_1, or setSpan throws.
     */
    private void setProtocolText() {
        String firstStr = activity.getResources().getString(R.string.hebe_contract_bottom_tips_1);
        String lastStr = activity.getResources().getString(R.string.hebe_contract_bottom_tips_2);
        SpannableString spanString = new SpannableString(lastStr);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FE01A2")),
                firstStr.length(), lastStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolView.setText(spanString);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.hebe_iv_contract_back_btn) {
            // Each exit finishes the host, then notifies the listener, then sets the close-exit
            // animation for that finish.
            activity.finish();
            HebeSdk.getInstance().getContractListener().onBack();
            activity.overridePendingTransition(0, R.anim.hebe_activity_transfer_anim_close_exit);
        } else if (id == R.id.hebe_tv_contract_skip_btn) {
            // Skip logs its click event after notifying the listener; back logs no event.
            activity.finish();
            HebeSdk.getInstance().getContractListener().onSkip();
            activity.overridePendingTransition(0, R.anim.hebe_activity_transfer_anim_close_exit);
            HebeTracker.track("fin_pay_xzyf_yfautopay_skipbutton_ck");
        } else if (id == R.id.hebe_tv_contract_active_btn) {
            // The click guard covers only the open button and the agreement link.
            if (ClickGuard.isFastClick()) {
                return;
            }
            HebeTracker.track("fin_pay_xzyf_yfautopay_openbutton_ck");
            String agreementType = HebeSdk.getInstance().getContractInfo() != null
                    ? HebeSdk.getInstance().getContractInfo().getSignType() : null;
            // For sign type "1" the request is sent with no callback, and "1" is reported at once
            // without waiting for the server.
            if ("1".equals(agreementType)) {
                PayApi.getInstance().signContract(null);
                activity.finish();
                HebeSdk.getInstance().getContractListener().onResult("1");
                activity.overridePendingTransition(0, R.anim.hebe_activity_transfer_anim_close_exit);
            } else {
                // Turns off PayApi's loading indicator before the request is sent.
                PayApi.getInstance().setShowLoading(false);
                PayApi.getInstance().signContract(new PayCallback() {
                    @Override
                    public void success(Object response) {
                        // If the host is null or finishing, the result is not reported.
                        if (activity == null || activity.isFinishing())
                            return;
                        activity.finish();
                        HebeSdk.getInstance().getContractListener().onResult("1");
                        activity.overridePendingTransition(0, R.anim.hebe_activity_transfer_anim_close_exit);
                    }

                    @Override
                    public void error(Object response) {
                        // A server error and a transport failure both report "2".
                        if (activity == null || activity.isFinishing())
                            return;
                        activity.finish();
                        HebeSdk.getInstance().getContractListener().onResult("2");
                        activity.overridePendingTransition(0, R.anim.hebe_activity_transfer_anim_close_exit);
                    }

                    @Override
                    public void onError() {
                        if (activity == null || activity.isFinishing())
                            return;
                        activity.finish();
                        HebeSdk.getInstance().getContractListener().onResult("2");
                        activity.overridePendingTransition(0, R.anim.hebe_activity_transfer_anim_close_exit);
                    }
                });
            }
        } else if (id == R.id.hebe_tv_contract_bottom_tips_agreement_body) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            HebeTracker.track("fin_pay_xzyf_yfautopay_contract_ck");
            Intent intent = new Intent(activity, FusionWebActivity.class);
            String url;
            // Builds the protocol page URL with the same test or production host choice as the
            // real-name page. It adds fixed query parameters for the protocol view and passes the
            // URL through UrlBuilder.
            if (HebeConstants.isTestEnv(activity)) {
                url = "http://hebe-test.example:9118" + "/hebe";
            } else {
                url = "https://hebe.example/hebe";
            }
            url += "?plantform=kflower&hebe_from=secretfreesdk&hebe_goto=protocol&hebe_stage=CHUXING_AUTOPAY_DDYF";
            url = UrlBuilder.build(url);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
}
