/*
 * Returns the ServiceProxy lookup result for "getui_key" unchanged, which may be null.
 */
package com.didi.sdk.foundation.omega

import android.content.Context
import com.didi.sdk.business.api.callback.ServiceProxy

class GetuiKeyProvider {
    companion object {
        @JvmStatic
        fun getGetuiKey(context: Context): String? {
            return ServiceProxy.getInstance().lookup(context, "getui_key")
        }
    }
}
