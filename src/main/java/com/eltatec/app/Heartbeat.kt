/*
 * A single timestamp that forcePing writes and any thread can read; it stays zero until the first
 * ping.
 */
package com.eltatec.app

/**
 * Liveness stamp of the running activity: each forced ping records when the app was last seen alive.
 */
class Heartbeat {
    @Volatile
    var lastPingMs: Long = 0L
        private set

    fun forcePing() {
        lastPingMs = System.currentTimeMillis()
    }
}
