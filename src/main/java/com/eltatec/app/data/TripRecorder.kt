/*
 * Turns the stream of fixes into trips in TripDatabase. Every public entry point takes the same
 * mutex, so starting, adding points, ending and the business marks never interleave; database and
 * geocoder calls run on the IO dispatcher while the lock is held. The in-memory state is the
 * current Trip copy, the last stored point, and the time the speed first fell below the threshold.
 * tripState and currentTripKm publish that state. For an unfinished trip, suspendIntake is set and
 * then cleared by resumeUnfinished, finalizeUnfinished or discardUnfinished.
 */
package com.eltatec.app.data

import android.content.Context
import android.location.Geocoder
import android.location.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

enum class TripState { IDLE, RECORDING }

/** The recorder of the running app, set by setupDriverAid; the dashboard's trip controls use it. */
object TripRecorderHolder {
    /**
     * Null until it is set; volatile, so a recorder set on one thread is visible to the others.
     */
    @Volatile var instance: TripRecorder? = null
}

/**
 * Records trips from the GPS fixes into [db]: points, distance, speeds, toll distance, weather and
 * the start and end addresses (none when [geocoder] is null). With auto start on, a trip starts at
 * the threshold speed and ends after [AUTO_END_STILL_MS] below it; otherwise the dashboard starts
 * and ends it.
 */
