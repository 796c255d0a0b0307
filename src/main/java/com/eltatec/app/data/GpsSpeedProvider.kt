/*
 * Registers one listener with the GPS provider on the main looper and turns each location into an
 * immutable Fix held in a state flow, from which fix and speedKmh are read. The update interval is
 * chosen when start runs, so restart re-registers with the interval that the eco setting now
 * picks.
 */
package com.eltatec.app.data

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

/**
 * The GPS feed: each location from the system's GPS provider becomes a [Fix]. Eco mode asks for fixes
 * less often.
 */
class GpsSpeedProvider(private val ctx: Context) {

    data class Fix(
        val lat: Double,
        val lon: Double,
        val speedKmh: Float,
        val altitudeM: Double,
        val bearingDeg: Float?,
    )

    private val _fix = MutableStateFlow<Fix?>(null)
    /**
     * As a state flow, it does not emit a Fix equal to the previous one again.
     */
    val fix: StateFlow<Fix?> = _fix.asStateFlow()

    /** The speed of the latest fix, null before the first one. */
    val speedKmh: Flow<Float?> = fix.map { it?.speedKmh }

    /**
     * Looked up on each use; if the service is missing, start and stop do nothing.
     */
    private val lm: LocationManager? get() = ctx.getSystemService(LocationManager::class.java)

    /**
     * Speed converts from metres per second to km/h, so 10 m/s gives 36 km/h; a location without
     * speed reports 0 rather than null.
     */
    private val listener = LocationListener { loc: Location ->
        _fix.value = Fix(
            lat = loc.latitude,
            lon = loc.longitude,
            speedKmh = if (loc.hasSpeed()) loc.speed * 3.6f else 0f,
            altitudeM = loc.altitude,
            bearingDeg = if (loc.hasBearing()) loc.bearing else null,
        )
    }

    /** Without the location permission no fix ever comes; the rest of the app runs on. */
    @SuppressLint("MissingPermission")
    fun start() {
        val interval = if (AppSettings.ecoModeEnabled) ECO_INTERVAL_MS else INTERVAL_MS
        runCatching {
            // With a minimum distance of 0, updates come by time alone; runCatching swallows the
            // exception thrown when the permission is not held.
            lm?.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0f, listener, Looper.getMainLooper())
        }
    }

    fun stop() {
        lm?.removeUpdates(listener)
    }

    /** Subscribes again, with the interval the eco mode setting now asks for. */
    fun restart() {
        stop()
        start()
    }

    private companion object {
        const val INTERVAL_MS = 1_000L
        const val ECO_INTERVAL_MS = 5_000L
    }
}
