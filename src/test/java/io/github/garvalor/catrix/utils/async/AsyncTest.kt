/*
 * Checks Async through its public calls: the thread `run` uses with a given or default dispatcher,
 * that `runRaw` keeps the caller's Job, that `waitUntil` stops the block once `until` ends, and
 * that `timeout` reports whether the block finished.
 */
package io.github.garvalor.catrix.utils.async

import kotlinx.coroutines.*
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.test.*

class AsyncTest {
    @Test(timeout = 5000)
    fun run() = runBlocking {
        val given = Executors.newSingleThreadExecutor { Thread(it, "given") }.asCoroutineDispatcher()
        var thread = ""
        // The single-thread executor names its only thread "given", so the block must have run
        // there.
        withContext(given) { Async(given) { delay(50); thread = Thread.currentThread().name }.run() }
        assertTrue(thread.startsWith("given"))
        Async { delay(50); thread = Thread.currentThread().name }.run()
        assertTrue(thread.startsWith("DefaultDispatcher"))
        given.close()
    }

    @Test
    fun runRaw() = runBlocking {
        var job: Job? = null
        Async { job = currentCoroutineContext()[Job] }.runRaw()
        assertSame(coroutineContext[Job], job)
    }

    @Test
    fun waitUntil() {
        val forms = listOf<(Async, suspend () -> Unit) -> Unit>(
            { async, until -> async.waitUntil(until) },
            { async, until -> async.waitUntil(Dispatchers.IO, until) })
        for (form in forms) {
            val count = AtomicInteger()
            // The block increments about every 10 ms, so the 200 ms `until` should allow roughly
            // 20 increments.
            form(Async { while (true) { count.incrementAndGet(); delay(10) } }) { delay(200) }
            val seen = count.get()
            Thread.sleep(100)
            assertTrue(seen > 1)
            // The count is unchanged after 100 ms, so the loop no longer runs once `waitUntil`
            // returns.
            assertEquals(seen, count.get())
        }
    }

    @Test
    fun timeout() {
        assertTrue(Async { delay(30) }.timeout(2000))
        val length = 5000L
        val start = System.currentTimeMillis()
        assertFalse(Async { delay(length) }.timeout(100))
        // `timeout` must return long before the 5000 ms block ends, here under 2500 ms.
        assertTrue(System.currentTimeMillis() - start < length / 2)
    }
}
