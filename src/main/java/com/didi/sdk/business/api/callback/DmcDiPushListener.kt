package com.didi.sdk.business.api.callback

import com.didi.sdk.business.api.service.message.ParsedMessage

/** A listener of the DMC push channel for the message ids it names; onMessage is register. */
interface DmcDiPushListener<T> : Dispatcher<T> {
    fun onMessage(message: ParsedMessage<T>) = register(message)
}
