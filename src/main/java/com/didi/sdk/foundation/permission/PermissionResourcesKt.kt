package com.didi.sdk.foundation.permission

import com.didi.sdk.business.api.AppContextProvider

// Resolve a string resource id, empty for non-positive ids
fun Int.getResourceString(): String {
    // Ids of zero or below give "" and never touch the app context; Android never assigns 0 as a
    // resource id.
    return if (this <= 0) "" else AppContextProvider.getInstance().getAppContext().getString(this)
}
