package com.didi.safety.god2020.vehicle;

import android.view.View;

/**
 * Rephoto button for inline rule-check code 100011; it calls the flow's retake(8), which reports
 * step 8 and restarts capture.
 */
class InlineRetake8Listener implements View.OnClickListener {

    final InlineRuleCheckCallback callback;

    InlineRetake8Listener(InlineRuleCheckCallback c) {
        callback = c;
    }

    @Override
    public void onClick(View v) {
        callback.flow.retake(8);
    }
}
