/*
 * Contract for registering parsed messages and reporting a nullable ID array.
 */
package com.didi.sdk.business.api.callback

import com.didi.sdk.business.api.service.message.ParsedMessage

interface Dispatcher<T> {
    fun register(message: ParsedMessage<T>)
    fun getIds(): IntArray?
}
