/*
 * Uploads the basic device info at most once per calendar day unless the extras set force, and
 * records the time in the shared imConfig store after a successful reply.
 */
package com.didi.sdk.business.location_report.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.TimeUtilsKt;

class BasicInfoUploadTask extends UploadTask {

    @Override
    protected void execute(final Context context, Bundle extras) {
        if (null == extras) return;
        boolean force = extras.getBoolean("force", false);
        // Any stamp from today skips the run; the default of 0 is never today, so a task that has
        // never succeeded always sends.
        if (!force && DateUtils.isToday(imConfig.getLong("up_basic_time", 0L))) {
            Logger2.getInstance().info("BasicInfoUploadTask", "collect basic info already uploaded");
            return;
        }
        new BasicInfoRequest().collectBasicInfo(null, new NetCallback<BaseNetResponse>() {
            @Override
            public void onSuccess(String s, BaseNetResponse baseNetResponse) {
                // Only errno 0 records the time; a failure or an error reply leaves the old stamp,
                // so the next trigger on the same day tries again.
                if (baseNetResponse != null && baseNetResponse.errno == 0) {
                    imConfig.putLong("up_basic_time", TimeUtilsKt.currentTimeMillis());
                }
            }

            @Override
            public void onFailure(String s, BaseNetResponse baseNetResponse) {

            }
        });
    }
}
