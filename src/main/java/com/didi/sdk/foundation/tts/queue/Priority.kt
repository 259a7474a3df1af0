package com.didi.sdk.foundation.tts.queue

/** How urgent a speech task is: a higher level plays first. */
enum class Priority(val level: Int) {
    LOW(0),
    PUSH_MSG(1),
    ORDER(2),
    NAVIGATION(3),
    EMERGENCY(4)
}
