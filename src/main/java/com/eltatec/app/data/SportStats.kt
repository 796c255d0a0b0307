/*
 * Turns the altitude and position of successive fixes into a running climb, descent and slope.
 * SportStatsAccumulator keeps its own counters. SportStatsHolder only carries the values passed to
 * publish, so the accumulator's numbers reach the flow only when they are published.
 */
package com.eltatec.app.data

import android.location.Location
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.math.abs

/**
 * Climb, descent and slope from the fixes' altitudes. GPS altitude wanders by a few metres, so a change counts
 * once it reaches [STEP_M], and the slope is taken over at least [SLOPE_BASE_M] travelled.
 */
class SportStatsAccumulator {
    var gainM = 0f
        private set
    var lossM = 0f
        private set
    /** Rise over distance in %, negative downhill. */
    var slopePct = 0f
        private set

    /**
     * The altitude of the last counted change; small wanderings around it add nothing.
     */
    private var countedAltM: Double? = null
    private var slopeFrom: Triple<Double, Double, Double>? = null

    fun onFix(lat: Double, lon: Double, altitudeM: Double) {
        val counted = countedAltM
        if (counted == null) {
            countedAltM = altitudeM
        } else if (abs(altitudeM - counted) >= STEP_M) {
            if (altitudeM > counted) gainM += (altitudeM - counted).toFloat() else lossM += (counted - altitudeM).toFloat()
            countedAltM = altitudeM
        }
        // The first fix only sets the starting point for the slope.
        val from = slopeFrom ?: return run { slopeFrom = Triple(lat, lon, altitudeM) }
        val dist = FloatArray(1).also { Location.distanceBetween(from.first, from.second, lat, lon, it) }[0]
        if (dist >= SLOPE_BASE_M) {
            // Example: 2 m higher after 50 m gives 4 %; under 50 m the previous slope stays.
            slopePct = ((altitudeM - from.third) / dist * 100.0).toFloat()
            slopeFrom = Triple(lat, lon, altitudeM)
        }
    }

    private companion object {
        const val STEP_M = 3.0
        const val SLOPE_BASE_M = 50f
    }
}

/** The session's climb, descent and slope, which the drawer's statistics show. */
object SportStatsHolder {
    data class SportStats(val gainM: Float = 0f, val lossM: Float = 0f, val slopePct: Float = 0f)

    private val _stats = MutableStateFlow(SportStats())
    val stats: StateFlow<SportStats> = _stats.asStateFlow()

    fun publish(gainM: Float, lossM: Float, slopePct: Float) {
        _stats.value = SportStats(gainM, lossM, slopePct)
    }

    fun reset() {
        _stats.value = SportStats()
    }
}
