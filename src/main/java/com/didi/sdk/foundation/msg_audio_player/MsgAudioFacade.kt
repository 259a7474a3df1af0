/*
 * Exposes voice upload, volume and status calls as static methods for Java callers, each
 * forwarding to a shared singleton. The TtsPlayer and DriverServiceUrlProvider instances are
 * fetched through lazy holders on first use and reused afterwards.
 */
package com.didi.sdk.foundation.msg_audio_player

import com.didi.sdk.business.api.DriverServiceUrlProvider
import com.didi.sdk.business.api.TtsPlayer
import com.didi.sdk.business.api.VoiceUpload

class MsgAudioFacade {

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so getInstance runs only once here even if
         * several threads upload at the same moment.
         */
        private val audioPlayerLazy = lazy { TtsPlayer.getInstance() }

        private val requestEnvLazy = lazy { DriverServiceUrlProvider.getInstance() }

        /**
         * 上传语音
         */
        @JvmStatic
        fun uploadVoice(voiceData: ByteArray,
                        seconds: Int,
                        listener: VoiceUpload.Listener,
                        msgId: String,
                        bookingId: String?): Int {
            return getAudioPlayer().uploadVoice(voiceData, seconds, listener, msgId, bookingId)
        }

        @JvmStatic
        fun uploadVoiceRetry(voiceData: ByteArray,
                        seconds: Int,
                        listener: VoiceUpload.Listener,
                        msgId: String,
                        bookingId: String?): Int {
            return getAudioPlayer().uploadVoice(voiceData, seconds, listener, msgId, bookingId)
        }

        @JvmStatic
        fun setVolume(volume: Int) {
            // Unlike the upload and status calls, this asks TtsPlayer for its instance on every
            // call instead of going through audioPlayerLazy.
            TtsPlayer.getInstance().setVolume(volume)
        }

        @JvmStatic
        fun getStatus(): String {
            return getRequestEnv().getStatus()
        }

        private fun getAudioPlayer(): TtsPlayer {
            return audioPlayerLazy.value
        }

        private fun getRequestEnv(): DriverServiceUrlProvider {
            return requestEnvLazy.value
        }
    }

}
