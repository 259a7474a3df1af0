/*
 * Launches the capture activity for a scan from a fragment, so the result returns to that
 * fragment's onActivityResult, where QrScanFragment matches it against REQUEST_CODE_QR_SCAN.
 */
package com.didi.sdk.foundation.qrscan.zxing.capture

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.didi.sdk.foundation.qrscan.CaptureActivity

/**
 * 启动二维码扫描页面
 */
object CaptureLauncher {

    const val REQUEST_CODE_QR_SCAN = 0x82
    /**
     * [REQUEST_CODE_QR_SCAN] 启动二维码扫描页面
     * @param fragment fragment为空不地址二维码界面
     */
    @JvmStatic
    fun startCapture(fragment: Fragment?) {
        // Nothing is launched when the fragment is null or not attached to an activity.
        if (fragment == null) return

        val context = fragment.activity
        context?.run {
            val intent = Intent()
            intent.setClass(this, CaptureActivity::class.java)
            // scan_type 1 and the tip text are passed to CaptureActivity as extras.
            intent.putExtra("scan_type", 1)
            intent.putExtra("scan_msg", getString(R.string.qrscan_tips))
            fragment.startActivityForResult(intent, REQUEST_CODE_QR_SCAN)
        }
    }
}
