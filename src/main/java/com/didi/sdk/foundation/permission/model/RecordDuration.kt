/*
 * Reads the config's grant-permission timeout as a Long, using 180000 ms (three minutes) when the
 * config is null or the timeout is zero or negative.
 */
package com.didi.sdk.foundation.permission.model

import com.didi.sdk.business.api.RecordServiceProvider

private const val DEFAULT_RECORD_DURATION = 3 * 60 * 1000L
fun RecordServiceProvider.AudioRecordConfig?.getRecordDurationMillis() = (this?.getGrantPermisTimeout()?.toLong() ?: 0L).run {
    if (this <= 0) {
        DEFAULT_RECORD_DURATION
    } else {
        this
    }
}
