/*
 * Adapts a Kotlin lambda to Runnable so handlers and executors can run it.
 */
package com.didi.sdk.tools.utils

internal class BlockRunnable(private val block: () -> Unit) : Runnable {
    override fun run() {
        block()
    }
}
