/*
 * Wraps a suspend function so callers can run it inline, run it on the stored dispatcher and wait
 * for it, or block the thread until another task ends or a time limit passes.
 */
package io.github.garvalor.catrix.utils.async

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 异步对象
 */
open class Async(protected val dispatcher: CoroutineDispatcher, protected val func: (suspend () -> Unit)) {
    constructor(func: (suspend () -> Unit)): this(Dispatchers.Default, func)

    /**
     * 执行函数
     */
    suspend fun runRaw() {
        func()
    }

    /**
     * 执行函数
     */
    suspend fun run() {
        coroutineScope {
            // coroutineScope waits for its child, so run returns only after func ends on the
            // stored dispatcher.
            launch(dispatcher) { func() }
        }
    }

    /**
     * 在 until 完成之前执行函数，until 完成后取消执行
     */
    fun waitUntil(dispatcher_: CoroutineDispatcher, until: (suspend () -> Unit)) = runBlocking {
        val end = launch(dispatcher_) { until() }
        val loop = launch(dispatcher) { func() }

        end.join()
        // Cancelling stops func only at its next suspension point, and runBlocking still waits for
        // it to end.
        loop.cancel()
    }

    fun waitUntil(until: (suspend () -> Unit)) = runBlocking {
        val end = launch { until() }
        val loop = launch(dispatcher) { func() }

        end.join()
        loop.cancel()
    }

    fun timeout(timeMillis: Long): Boolean {
        return runBlocking {
            // withTimeoutOrNull gives Unit on completion and null on timeout, so true means func
            // finished within timeMillis.
            withTimeoutOrNull(timeMillis) { run() } != null
        }
    }
}
