/*
 * Plays the list's items one by one as sub-tasks, each sub-task's end starting the next. The list
 * ends when it runs out or is cancelled. Sub-tasks get no listener.
 */
package com.didi.sdk.foundation.tts.task

import android.content.Context
import com.didi.sdk.foundation.tts.TtsCallback
import com.didi.sdk.foundation.tts.TtsFacade
import com.didi.sdk.foundation.tts.queue.Priority
import java.io.File

/** Plays the items of a list one after another, as one task. */
open class PlayListTask(
    context: Context, priority: Priority, playData: PlayData, listener: TtsCallback?,
    module: String?, category: String?, voiceProperty: String?
) : CommonPlayTask(context, priority, playData, listener, module, category, voiceProperty) {

    private var index = 0
    private var part: CommonPlayTask? = null

    override fun play() {
        index = 0
        playNext()
    }

    private fun playNext() {
        @Suppress("UNCHECKED_CAST")
        val items = playData.value as List<PlayData>
        // An empty list ends at once as completed.
        if (isCancelled || index >= items.size) {
            finish(isCancelled)
            return
        }
        val item = items[index++]
        val ctx = TtsFacade.getContext()
        // Anything else, a nested list too, is spoken as its text.
        val task = when (item.value) {
            is Int -> PlayResourceTask(ctx, priority, item, null, module, category, voiceProperty)
            is ByteArray -> PlayBytesTask(ctx, priority, item, null, module, category, voiceProperty)
            is File -> PlayFileTask(ctx, priority, item, null, module, category, voiceProperty)
            else -> PlayStringTask(ctx, priority, item, null, module, category, voiceProperty)
        }
        part = task
        // A failed item still moves on to the next.
        task.start { playNext() }
    }

    override fun stop() {
        // The part's end runs playNext, which sees isCancelled (already set by cancel) and ends
        // the list as interrupted.
        part?.cancel()
    }
}
