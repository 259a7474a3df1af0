/*
 * Validates the parameters, then runs FaceVerifyHelper.startVerify with a wrapped callback, so a
 * successful result records its session id before the caller hears of it. The passed set lives in
 * the companion object, so every instance shares it for the life of the process, and it is a
 * synchronized set.
 */
package com.didi.sdk.foundation.face

import com.didi.sdk.business.api.FaceService
import com.didi.sdk.business.api.FaceVerifyService
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import java.util.Collections

/**
 * The face check (FaceService in ServiceRegistry): runs the face SDK through FaceVerifyHelper,
 * which tells the backend (dNotifyFaceServiceStatus) when a session passes; remembers the passed
 * sessions for isVerified.
 */
@ServiceProvider
class FaceServiceImpl : FaceService {
    override fun verify(params: FaceVerifyService.Params?, callback: FaceVerifyService.Callback?) {
        if (params == null || !FaceVerifyHelper.isParamValid(params)) {
            callback?.handleCallback(FaceVerifyService.VerifyResult().apply {
                // Invalid input is answered at once with code -1, and the face SDK is never
                // started.
                code = -1
                message = "invalid face check parameters"
            })
            return
        }
        FaceVerifyHelper.startVerify(params, object : FaceVerifyService.Callback {
            override fun handleCallback(result: FaceVerifyService.VerifyResult?) {
                if (FaceVerifyHelper.isSuccess(result)) {
                    // Uses the result's session id, or the requested one when the result has none.
                    passed.add(result?.sessionId ?: params.sessionId)
                }
                callback?.handleCallback(result)
            }
        })
    }

    override fun isVerified(info: FaceService.FaceInfo?): Boolean {
        // Only membership counts: a session that passed earlier in this process stays verified,
        // because nothing removes entries.
        return info != null && info.sessionId != null && passed.contains(info.sessionId)
    }

    companion object {
        private val passed: MutableSet<String> = Collections.synchronizedSet(HashSet())
    }
}
