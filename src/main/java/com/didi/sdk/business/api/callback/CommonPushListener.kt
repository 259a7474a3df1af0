package com.didi.sdk.business.api.callback

/** A listener of the common push channel: gets the messages of its priority (type). */
interface CommonPushListener : ResultCallback
