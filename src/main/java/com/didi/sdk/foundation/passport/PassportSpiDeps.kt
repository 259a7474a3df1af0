package com.didi.sdk.foundation.passport

import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.business.api.ServiceUrlProvider

/** What the passport APIs take from the rest of the app: the request environment (base URL). */
object PassportSpiDeps {
    @JvmStatic
    val requestEnv: ServiceUrlProvider
        get() = RequestEnvService.getInstance()
}
