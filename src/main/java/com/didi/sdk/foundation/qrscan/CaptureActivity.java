/*
 * Sets a transparent-colour activity configuration for the scan screen, then hands creation to
 * CaptureExtendActivity; the annotation gives it the DISCARD order-filtering policy.
 */
package com.didi.sdk.foundation.qrscan;

import android.os.Bundle;

import com.didi.sdk.business.api.broadorder.BroadOrderServiceProvider;
import com.didi.sdk.business.view.BaseRawActivity;

@BroadOrderServiceProvider.OrderFiltering(policy = BroadOrderServiceProvider.OrderFilteringPolicy.DISCARD)
public class CaptureActivity extends CaptureExtendActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityConfig = new BaseRawActivity.ActivityConfig.Builder()
                .setColor(android.R.color.transparent)
                .build();
        // activityConfig is assigned first so it is already set when the inherited onCreate runs.
        super.onCreate(savedInstanceState);
    }

}
