/*
 * Forwards each AudioRecorder log message, possibly null, to Logger2.logEvent labelled "record".
 */
package com.didi.sdk.business.audiorecorder.recorder.logger

import com.didi.sdk.audiorecorder.AudioRecorder
import com.didi.sdk.business.api.Logger2

class RecordLogger : AudioRecorder.Logger {
    override fun onRecord(message: String?) {
        Logger2.getInstance().logEvent("record", message)
    }
}
