/*
 * Gives the TTS package its own static bridge to the host: the application context, login-state
 * listener registration on UserInfoProvider, and Logger2 logging. It keeps no state.
 */
package com.didi.sdk.foundation.tts

import android.content.Context
import android.util.Log
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.LoginManager
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.UserInfoProvider

class TtsFacade {

    companion object {
        @JvmStatic
        fun getContext(): Context {
            return ContextProviderService.getInstance().appContext
        }

        @JvmStatic
        fun addListener(listener: LoginManager.LoginStateListener) {
            UserInfoProvider.getInstance().addListener(listener)
        }

        //内部打印查询辅助方法
        @JvmStatic
        @JvmOverloads
        fun logDebug(msg: String?, throwable: Throwable? = null) {
            // A throwable adds its stack trace after a newline; a null msg then prints as "null".
            val text = if (throwable != null) "$msg\n${Log.getStackTraceString(throwable)}" else msg
            Logger2.getInstance().d(text)
        }

        //内部打印查询辅助方法
        @JvmStatic
        fun logError(msg: String?, throwable: Throwable?) {
            Logger2.getInstance().e(msg, throwable)
        }

    }

}
