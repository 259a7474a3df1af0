package com.didi.sdk.foundation.qrscan;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.business.api.QrScanService;
import com.didi.sdk.foundation.qrscan.zxing.capture.CaptureLauncher;

/**
 * The registered scanner: opens the capture screen over the activity; the decoded text comes
 * back to the activity's onActivityResult (request CaptureLauncher.REQUEST_CODE_QR_SCAN, extra
 * "intent_qr_result").
 */
public class QrScanServiceImpl implements QrScanService {
    @Override
    public void startScan(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("scan_type", 1);
        intent.putExtra("scan_msg", activity.getString(R.string.qrscan_tips));
        activity.startActivityForResult(intent, CaptureLauncher.REQUEST_CODE_QR_SCAN);
    }
}
