/*
 * Hands the text to TtsManager under the task's hashCode and ends the task from the engine's done,
 * error or failure callbacks; stop cancels by the same hashCode.
 */
package com.didi.sdk.foundation.tts.task

import android.content.Context
import com.didi.sdk.foundation.tts.TtsCallback
import com.didi.sdk.foundation.tts.TtsManager
import com.didi.sdk.foundation.tts.queue.Priority

/** Speaks a text through the speech engine. */
open class PlayStringTask(
    context: Context, priority: Priority, playData: PlayData, listener: TtsCallback?,
    module: String?, category: String?, voiceProperty: String?
) : CommonPlayTask(context, priority, playData, listener, module, category, voiceProperty) {

    override fun play() = speak(playData.value.toString())

    protected fun speak(text: String) {
        // Blank text ends at once as completed, without starting the engine.
        if (text.isBlank()) {
            finish(false)
            return
        }
        TtsManager.initEngine(context)
        val started = TtsManager.speak(text, hashCode(), object : TtsManager.TtsListener {
            override fun onError(taskId: Int) = finish(true)
            override fun onDone(taskId: Int) = finish(false)
            override fun onFailure(taskId: Int) = finish(true)
        })
        // false means the engine did not take the text; finish runs once, so a later engine
        // callback is ignored.
        if (!started) finish(true)
    }

    override fun stop() {
        TtsManager.cancelTask(hashCode())
    }
}