class TripRecorder(
    private val db: TripDatabase,
    private val geocoder: Geocoder?,
    private val achievements: AchievementManager,
) {
    // Fixes come from the main thread and IO, the dashboard's controls from its own scope.
    private val mutex = Mutex()

    private val _tripState = MutableStateFlow(TripState.IDLE)
    val tripState: StateFlow<TripState> = _tripState.asStateFlow()

    private val _currentTripKm = MutableStateFlow(0f)
    /** The distance of the trip being recorded; 0 when none is. */
    val currentTripKm: StateFlow<Float> = _currentTripKm.asStateFlow()

    /** Set while an unfinished trip waits for the user to resume, finalize or discard it: fixes are ignored. */
    @Volatile var suspendIntake: Boolean = false

    /**
     * Called while the mutex is held, right after tripState changes.
     */
    var onTripStarted: (() -> Unit)? = null
    var onTripEnded: (() -> Unit)? = null

    /** The trip being recorded or, once it ended, the last one recorded: the business marks apply to it. */
    @Volatile private var trip: Trip? = null
    /**
     * Null at the start of a trip, so the first point adds no distance and triggers the start
     * address lookup.
     */
    private var lastPoint: TripPoint? = null
    /**
     * The time the speed first dropped below the threshold; any fix at or above the threshold
     * resets it to null.
     */
    private var stillSince: Long? = null

    private val recording: Boolean get() = _tripState.value == TripState.RECORDING

    /**
     * Returns 0 when idle, even though trip still holds the last ended trip.
     */
    val currentTripDistanceKm: Float get() = if (recording) trip?.distanceKm ?: 0f else 0f

    /**
     * Counts from the trip's start time to now, so a resumed trip includes the time it was
     * interrupted.
     */
    val currentTripDurationS: Long
        get() = trip?.takeIf { recording }?.let { (System.currentTimeMillis() - it.startTime) / 1000L } ?: 0L

    /** A fix without road or weather context. */
    suspend fun onFix(ctx: Context, fix: GpsSpeedProvider.Fix?) {
        // A null fix is dropped; any other fix is treated as off a toll road, with no country and
        // dry weather.
        if (fix == null) return
        onFix(
            lat = fix.lat, lon = fix.lon, speed = fix.speedKmh, isTollRoad = false, country = null,
            countryCode = null, tollOperator = null, isSnowing = false, isRaining = false,
        )
    }

    /** One fix with the road and weather at that moment. */
    suspend fun onFix(
        lat: Double,
        lon: Double,
        speed: Float,
        isTollRoad: Boolean,
        country: String?,
        countryCode: String?,
        tollOperator: String?,
        isSnowing: Boolean,
        isRaining: Boolean,
    ) = mutex.withLock {
        // Checked inside the lock, so a fix already waiting on the mutex when intake is suspended
        // is dropped too.
        if (suspendIntake) return@withLock
        val now = System.currentTimeMillis()
        val threshold = AppSettings.autoStartTripThresholdKmh
        if (!recording) {
            // An auto start needs trip recording on, auto start on and the threshold reached; with
            // auto start off, only forceStartTrip begins a trip.
            if (!AppSettings.recordTrips || !AppSettings.autoStartTripEnabled || speed < threshold) return@withLock
            start(now)
        }
        // The fix that starts a trip is also its first point.
        addPoint(now, lat, lon, speed, isTollRoad, isSnowing, isRaining)
        // Without auto start, no fix ends a trip; only forceEndTrip or forceStartTrip do.
        if (AppSettings.autoStartTripEnabled) {
            if (speed >= threshold) {
                stillSince = null
            } else {
                val since = stillSince ?: now.also { stillSince = it }
                // The end time is when the car first went slow, not now: with slowing at t, a fix
                // at t + 300 000 ms ends the trip at t.
                if (now - since >= AUTO_END_STILL_MS) end(since)
            }
        }
    }

    /** Starts a trip now; a trip being recorded ends first. */
    suspend fun forceStartTrip() = mutex.withLock {
        val now = System.currentTimeMillis()
        if (recording) end(now)
        start(now)
    }

    suspend fun forceEndTrip() = mutex.withLock {
        if (recording) end(System.currentTimeMillis())
    }

    /** Marks the current (or last) trip as a business trip for [clientName]; null clears the mark. Returns its id. */
    suspend fun markCurrentTripBusiness(clientName: String?): Long? = mutex.withLock {
        // After end, trip still holds the ended trip, so marks apply after recording stops; trip
        // is null only before the first trip.
        val t = trip ?: return@withLock null
        trip = t.copy(isBusiness = clientName != null, clientName = clientName)
        // setTripClientName defaults isBusiness to clientName != null, which matches the copy
        // above.
        withContext(Dispatchers.IO) { db.setTripClientName(t.id, clientName) }
        t.id
    }

    /** Makes the current (or last) trip a private one again. */
    suspend fun clearCurrentTripBusiness() = mutex.withLock {
        val t = trip ?: return@withLock
        trip = t.copy(isBusiness = false, clientName = null)
        // false is passed explicitly.
        withContext(Dispatchers.IO) { db.setTripClientName(t.id, null, false) }
    }

    suspend fun discardUnfinished(tripId: Long) = mutex.withLock {
        // Deleting the trip also removes its points through the cascade. Intake resumes with no
        // trip loaded, so the next fix at or above the threshold may start a new trip.
        withContext(Dispatchers.IO) { db.tripDao().deleteByIds(listOf(tripId)) }
        suspendIntake = false
    }

    /** Ends an unfinished trip at its last point. */
    suspend fun finalizeUnfinished(trip: Trip, pts: List<TripPoint>) = mutex.withLock {
        val last = pts.lastOrNull()
        // With no points, the end time equals the start time, so averageKmh sees zero hours and
        // returns 0.
        val endTime = last?.time ?: trip.startTime
        val ended = trip.copy(
            endTime = endTime,
            avgSpeedKmh = averageKmh(trip.distanceKm, trip.startTime, endTime),
            endAddress = last?.let { address(it.lat, it.lon) } ?: trip.endAddress,
        )
        // trip and tripState are left untouched: this ends a stored trip, not the trip held in
        // memory.
        withContext(Dispatchers.IO) { db.tripDao().updateTrip(ended) }
        suspendIntake = false
        onTripEnded?.invoke()
    }

    /** Goes on recording an unfinished trip from its last point. */
    suspend fun resumeUnfinished(trip: Trip, pts: List<TripPoint>) = mutex.withLock {
        if (recording) end(System.currentTimeMillis())
        this.trip = trip
        // The last stored point becomes lastPoint, so the first new fix adds the straight-line
        // distance from it, however far the car moved in between.
        lastPoint = pts.lastOrNull()
        stillSince = null
        _currentTripKm.value = trip.distanceKm
        _tripState.value = TripState.RECORDING
        suspendIntake = false
    }

    /**
     * The row is inserted first so that its generated id is in trip before any point refers to it.
     */
    private suspend fun start(now: Long) {
        val fresh = Trip(startTime = now, vehicleType = AppSettings.vehicleType.name)
        trip = fresh.copy(id = withContext(Dispatchers.IO) { db.tripDao().insertTrip(fresh) })
        lastPoint = null
        stillSince = null
        _currentTripKm.value = 0f
        _tripState.value = TripState.RECORDING
        onTripStarted?.invoke()
    }

    private suspend fun addPoint(
        now: Long, lat: Double, lon: Double, speed: Float, isTollRoad: Boolean, isSnowing: Boolean, isRaining: Boolean,
    ) {
        val t = trip ?: return
        val prev = lastPoint
        // Metres from distanceBetween divided by 1000; the first point of a trip adds 0.
        val stepKm = if (prev == null) 0f else FloatArray(1).also { Location.distanceBetween(prev.lat, prev.lon, lat, lon, it) }[0] / 1000f
        val distance = t.distanceKm + stepKm
        val point = TripPoint(t.id, now, lat, lon, speed)
        // startAddress is looked up only at the first point and only while it is still null; a
        // failed lookup is not tried again at later points.
        val updated = t.copy(
            distanceKm = distance,
            avgSpeedKmh = averageKmh(distance, t.startTime, now),
            maxSpeedKmh = maxOf(t.maxSpeedKmh, speed),
            tollDistanceKm = t.tollDistanceKm + if (isTollRoad) stepKm else 0f,
            wasRaining = t.wasRaining || isRaining,
            wasSnowing = t.wasSnowing || isSnowing,
            startAddress = t.startAddress ?: if (prev == null) address(lat, lon) else null,
        )
        // The point and the totals are written in one transaction before memory changes, so if the
        // write throws, trip and lastPoint keep their old values.
        withContext(Dispatchers.IO) { db.tripDao().addPoint(updated, point) }
        trip = updated
        lastPoint = point
        _currentTripKm.value = distance
    }

    /**
     * endAddress comes from lastPoint; with no point, it becomes null.
     */
    private suspend fun end(endTime: Long) {
        val t = trip ?: return
        val last = lastPoint
        val ended = t.copy(
            endTime = endTime,
            avgSpeedKmh = averageKmh(t.distanceKm, t.startTime, endTime),
            endAddress = last?.let { address(it.lat, it.lon) },
        )
        withContext(Dispatchers.IO) { db.tripDao().updateTrip(ended) }
        // trip keeps the ended copy so that the business marks still apply to it.
        trip = ended
        lastPoint = null
        stillSince = null
        _currentTripKm.value = 0f
        _tripState.value = TripState.IDLE
        onTripEnded?.invoke()
    }

    /** The first address line at the point, or null without a geocoder or an answer. */
    @Suppress("DEPRECATION")
    private suspend fun address(lat: Double, lon: Double): String? = withContext(Dispatchers.IO) {
        // The synchronous Geocoder call may block on the network, hence the IO dispatcher; any
        // exception gives null.
        runCatching { geocoder?.getFromLocation(lat, lon, 1)?.firstOrNull()?.getAddressLine(0) }.getOrNull()
    }

    /**
     * Example: 30 km over 1 800 000 ms is 0.5 h, which gives 60 km/h; equal or reversed times give
     * 0.
     */
    private fun averageKmh(km: Float, startMs: Long, endMs: Long): Float {
        val hours = (endMs - startMs) / 3_600_000f
        return if (hours > 0f) km / hours else 0f
    }

    companion object {
        /** With auto start on, a trip ends after this long below the start speed. */
        const val AUTO_END_STILL_MS = 5 * 60_000L
    }
}
