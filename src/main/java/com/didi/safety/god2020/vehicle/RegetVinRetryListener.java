package com.didi.safety.god2020.vehicle;

import android.view.View;

/**
 * Set on the reget button after a successful VIN re-analysis; a click restarts capture through
 * retake(5).
 */
class RegetVinRetryListener implements View.OnClickListener {

    final RegetVinCallback callback;

    RegetVinRetryListener(RegetVinCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.listener.flow.retake(5);
    }
}
