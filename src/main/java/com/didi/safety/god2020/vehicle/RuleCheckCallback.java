/*
 * Handles the rule check started by the rule-check button on the VIN confirm panel. On success it
 * reports code 1, dismisses the listener's loading dialog and finishes capture. On failure it
 * reports code 3 for a network error, or code 2 with the apiCode. For codes 100009 to 100011 it
 * rewrites the panel's title, body and both buttons; for 100008 it shows the register-failed
 * screen.
 */
package com.didi.safety.god2020.vehicle;

import com.zenvinia.driver.R;
import android.text.Html;

import com.didi.safety.god.http.EventReporter;
import com.didi.safety.god.http.SafetyCallback;
import com.didi.safety.god.http.SafetyResponse2;
import com.didi.safety.god.http.X1RuleCheckResp2;
import com.didi.safety.god.util.LogUtils;

import java.util.Map;

class RuleCheckCallback extends SafetyCallback<SafetyResponse2<X1RuleCheckResp2>, X1RuleCheckResp2> {

    final RuleCheckListener listener;
    /**
     * Event map created anew for each click by RuleCheckListener, already holding cmd and
     * collectType.
     */
    final Map valMap;

    RuleCheckCallback(RuleCheckListener listener, Map valMap) {
        this.listener = listener;
        this.valMap = valMap;
    }

    @Override
    public void onSuccess(X1RuleCheckResp2 resp) {
        valMap.put("apiCode", 100000);
        valMap.put("code", 1);
        EventReporter.report(valMap);

        listener.loadingFragment.dismiss();

        listener.flow.finishCapture();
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

        listener.loadingFragment.dismiss();

        // Without a stored result, title and body stay empty and the panel shows blank text.
        String title = "", body = "";
        if (result != null) {
            title = ((X1RuleCheckResp2) result).title;
            body = ((X1RuleCheckResp2) result).body;
        }
        LogUtils.debug("x1RuleCheck, title===" + title + ", body=" + body);

        // Unlike the inline callback, no panel visibility changes here, since showVinConfirm
        // already made the detail and skip panels visible; the listed codes swap only texts and
        // click listeners.
        if (code == 100009) {
            listener.titleView.setText(title);
            listener.bodyView.setText(Html.fromHtml(body));

            listener.primaryButton.setText("换车绑定");
            listener.primaryButton.setOnClickListener(new RuleBindCarListener(this));

            listener.secondaryButton.setText(R.string.safety_god_dialog_retake_second_frag_btn_rephoto);
            listener.secondaryButton.setOnClickListener(new RuleRetake6Listener(this));

        } else if (code == 100010) {
            listener.titleView.setText(title);
            listener.bodyView.setText(Html.fromHtml(body));

            listener.primaryButton.setText(R.string.safety_god_dialog_retake_second_frag_btn_rephoto);
            listener.primaryButton.setOnClickListener(new RuleRetake7Listener(this));

            listener.secondaryButton.setText("继续提交");
            listener.secondaryButton.setOnClickListener(new RuleAppealListener(this));

        } else if (code == 100011) {
            listener.titleView.setText(title);
            listener.bodyView.setText(Html.fromHtml(body));

            listener.primaryButton.setText(R.string.safety_god_dialog_retake_second_frag_btn_rephoto);
            listener.primaryButton.setOnClickListener(new RuleRetake8Listener(this));

            listener.secondaryButton.setText("租车/购车加盟");
            listener.secondaryButton.setOnClickListener(new RuleRentCarListener(this));
        } else if (code == 100008) {
            listener.flow.showRegisterFailed(title, body);
        }
    }
}
