/*
 * Turns each service call into a task of TtsPlayer's queue and forwards engine events to the
 * stream listeners. The caller's callback is wrapped in a Relay that carries the returned id. Each
 * submission installs engineListener first. playUrl downloads on a worker thread, queues on the
 * main thread and records which task its id stands for, so that stop can find it.
 */
package com.didi.sdk.foundation.tts

import com.didi.sdk.business.api.AudioStreamProvider
import com.didi.sdk.business.api.TtsCallbacks
import com.didi.sdk.business.api.TtsService
import com.didi.sdk.foundation.tts.queue.Priority
import com.didi.sdk.tools.utils.ThreadUtils
import java.io.File
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The speech service ServiceRegistry registers: texts, sounds and audio urls go into the speech
 * queue (TtsPlayer), with the caller's callback told when its item starts and ends; stream
 * listeners hear the engine's audio.
 */
class TtsServiceImpl : TtsService {
    /**
     * Engine callbacks iterate a snapshot, so listeners added or removed during a callback do not
     * disturb it.
     */
    private val streamListeners = CopyOnWriteArrayList<AudioStreamProvider.AudioStreamListener>()

    /** Id returned by playUrl to the id of the task it queued. */
    private val urlTasks = ConcurrentHashMap<Int, Int>()

    private val engineListener = object : EngineListener {
        override fun onSpeechStart(taskId: Int) = streamListeners.forEach { it.onStreamStarted(taskId) }
        override fun onSpeechFinish(taskId: Int) = streamListeners.forEach { it.onStreamCompleted(taskId) }
        override fun onSpeechCancel(taskId: Int) = streamListeners.forEach { it.onStreamStopped(taskId) }
        override fun onSpeechError(taskId: Int) = streamListeners.forEach { it.onStreamStopped(taskId) }
        // A null buffer goes out as an empty array of length 0; the progress value is not passed
        // on.
        override fun onSpeechProgress(taskId: Int, bytes: ByteArray?, progress: Int) =
            streamListeners.forEach { it.onAudioData(taskId, bytes ?: ByteArray(0), bytes?.size ?: 0) }
        override fun onTaskCancel(taskId: Int) = streamListeners.forEach { it.onStreamStopped(taskId) }
    }

    /**
     * Levels 0 to 4 map to their own enum; above 4 becomes EMERGENCY, anything else (say -2)
     * becomes PUSH_MSG.
     */
    private fun priority(level: Int): Priority =
        Priority.values().firstOrNull { it.level == level } ?: if (level > Priority.EMERGENCY.level) Priority.EMERGENCY else Priority.PUSH_MSG

    /** Tells [callback] of its item: the id is known before the queue starts it. */
    private class Relay(private val callback: TtsCallbacks.Callback?) : TtsCallback {
        /**
         * Stays -1 until set: submit sets it only after TtsPlayer.play returns, playUrl sets it
         * before.
         */
        var id = -1
        override fun onStateChanged(state: Int) {
            if (state == 1) callback?.onStart(id)
        }

        override fun onFinished(interrupted: Boolean) {
            if (interrupted) callback?.onInterrupt(id) else callback?.onComplete(id)
        }

        override fun onProgress(progress: Int) {}
    }

    private fun submit(item: Any?, priority: Int, callback: TtsCallbacks.Callback?): Int {
        TtsPlayer.setListener(engineListener)
        val relay = Relay(callback)
        val id = TtsPlayer.play(item, priority(priority), relay)
        relay.id = id
        // -1 means nothing was queued: the caller hears onError(-1) and gets -1 back.
        if (id == -1) callback?.onError(id)
        return id
    }

    override fun speak(text: String?, priority: Int, callback: TtsCallbacks.Callback?): Int = submit(text, priority, callback)

    override fun play(items: List<*>?, priority: Int, callback: TtsCallbacks.Callback?): Int = submit(items, priority, callback)

    /** Downloads the audio off the main thread, then queues it; the id comes back at once (-1 for no url). */
    override fun playUrl(url: String?, priority: Int, callback: TtsCallbacks.Callback?): Int {
        if (url.isNullOrBlank()) {
            callback?.onError(-1)
            return -1
        }
        // The url's hash is the id, so requests for the same url share an id and a cache file, and
        // urlTasks keeps the latest task.
        val id = url.hashCode()
        ThreadUtils.execute(Runnable {
            // Any exception while opening, copying or writing gives null, which is reported as
            // onError on the main thread.
            val file = runCatching {
                // toUInt keeps minus signs out of the name: a hash of -1 gives tts_4294967295.
                val out = File(TtsFacade.getContext().cacheDir, "tts_${id.toUInt()}")
                URL(url).openStream().use { input -> out.outputStream().use { input.copyTo(it) } }
                out
            }.getOrNull()
            ThreadUtils.postMain(Runnable {
                if (file == null) callback?.onError(id) else {
                    TtsPlayer.setListener(engineListener)
                    // The relay carries the url id, not the task id, so the callbacks match what
                    // playUrl returned.
                    val relay = Relay(callback).also { it.id = id }
                    val taskId = TtsPlayer.play(file, priority(priority), relay)
                    if (taskId == -1) callback?.onError(id) else urlTasks[id] = taskId
                }
            })
        })
        return id
    }

    /**
     * A url id resolves to its task and its entry is dropped; any other id is taken as a task id.
     */
    override fun stop(id: Int) = TtsPlayer.removeTask(urlTasks.remove(id) ?: id)

    override fun stopAll() = TtsManager.stopAll()

    override fun addAudioStreamListener(listener: AudioStreamProvider.AudioStreamListener?) {
        if (listener != null && !streamListeners.contains(listener)) streamListeners.add(listener)
    }

    override fun removeAudioStreamListener(listener: AudioStreamProvider.AudioStreamListener?) {
        streamListeners.remove(listener)
    }
}
