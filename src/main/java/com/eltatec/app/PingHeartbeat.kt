/*
 * Asks the activity's heartbeat to send a ping now through forcePing.
 */
package com.eltatec.app

@Suppress("NOTHING_TO_INLINE")
internal inline suspend fun MainActivity.pingHeartbeat() {
    heartbeat.forcePing()
}
