// Stand-in for the link to the Wear OS watch, a device reached through Google Play services' data layer, which
// isn't here: it keeps the last stats pushed, as the watch app would show them, instead of sending them.
package com.eltatec.app.data

import android.content.Context

object WearStatsBroadcaster {
    data class WatchStats(
        val isRecording: Boolean,
        val speedKmh: Float,
        val avgSpeedKmh: Float,
        val distKm: Float,
        val gainM: Float,
        val lossM: Float,
        val slopePct: Float,
        val durationS: Long,
    )

    @Volatile var lastPushed: WatchStats? = null
        private set

    fun push(
        context: Context, isRecording: Boolean, speedKmh: Float, avgSpeedKmh: Float, distKm: Float,
        gainM: Float, lossM: Float, slopePct: Float, durationS: Long,
    ) {
        lastPushed = WatchStats(isRecording, speedKmh, avgSpeedKmh, distKm, gainM, lossM, slopePct, durationS)
    }
}
