/*
 * Collects a name and an ID number for real-name verification during payment and sends them to the
 * server. On success it opens a web page whose returned pay code continues the payment. The amount
 * and a JSON business-info string arrive through newInstance's arguments and are restored in
 * onCreate. initViews uses them to build the button title and the agreement links. onClick handles
 * both the back and submit buttons: submit runs the loading animation through setLoading until the
 * network callback returns, and back cancels the payment through HebeSdk.
 */
package com.garmetro.finance.hebe.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.onehybrid.FusionWebActivity;
import com.garmetro.finance.hebe.HebeConstants;
import com.didi.sdk.util.ToastHelper;
import com.google.gson.Gson;
import com.garmetro.finance.hebe.HebePayParams;
import com.garmetro.finance.hebe.HebeSdk;
import com.garmetro.finance.hebe.R;
import com.garmetro.finance.hebe.net.PayApi;
import com.garmetro.finance.hebe.net.PayCallback;
import com.garmetro.finance.hebe.net.response.HebeUnifyResponse;
import com.garmetro.finance.hebe.util.AmountFormatter;
import com.garmetro.finance.hebe.util.ClickGuard;
import com.garmetro.finance.hebe.util.HebeTracker;
import com.garmetro.finance.hebe.util.UrlBuilder;
import com.garmetro.finance.hebe.util.WebLauncher;

/**
 * 实名认证页面
 */
public class HebeActualFragment extends HebeBaseFragment implements View.OnClickListener {

    /**
     * Read from the "actual_amount" argument and cast to int before it is formatted for the button
     * title.
     */
    private long actualAmount; // 支付金额
    private EditText nameEditText; // 姓名
    private EditText idNumberEditText; // 证件号
    private ImageView loadingImage;
    /**
     * Raw JSON from the "biz_info" argument, parsed with Gson into HebePayParams.BizInfo each time
     * the views are built.
     */
    private String bizInfo;

    public HebeActualFragment() {

    }

    /**
     * Create the fragment this way so the amount and business info survive recreation: the system
     * rebuilds it with the empty constructor and hands the same arguments Bundle back to onCreate.
     */
    public static HebeActualFragment newInstance(long actualAmount, String bizInfo) {

        Bundle args = new Bundle();
        args.putLong("actual_amount", actualAmount);
        args.putString("biz_info", bizInfo);
        HebeActualFragment fragment = new HebeActualFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: amount 0 and a null business info.
        if (getArguments() != null) {
            actualAmount = getArguments().getLong("actual_amount");
            bizInfo = getArguments().getString("biz_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hebe_fragment_actual, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs a page-shown event each time the view is created, so a recreated view counts again.
        HebeTracker.track("fin_pay_xzyf_idverify_pay_sw");
        initViews(view);
    }

    private void initViews(@NonNull View view) {

        // Gson returns null for a null or empty string; the agreement section below checks for a
        // null BizInfo before using it.
        final HebePayParams.BizInfo bizInfo = new Gson().fromJson(this.bizInfo, HebePayParams.BizInfo.class);

        final View activeEle =  view.findViewById(R.id.hebe_ll_actual_active_btn_bg);
        View backBt =  view.findViewById(R.id.hebe_iv_actual_back_btn);
        backBt.setOnClickListener(this);

        nameEditText =  view.findViewById(R.id.hebe_et_actual_name);
        idNumberEditText =  view.findViewById(R.id.hebe_et_actual_id);

        // Each field logs a typing event when it loses focus, not on every keystroke.
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isGetFocus) {
                if (!isGetFocus) {
                    HebeTracker.track("fin_pay_xzyf_idverify_realname_typ");
                }
            }
        });

        idNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isGetFocus) {
                if (!isGetFocus) {
                    HebeTracker.track("fin_pay_xzyf_idverify_idno_typ");
                }
            }
        });

        TextView activeBt =  view.findViewById(R.id.hebe_tv_actual_active_btn);
        loadingImage =  view.findViewById(R.id.hebe_iv_actual_active_btn_loading);

        // Picks the button title. With no sdkButtonTitle, the string resource is formatted with
        // the amount. A title containing %1s has every occurrence replaced by the formatted
        // amount, so "Pay %1s now" shows the amount in its place. Any other title is shown as is.
        // Any exception here is printed and the title is left as it was.
        try {
            if (TextUtils.isEmpty(bizInfo.sdkButtonTitle)) {
                activeBt.setText(getResources().getString(R.string.hebe_actual_active, AmountFormatter.format((int) actualAmount)));
            } else {
                if (bizInfo.sdkButtonTitle.contains("%1s")) {
                    activeBt.setText(bizInfo.sdkButtonTitle.replace("%1s", AmountFormatter.format((int) actualAmount)));
                } else {
                    activeBt.setText(bizInfo.sdkButtonTitle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        activeBt.setOnClickListener(this);

        // Posting to the container's queue delays the focus request until after the current layout
        // pass, so the name field gets focus once the view is attached.
        activeEle.post(new Runnable() {
            @Override
            public void run() {
                nameEditText.requestFocus();
            }
        });

        // The agreement line is built only when there is a title and at least one agreement;
        // otherwise the method ends here.
        String agreementText = bizInfo == null ? null : bizInfo.sdkAgreementTitle;
        if (TextUtils.isEmpty(agreementText)
                || bizInfo.agreements == null || bizInfo.agreements.size() == 0) {
            return;
        }

        TextView agreementTextView = view.findViewById(R.id.hebe_tv_actual_bottom_tips_agreement_body);
        // LinkMovementMethod routes taps to the ClickableSpans; a transparent highlight hides the
        // press background on a tapped link.
        agreementTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        agreementTextView.setHighlightColor(Color.TRANSPARENT);
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());

        StringBuilder agreeTitleText = new StringBuilder(agreementText);
        int agreementSize = bizInfo.agreements.size();
        for (int i = 0; i < agreementSize; i++) {
            HebePayParams.Protocol protocol = bizInfo.agreements.get(i);

            if (agreementSize > 1 && i == 0) {
                agreeTitleText.append(protocol.name)
                        .append("\n");
            } else {
                agreeTitleText.append(protocol.name);
            }
        }

        // The trailing space lies outside every span, since each span ends within the built text.
        SpannableString spannableString = new SpannableString(agreeTitleText.toString() + " ");

        // Only the first two agreements become links; any later names stay plain text.
        if (bizInfo.agreements.size() > 0) {
            HebePayParams.Protocol protocol = bizInfo.agreements.get(0);
            // The span bounds come from the first occurrence of the name anywhere in the built
            // text, title included.
            int start = agreeTitleText.toString().indexOf(protocol.name);
            final int end = start + protocol.name.length();
            final HebePayParams.Protocol finalProtocol = protocol;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The shared click guard drops rapid repeat taps, so one tap opens one web
                    // page.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    // Opens the agreement's URL in the hybrid web activity, with the host activity
                    // as context.
                    Intent intent = new Intent(activity, FusionWebActivity.class);
                    intent.putExtra("url", finalProtocol.url);
                    startActivity(intent);
                    HebeTracker.track("fin_pay_xzyf_idverify_contract_ck");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link in the paint's link color with no underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // Also colors the same range with a fixed color.
            ForegroundColorSpan backgroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FE01A2"));//设置字体颜色
            spannableString.setSpan(backgroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // The second agreement gets the same link and color spans; in the text it comes after the
        // line break.
        if (bizInfo.agreements.size() > 1) {
            HebePayParams.Protocol protocol = bizInfo.agreements.get(1);
            int start = agreeTitleText.toString().indexOf(protocol.name);
            final int end = start + protocol.name.length();
            final HebePayParams.Protocol finalProtocol = protocol;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(activity, FusionWebActivity.class);
                    intent.putExtra("url", finalProtocol.url);
                    startActivity(intent);
                    HebeTracker.track("fin_pay_xzyf_idverify_contract_ck");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            ForegroundColorSpan backgroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FE01A2"));//设置字体颜色
            spannableString.setSpan(backgroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        agreementTextView.setText(spannableString);
    }

    @Override
    public void onClick(View view) {

        // 对可能发生的异常情况进行判断，避免发生空指针，无法立即返回，导致后面的代码抛出异常
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed() || isDetached())
            return;

        // 防止重复点击
        if (ClickGuard.isFastClick()) {
            return;
        }

        // One listener serves both buttons, so it dispatches on the view id.
        int id = view.getId();
        if (id == R.id.hebe_iv_actual_back_btn) {
            // Back closes the host, plays the close-exit animation and tells HebeSdk the payment
            // was cancelled.
            activity.finish();
            activity.overridePendingTransition(0, R.anim.hebe_activity_transfer_anim_close_exit);
            HebeSdk.getInstance().cancelPay();
        } else if (id == R.id.hebe_tv_actual_active_btn) {
            String name = nameEditText.getText().toString();
            String idNumber = idNumberEditText.getText().toString();
            // If either field is empty the tap does nothing, and no message is shown.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
                return;
            }
            HebeTracker.track("fin_pay_xzyf_idverify_applybutton_ck");
            // 0 starts the loading animation; each callback path below passes 1 to stop it.
            setLoading(0);
            PayApi.getInstance().verifyRealName(name, idNumber, new PayCallback() {
                @Override
                public void success(Object response) {
                    // The cast relies on PayApi delivering a HebeUnifyResponse for this request.
                    handleSuccess((HebeUnifyResponse) response);
                }

                @Override
                public void error(Object response) {
                    handleFailure((HebeUnifyResponse) response);
                }

                @Override
                public void onError() {
                    // On a transport failure only the animation stops; no message is shown.
                    setLoading(1);
                }

                public void handleSuccess(HebeUnifyResponse unifyResponse) {
                    // If the host is finishing or the fragment is detached, the web hand-off is
                    // skipped.
                    if (!isActivityAlive()) {
                        return;
                    }
                    setLoading(1);
                    String url;
                    // Picks the test or production host through HebeConstants.isTestEnv, appends
                    // fixed query parameters, then passes the URL through UrlBuilder.
                    if (HebeConstants.isTestEnv(activity)) {
                        url = "http://hebe-test.example:9118" + "/hebe";
                    } else {
                        url = "https://hebe.example/hebe";
                    }
                    url += "?plantform=kflower&hebe_from=hebepaysdk&hebe_goto=face&utm_source=pigApp&utm_medium=pigPay&utm_campaign=checkstand&utm_content=addNewCard";
                    url = UrlBuilder.build(url);
                    // The web page's result goes to the SDK: a pay code continues the payment, and
                    // closing the page reports failure with an empty argument array.
                    WebLauncher.launch(activity, url, new WebLauncher.WebLaunchCallback() {
                        @Override
                        public void onResult(String payCode) {
                            HebeSdk.getInstance().continuePay(payCode);
                        }

                        @Override
                        public void onClose() {
                            HebeSdk.getInstance().notifyFailure(new String[0]);
                        }
                    });
                    // The host finishes right after the web page is launched, so the page's
                    // outcome reaches HebeSdk through the callbacks above.
                    activity.finish();
                }

                public void handleFailure(HebeUnifyResponse unifyResponse) {
                    setLoading(1);
                    // The server's errorMsg is shown as a toast only when it is non-empty;
                    // otherwise the animation just stops.
                    if (!TextUtils.isEmpty(unifyResponse.errorMsg)) {
                        ToastHelper.showToast(activity, unifyResponse.errorMsg);
                    }
                }
            });
        }
    }

    /**
     * 0 shows and starts the animation; any other value hides and stops it. The image's drawable
     * must be an AnimationDrawable, or the cast throws.
     */
    private void setLoading(int loadingStatus) {
        if (loadingStatus == 0) {
            loadingImage.setVisibility(View.VISIBLE);
            // 开启加载动画
            ((AnimationDrawable) loadingImage.getDrawable()).start();
        } else {
            loadingImage.setVisibility(View.GONE);
            ((AnimationDrawable) loadingImage.getDrawable()).stop();
        }
    }
}
