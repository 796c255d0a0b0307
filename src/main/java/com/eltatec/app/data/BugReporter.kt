/*
 * Keeps the time of the latest network success for each tag in a concurrent map. On a reported
 * failure it logs a warning with the failure's context and how long ago each tag last succeeded,
 * in whole seconds, so a success 12.7 s earlier shows as "12s ago".
 */
package com.eltatec.app.data

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * Notes network health for bug reports: the last success of each network path, and each time a whole
 * path failed, with the successes it can be set against.
 */
object BugReporter {
    private const val TAG = "BugReporter"

    private val lastSuccessAtMs = ConcurrentHashMap<String, Long>()

    fun recordNetSuccess(tag: String) {
        lastSuccessAtMs[tag] = System.currentTimeMillis()
    }

    fun submitNetworkIssue(context: String, extra: Map<String, String>) {
        val now = System.currentTimeMillis()
        val ages = lastSuccessAtMs.mapValues { (_, at) -> "${(now - at) / 1000}s ago" }
        Log.w(TAG, "Network issue $context $extra; last successes $ages")
    }
}
