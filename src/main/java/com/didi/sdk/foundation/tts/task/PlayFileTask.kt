/*
 * Plays the task's file by its absolute path through the inherited AudioPlayer, whose callback
 * ends the task.
 */
package com.didi.sdk.foundation.tts.task

import android.content.Context
import com.didi.sdk.foundation.tts.TtsCallback
import com.didi.sdk.foundation.tts.queue.Priority
import java.io.File

/** Plays an audio file. */
open class PlayFileTask(
    context: Context, priority: Priority, playData: PlayData, listener: TtsCallback?,
    module: String?, category: String?, voiceProperty: String?
) : PlayAudioTask(context, priority, playData, listener, module, category, voiceProperty) {

    /**
     * Data not built from a File throws here; start turns that into an interrupted end.
     */
    override fun play() = player.playPath(context, (playData.value as File).absolutePath)
}
