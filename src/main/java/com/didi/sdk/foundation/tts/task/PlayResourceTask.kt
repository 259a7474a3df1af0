/*
 * Speaks string resources through the speech engine and plays other resources through the
 * AudioPlayer.
 */
package com.didi.sdk.foundation.tts.task

import android.content.Context
import com.didi.sdk.foundation.tts.TtsCallback
import com.didi.sdk.foundation.tts.queue.Priority

/** A resource: a string is spoken, a raw sound is played. */
open class PlayResourceTask(
    context: Context, priority: Priority, playData: PlayData, listener: TtsCallback?,
    module: String?, category: String?, voiceProperty: String?
) : PlayAudioTask(context, priority, playData, listener, module, category, voiceProperty) {

    override fun play() {
        val resId = playData.value as Int
        // An unknown id throws here, which start turns into an interrupted end.
        if (context.resources.getResourceTypeName(resId) == "string") {
            speak(context.getString(resId))
        } else {
            player.playRaw(context, resId)
        }
    }
}
