/*
 * Each priority keeps its own mutex and last-slot time, so callers of one priority queue up and
 * leave at least its gap apart. A LIVE slot taken at 10 000 ms makes a call at 10 400 ms wait 600
 * ms, while the first call ever never waits.
 */
package com.eltatec.app.data

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Paces the calls to the shared tile proxy. Each priority has its own pace, so a live read never
 * waits behind the bulk uploads.
 */
object JylApiRateLimiter {
    enum class Priority(val minGapMs: Long) {
        /** A tile the car needs now. */
        LIVE(1_000L),
        /** Best-effort uploads. */
        BULK(5_000L);

        internal val mutex = Mutex()
        @Volatile internal var lastSlotAtMs = 0L
    }

    suspend fun awaitSlot(priority: Priority) = priority.mutex.withLock {
        val wait = priority.lastSlotAtMs + priority.minGapMs - System.currentTimeMillis()
        if (wait > 0) delay(wait)
        priority.lastSlotAtMs = System.currentTimeMillis()
    }
}
