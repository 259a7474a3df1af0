/*
 * Static helpers: getApplication returns the Application held by AppContextProvider, and logError
 * passes only its message, not the throwable, to Logger2's debug call.
 */
package com.didi.sdk.foundation.storage

import android.app.Application
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.Logger2

class AppContextHolder {

    companion object {

        @JvmStatic
        fun getApplication(): Application {
            return AppContextProvider.getInstance().app
        }

        fun logError(msg: String?, throwable: Throwable? = null) {
            Logger2.getInstance().d(msg)
        }
    }
}
