/*
 * Plays the task's bytes through the inherited AudioPlayer, whose callback ends the task.
 */
package com.didi.sdk.foundation.tts.task

import android.content.Context
import com.didi.sdk.foundation.tts.TtsCallback
import com.didi.sdk.foundation.tts.queue.Priority

/** Plays audio given as bytes. */
open class PlayBytesTask(
    context: Context, priority: Priority, playData: PlayData, listener: TtsCallback?,
    module: String?, category: String?, voiceProperty: String?
) : PlayAudioTask(context, priority, playData, listener, module, category, voiceProperty) {

    /**
     * Data not built from bytes throws here; start turns that into an interrupted end.
     */
    override fun play() = player.playBytes(context, playData.value as ByteArray)
}
