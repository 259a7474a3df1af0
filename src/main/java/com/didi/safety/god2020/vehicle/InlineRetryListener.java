package com.didi.safety.god2020.vehicle;

import android.view.View;

/**
 * Confirm-button handler installed after a successful retry-only rule check; a press completes
 * capture through the flow's finishCapture.
 */
class InlineRetryListener implements View.OnClickListener {

    final InlineRuleCheckCallback callback;

    InlineRetryListener(InlineRuleCheckCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.flow.finishCapture();
    }
}
