/*
 * Reads the host URL from RequestEnvService once, when the companion is first used, and keeps it.
 */
package com.didi.sdk.foundation.face

import com.didi.sdk.business.api.RequestEnvService

internal class FaceEnvironment {
    companion object {
        private val hostUrl = RequestEnvService.getInstance().hostUrl

        fun getHostUrl(): String {
            return hostUrl
        }
    }
}
