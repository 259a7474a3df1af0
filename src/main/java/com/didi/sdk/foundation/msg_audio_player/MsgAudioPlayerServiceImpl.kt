/*
 * Uploads a recorded clip as one POST form carrying the Base64 audio (no line wraps), the message
 * id, booking id and duration. The callback's type argument is String, so NetClient hands over the
 * raw body whatever its errno, and the errno check happens here. A volatile status goes from
 * "idle" to "uploading" to "uploaded" or "failed", and each new upload overwrites it.
 */
package com.didi.sdk.foundation.msg_audio_player

import android.content.Context
import android.media.AudioManager
import android.util.Base64
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.MsgAudioPlayerService
import com.didi.sdk.business.api.VoiceUpload
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import org.json.JSONObject

/**
 * The message-audio service ServiceRegistry registers: uploads a recorded voice message (backend
 * operation dUploadVoice; the reply's voice_url), sets the media volume and tells the last upload's state.
 */
class MsgAudioPlayerServiceImpl : MsgAudioPlayerService {
    /**
     * Written by uploadVoice and by the network callbacks, read by getStatus.
     */
    @Volatile
    private var status = "idle"

    override fun uploadVoice(voiceData: ByteArray, seconds: Int, listener: VoiceUpload.Listener?, msgId: String?, bookingId: String?): Int {
        status = "uploading"
        val request = NetRequest.NetRequestBuilder()
            .setApi("dUploadVoice")
            .setPost(true)
            .addParam("msg_id", msgId ?: "")
            .addParam("booking_id", bookingId ?: "")
            .addParam("duration", seconds)
            .addParam("voice", Base64.encodeToString(voiceData, Base64.NO_WRAP))
            .build()
        NetClient.getInstance().send(request, object : NetCallback<String> {
            override fun onSuccess(tag: String?, body: String?) {
                // An empty or non-JSON body gives a null reply. A reply without errno counts as
                // -1. Both cases end as "failed".
                val reply = runCatching { JSONObject(body ?: "") }.getOrNull()
                val ok = reply != null && reply.optInt("errno", -1) == 0
                status = if (ok) "uploaded" else "failed"
                // The URL is null when the reply or its data object is missing. When data exists
                // without voice_url, optString gives an empty string.
                listener?.onUploadFinish(msgId, ok, reply?.optJSONObject("data")?.optString("voice_url"))
            }

            override fun onFailure(tag: String?, response: BaseNetResponse?) {
                status = "failed"
                listener?.onUploadFinish(msgId, false, null)
            }
        })
        // Returns the message id's hash, or 0 for a null id. This is not a handle that
        // NetClient.cancel accepts.
        return msgId?.hashCode() ?: 0
    }

    /** The media volume, 0..100 of the stream's range. */
    override fun setVolume(volume: Int) {
        // With no context or no audio service, nothing happens.
        val am = AppContextProvider.getInstance().context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Integer division rounds down. With a stream maximum of 15, volume 50 gives 750/100 = 7,
        // and 120 is clamped to 100, giving 15. Flags 0 show no volume UI.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, (volume.coerceIn(0, 100) * max) / 100, 0)
    }

    override fun getStatus(): String = status
}
