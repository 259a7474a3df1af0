/*
 * Click handler for the rule-check button on the VIN confirm panel. Each click shows the loading
 * dialog, reports SUBMIT, builds a fresh X1RuleCheck event map and asks the API to check brandId
 * and seriesId from the upload response. Those ids may already have been replaced by a successful
 * VIN re-analysis. The views held here are the targets that RuleCheckCallback rewrites on failure.
 */
package com.didi.safety.god2020.vehicle;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.didi.safety.god.http.UploadResp2;
import com.didi.safety.god2020.api.CarCheckApi;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

import java.util.HashMap;
import java.util.Map;

class RuleCheckListener implements View.OnClickListener {

    final UploadResp2 resp;
    final TextView titleView;
    final TextView bodyView;
    /**
     * showVinConfirm passes the reget-VIN button as primary and this rule-check button as
     * secondary, so a failed check repurposes both.
     */
    final Button primaryButton, secondaryButton;
    final VehicleCheckFlow flow;
    final ProgressDialogFragment loadingFragment;

    RuleCheckListener(VehicleCheckFlow f, ProgressDialogFragment loadingFragment, UploadResp2 resp, TextView titleView, TextView bodyView, Button primaryButton, Button secondaryButton) {
        this.flow = f;
        this.loadingFragment = loadingFragment;
        this.resp = resp;
        this.titleView = titleView;
        this.bodyView = bodyView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    public void onClick(View v) {
        loadingFragment.show(flow.activity.getSupportFragmentManager(), "loading");
        flow.reportCommand("SUBMIT");
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("cmd", "X1RuleCheck");
        valMap.put("collectType", flow.card.getCardName());
        CarCheckApi.getInstance().checkX1Rule(resp.brandId, resp.seriesId, new RuleCheckCallback(this, valMap));
    }
}
