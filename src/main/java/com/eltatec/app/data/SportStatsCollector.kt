/*
 * On each non-null fix, feeds position and altitude into the sport accumulator and publishes its
 * gain, loss and slope. The accumulator is fed before it is read, so the published figures include
 * the current fix. In bicycle and pedestrian modes it also builds a stats snapshot from the
 * accumulator and the trip recorder's totals and pushes it to the Wear broadcaster.
 */
package com.eltatec.app.data

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector

class SportStatsCollector(
    private val sportAccum: SportStatsAccumulator,
    private val tripRecorder: TripRecorder,
    private val context: Context,
) : FlowCollector<GpsSpeedProvider.Fix?> {

    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        if (fix != null) {
            sportAccum.onFix(fix.lat, fix.lon, fix.altitudeM)
            SportStatsHolder.publish(sportAccum.gainM, sportAccum.lossM, sportAccum.slopePct)
            // Wear OS stats are pushed only in bicycle and pedestrian modes
            val vt = AppSettings.vehicleType
            if (vt == AppSettings.VehicleType.BICYCLE || vt == AppSettings.VehicleType.PEDESTRIAN) {
                // Any trip state other than IDLE counts as recording.
                val recording = tripRecorder.tripState.value != TripState.IDLE
                val dist = tripRecorder.currentTripDistanceKm
                val dur = tripRecorder.currentTripDurationS
                // Average speed in km/h is distance divided by duration in hours: 12 km over 1800
                // s gives 24. A duration of zero or less gives 0, and a result below zero is
                // replaced by 0.
                val avg = if (dur > 0) (dist * 3600f / dur).takeIf { !(it < 0f) } ?: 0f else 0f
                WearStatsBroadcaster.push(
                    context     = context.applicationContext,
                    isRecording = recording,
                    speedKmh    = fix.speedKmh,
                    avgSpeedKmh = avg,
                    distKm      = dist,
                    gainM       = sportAccum.gainM,
                    lossM       = sportAccum.lossM,
                    slopePct    = sportAccum.slopePct,
                    durationS   = dur,
                )
            }
        }
    }
}
