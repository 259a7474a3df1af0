/*
 * Gives sound tasks an AudioPlayer whose callback ends the task; subclasses choose what it plays.
 */
package com.didi.sdk.foundation.tts.task

import android.content.Context
import com.didi.sdk.foundation.msg_audio_player.AudioPlayer
import com.didi.sdk.foundation.tts.TtsCallback
import com.didi.sdk.foundation.tts.queue.Priority

/** Plays sound (not speech) through an AudioPlayer; the task ends with the sound. */
abstract class PlayAudioTask(
    context: Context, priority: Priority, playData: PlayData, listener: TtsCallback?,
    module: String?, category: String?, voiceProperty: String?
) : PlayStringTask(context, priority, playData, listener, module, category, voiceProperty) {

    /**
     * errorno 0 or -1 ends the task as completed; any other value ends it as interrupted.
     */
    protected val player = AudioPlayer(AudioPlayer.PlaybackListener { errorno -> finish(errorno != -1 && errorno != 0) })

    override fun stop() {
        // super.stop() also cancels engine speech under this task's hash, which spoken string
        // resources use.
        player.stop()
        super.stop()
    }
}
