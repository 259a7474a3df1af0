package com.didi.sdk.business.api

/** Another name for the AppContextProvider facade. */
object ContextProviderService {
    @JvmStatic
    fun getInstance(): AppContextProvider = AppContextProvider.getInstance()
}
