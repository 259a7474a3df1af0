package com.didi.sdk.foundation.qrscan

import com.zenvinia.driver.scannerqr.camera3.preview.Preview

/**
 * Checks a decoded QR text before the capture screen hands it back: a text with content is
 * accepted (2), an empty one is not (1) and scanning goes on. While a text is checked the preview
 * hands out no frames.
 */
class QrParseUtil(private val preview: Preview) {

    fun parse(activity: CaptureExtendActivity, text: String?, type: Int) {
        preview.setPreviewMode(0)
        val accepted = !text.isNullOrBlank()
        if (accepted) {
            activity.setParsedCode(text!!.trim())
        }
        activity.handleParseResult(if (accepted) 2 else 1)
    }
}
