/*
 * Turns a payload into a play task and queues it. play() picks a CommonPlayTask subclass by the
 * payload's runtime type and wraps the payload in PlayData, and submitTask enqueues it on the
 * TaskQueue singleton, returning the task's hashCode as its id. removeTask takes that id, while
 * stopAll clears the queue. Engine setup and the engine listener go to TtsManager, and the
 * category wrappers fix the category to "1" or "3".
 */
package com.didi.sdk.foundation.tts

import android.content.Context
import com.didi.sdk.foundation.tts.queue.Priority
import com.didi.sdk.foundation.tts.queue.TaskQueue
import com.didi.sdk.foundation.tts.task.CommonPlayTask
import com.didi.sdk.foundation.tts.task.PlayBytesTask
import com.didi.sdk.foundation.tts.task.PlayFileTask
import com.didi.sdk.foundation.tts.task.PlayListTask
import com.didi.sdk.foundation.tts.task.PlayResourceTask
import com.didi.sdk.foundation.tts.task.PlayStringTask
import java.io.File
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

class TtsPlayer {

    companion object {
        /**
         * 将一段需要播放的文本提交到播放队列中，优先级默认为[Priority.PUSH_MSG]。
         * 返回值为任务 id （hashcode）。
         *
         * @param module 文本的泛类型
         * @param category 播放的类型
         */
        @JvmStatic
        @JvmOverloads
        fun play(any: Any?, priority: Priority? = Priority.PUSH_MSG, listener: TtsCallback? = null,
                 module: String? = null, category: String? = null, voiceProperty: String? = null): Int {

            // Stays null when the payload type is unsupported or a list yields nothing playable;
            // that null becomes the -1 return.
            val task: CommonPlayTask?
            val nonNullPriority: Priority = priority ?: Priority.PUSH_MSG

            when (any) {
                is Int -> {
                    task = PlayResourceTask(TtsFacade.getContext(), nonNullPriority,
                            CommonPlayTask.PlayData(any.toInt()), listener, module, category, voiceProperty)
                }
                is String -> {
                    task = PlayStringTask(TtsFacade.getContext(), nonNullPriority,
                            CommonPlayTask.PlayData(any), listener, module, category, voiceProperty)
                }
                is ByteArray -> {
                    task = PlayBytesTask(TtsFacade.getContext(), nonNullPriority,
                            CommonPlayTask.PlayData(any), listener, module, category, voiceProperty)
                }
                is File -> {
                    task = PlayFileTask(TtsFacade.getContext(), nonNullPriority,
                            CommonPlayTask.PlayData(any), listener, module, category, voiceProperty)
                }
                is List<*>, is ArrayList<*>, is LinkedList<*>, is CopyOnWriteArrayList<*> -> {
                    // toPlayData converts each element and drops any it cannot handle; if none
                    // remain, takeIf gives null and no task is built. E.g. listOf("hi", 3.5, null)
                    // keeps only "hi".
                    val playDatas = (any as List<*>).mapNotNull { toPlayData(it) }.takeIf {
                        it.isNotEmpty()
                    }
                    task = playDatas?.let {
                        PlayListTask(TtsFacade.getContext(), nonNullPriority, CommonPlayTask.PlayData(it), listener, module, category, voiceProperty)
                    }
                }
                is Array<*> -> {
                    // Re-enters play with the original, possibly null, priority, so the same
                    // defaulting applies.
                    return play(any.asList(), priority, listener, module, category, voiceProperty)
                }
                else -> {
                    task = null
                }

            }
            // -1 means nothing was queued, so there is no id to remove later.
            return if (task != null) submitTask(task) else -1
        }

        /**
         * 将一段需要播放的文本提交到播放队列中，返回值为任务 id （hashcode）。
         * 播放类型固定为 "1"。
         */
        @JvmStatic
        fun playCategoryOne(any: Any?, priority: Priority?, listener: TtsCallback?,
                            module: String?, voiceProperty: String?): Int {
            // Java has no defaults here, so every argument must be passed.
            return play(any, priority, listener, module, "1", voiceProperty)
        }

        @JvmStatic
        fun stopAll() {
            TaskQueue.getInstance().clear()
        }

        @JvmStatic
        fun removeTask(id: Int) {
            // The id is the value play returned, the task's hashCode.
            TaskQueue.getInstance().removeTask(id)
        }

        @JvmStatic
        fun init(context: Context) {
            TtsManager.initEngine(context)
        }

        @JvmStatic
        fun setListener(listener: EngineListener?) {
            TtsManager.setCallback(listener)
        }

        /**
         * internal, so this is visible only inside the module.
         */
        @JvmStatic
        internal val engine
            get() = TtsManager.engine

        @JvmStatic
        fun playCategoryThree(any: Any?, priority: Priority?, listener: TtsCallback?,
                              module: String?, voiceProperty: String?): Int {
            return play(any, priority, listener, module, "3", voiceProperty)
        }

        /**
         * Unlike play, this accepts a ready PlayData as is, so a list may mix raw values and
         * prebuilt PlayData; nested lists or arrays give null and are dropped.
         */
        private fun toPlayData(any: Any?): CommonPlayTask.PlayData? {
            return when (any) {
                is Int -> CommonPlayTask.PlayData(any)
                is String -> CommonPlayTask.PlayData(any)
                is ByteArray -> CommonPlayTask.PlayData(any)
                is File -> CommonPlayTask.PlayData(any)
                is CommonPlayTask.PlayData -> any
                else -> null
            }
        }

        private fun submitTask(commonTask: CommonPlayTask): Int {
            TaskQueue.getInstance().enqueue(commonTask)
            // The id is the task's hashCode, so it is only as distinct as CommonPlayTask's
            // hashCode.
            return commonTask.hashCode()
        }
    }
}
