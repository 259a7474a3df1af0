/*
 * Handles the VIN re-analysis started by RegetVinListener. On success it dismisses the loading
 * dialog and turns the same button into a retake button (step 5). It shows the new car info when
 * that is non-empty and writes brandId and seriesId into the shared upload response, so a later
 * rule check sends the new ids. On failure it only dismisses the dialog.
 */
package com.didi.safety.god2020.vehicle;

import com.zenvinia.driver.R;
import android.text.Html;
import android.text.TextUtils;

import com.didi.safety.god.http.SafetyCallback;
import com.didi.safety.god.http.SafetyResponse2;
import com.didi.safety.god.http.VinAnalizeResp2;

class RegetVinCallback extends SafetyCallback<SafetyResponse2<VinAnalizeResp2>, VinAnalizeResp2> {

    final RegetVinListener listener;

    RegetVinCallback(RegetVinListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(VinAnalizeResp2 resp) {
        listener.loadingFragment.dismiss();
        listener.button.setText(R.string.safety_god_upload_preview_btn_rule_check2);
        listener.button.setOnClickListener(new RegetVinRetryListener(this));

        if (resp != null) {
            if (!TextUtils.isEmpty(resp.carInfo)) {
                listener.carInfoView.setText(Html.fromHtml(resp.carInfo));
            }

            listener.resp.brandId = resp.brandId;
            listener.resp.seriesId = resp.seriesId;
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        listener.loadingFragment.dismiss();
    }
}
