/*
 * Sends push availability-rate events to OmegaSDK as the event "push_summary_driver", carrying the
 * event's map of fields.
 */
package com.didi.sdk.push;

import com.didi.sdk.push.log.AvailableRateLogEvent;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * 司机端日志上报处理
 */
@ServiceProvider
public class DriverLogEventHandler extends BaseLogEventHandler {

    @Override
    public void onTrackAvailableRateEvent(AvailableRateLogEvent event) {
        // 推送打点上报
        OmegaSDK.trackEvent("push_summary_driver", event.toMap());
    }
}
