package com.didi.sdk.foundation.qrscan;

import android.os.Bundle;

import com.zenvinia.driver.broadorder.model.annotation.OrderFilteringAnnotation;
import com.didi.sdk.business.api.broadorder.BroadOrderServiceProvider.OrderFilteringPolicy;
import com.didi.sdk.business.view.BaseRawActivity;

/**
 * The DISCARD order-filtering policy is declared for this screen.
 */
@OrderFilteringAnnotation(policy = OrderFilteringPolicy.DISCARD)
public class CaptureActivity extends CaptureExtendActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate so the base class setup already sees them.
        paused = false;
        firstLocation = new BaseRawActivity.Config.ConfigBuilder()
                .setColor(android.R.color.transparent)
                .build();
        super.onCreate(savedInstanceState);
    }

}
