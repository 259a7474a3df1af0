/*
 * Click handler for the reget-VIN button on the VIN confirm panel. It shows the shared loading
 * dialog, reports CLICKREGETVIN, counts the attempt on the flow and requests analysis of the
 * uploaded VIN. It hands itself to RegetVinCallback, so the result can update this button, the car
 * info text and the upload response.
 */
package com.didi.safety.god2020.vehicle;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.didi.safety.god.http.UploadResp2;
import com.didi.safety.god2020.api.CarCheckApi;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

class RegetVinListener implements View.OnClickListener {

    final VehicleCheckFlow flow;
    final ProgressDialogFragment loadingFragment;
    final UploadResp2 resp;
    final Button button;
    final TextView carInfoView;

    RegetVinListener(VehicleCheckFlow f, ProgressDialogFragment loadingFragment, UploadResp2 resp, Button button, TextView carInfoView) {
        this.flow = f;
        this.loadingFragment = loadingFragment;
        this.resp = resp;
        this.button = button;
        this.carInfoView = carInfoView;
    }

    @Override
    public void onClick(View v) {
        loadingFragment.show(flow.activity.getSupportFragmentManager(), "loading");
        flow.reportCommand("CLICKREGETVIN");
        flow.regetVinCount++;
        CarCheckApi.getInstance().analyzeVin(resp.vin, new RegetVinCallback(this));
    }
}
