package com.didi.sdk.foundation.push.messagecenter

/**
 * Return true to consume the payload. On false, the default notification is shown.
 */
interface ThirdPartyMessageFilter {

    /**
     *
     * @param payload   透传消息的 payload
     * @return          是否消费这条消息
     */
    fun accept(payload: String): Boolean

}
