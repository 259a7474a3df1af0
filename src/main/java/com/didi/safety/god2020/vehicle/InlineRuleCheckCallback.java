/*
 * Handles the result of the rule check that the preview starts when the upload returns code
 * 100017. Success and failure both fill the shared event map with an outcome code, report it and
 * dismiss the loading dialog. On success it either finishes capture at once or, in retry-only
 * mode, rebinds the confirm button so the user finishes by pressing it. On failure it repaints the
 * preview's skip panel with server text and two buttons, whose listeners hold this callback to
 * reach the flow and the stored result.
 */
package com.didi.safety.god2020.vehicle;

import com.zenvinia.driver.R;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.didi.safety.god.http.EventReporter;
import com.didi.safety.god.http.SafetyCallback;
import com.didi.safety.god.http.SafetyResponse2;
import com.didi.safety.god.http.X1RuleCheckResp2;
import com.didi.safety.god.util.LogUtils;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

import java.util.Map;

class InlineRuleCheckCallback extends SafetyCallback<SafetyResponse2<X1RuleCheckResp2>, X1RuleCheckResp2> {

    final VehicleCheckFlow flow;
    /**
     * Event map pre-filled by checkRule with cmd and collectType; this callback adds apiCode, code
     * and errMsg before reporting it.
     */
    final Map valMap;
    final ProgressDialogFragment loadingFragment;
    /**
     * True for the automatic first check; false when the user presses confirm to check again.
     */
    final boolean retryOnly;
    final Button button;
    final View contentView;
    final TextView titleView;

    InlineRuleCheckCallback(VehicleCheckFlow flow, Map valMap, ProgressDialogFragment loadingFragment, boolean retryOnly, Button button, View contentView, TextView titleView) {
        this.flow = flow;
        this.valMap = valMap;
        this.loadingFragment = loadingFragment;
        this.retryOnly = retryOnly;
        this.button = button;
        this.contentView = contentView;
        this.titleView = titleView;
    }

    @Override
    public void onSuccess(X1RuleCheckResp2 resp) {
        // Outcome codes in these reports: 1 success, 2 server error together with its apiCode, 3
        // network error.
        valMap.put("apiCode", 100000);
        valMap.put("code", 1);
        EventReporter.report(valMap);

        loadingFragment.dismiss();

        // In retry-only mode capture does not finish yet; the confirm button is rebound so that
        // the next press calls finishCapture.
        if (retryOnly) {
            button.setOnClickListener(new InlineRetryListener(this));
        } else {
            flow.finishCapture();
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtils.debug("x1RuleCheck onFailed, code===" + code + ", msg=" + msg);
        if (isNetworkError(code)) {
            valMap.put("code", 3);
        } else {
            valMap.put("apiCode", code);
            valMap.put("code", 2);
        }

        valMap.put("errMsg", msg);
        EventReporter.report(valMap);

        loadingFragment.dismiss();

        // Empty defaults stay when no result was stored, so the views get blank text rather than
        // server text.
        String title = "", body = "";
        if (result != null) {
            title = ((X1RuleCheckResp2) result).title;
            body = ((X1RuleCheckResp2) result).body;
        }
        LogUtils.debug("x1RuleCheck, title===" + title + ", body=" + body);

        // All these views belong to the preview layout passed in as contentView; the tips text
        // view is reused to show the server body.
        ViewGroup skipContainer = contentView.findViewById(R.id.llSkipContainer);
        Button btnSkip = (Button) skipContainer.findViewById(R.id.btnSkip);
        Button btnRetake = (Button) skipContainer.findViewById(R.id.btnRetake);
        TextView tvBugFieldTips = (TextView) skipContainer.findViewById(R.id.tvBugFieldTips);

        // Codes 100009, 100010 and 100011 all hide the failure panel and show the detail and skip
        // panels. They differ only in button labels and actions: 100009 offers bind-another-car or
        // rephoto (step 6), 100010 rephoto (step 7) or continue-submit as an appeal, and 100011
        // rephoto (step 8) or rent/buy.
        if (code == 100009) {
            titleView.setText(title);
            tvBugFieldTips.setText(Html.fromHtml(body));

            btnSkip.setText("换车绑定");
            btnSkip.setOnClickListener(new InlineBindCarListener(this));

            btnRetake.setText(R.string.safety_god_dialog_retake_second_frag_btn_rephoto);
            btnRetake.setOnClickListener(new InlineRetake6Listener(this));

            contentView.findViewById(R.id.llFailedContainer).setVisibility(View.GONE);
            contentView.findViewById(R.id.llDetailContainer).setVisibility(View.VISIBLE);
            skipContainer.setVisibility(View.VISIBLE);
        } else if (code == 100010) {
            titleView.setText(title);
            tvBugFieldTips.setText(Html.fromHtml(body));

            btnSkip.setText(R.string.safety_god_dialog_retake_second_frag_btn_rephoto);
            btnSkip.setOnClickListener(new InlineRetake7Listener(this));

            btnRetake.setText("继续提交");
            btnRetake.setOnClickListener(new InlineAppealListener(this));

            contentView.findViewById(R.id.llFailedContainer).setVisibility(View.GONE);
            contentView.findViewById(R.id.llDetailContainer).setVisibility(View.VISIBLE);
            skipContainer.setVisibility(View.VISIBLE);
        } else if (code == 100011) {
            titleView.setText(title);
            tvBugFieldTips.setText(Html.fromHtml(body));

            btnSkip.setText(R.string.safety_god_dialog_retake_second_frag_btn_rephoto);
            btnSkip.setOnClickListener(new InlineRetake8Listener(this));

            btnRetake.setText("租车/购车加盟");
            btnRetake.setOnClickListener(new InlineRentCarListener(this));

            contentView.findViewById(R.id.llFailedContainer).setVisibility(View.GONE);
            contentView.findViewById(R.id.llDetailContainer).setVisibility(View.VISIBLE);
            skipContainer.setVisibility(View.VISIBLE);
        } else if (code == 100008) {
            // Code 100008 leaves the preview for the register-failed screen. Any other code only
            // shows msg as an error toast, and the panels stay as they were.
            flow.showRegisterFailed(title, body);
        } else {
            ToastHelper.showError(flow.activity, msg);
        }
    }
}
