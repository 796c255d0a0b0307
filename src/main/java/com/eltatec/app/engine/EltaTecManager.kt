/*
 * Gathers the drive's live readings into one GpsRenderState flow for the dashboard: each update
 * method copies the current state with its own fields changed. updateGpsSpeed also derives the
 * average, the speed history, the longitudinal force and the rest-break alert. updateBearing
 * derives the lateral force from the last speed seen. Road alerts sound once per alert id and toll
 * alerts once per station name, until the suppression resets reopen them. With no sound manager
 * attached, nothing sounds.
 */
package com.eltatec.app.engine

import android.content.Context
import android.os.SystemClock
import com.eltatec.app.audio.AlertSoundManager
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.GpsSpeedProvider
import com.eltatec.app.data.NextJunctionInfo
import com.eltatec.app.data.TurnByTurnEngine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Keeps the dashboard's [GpsRenderState] up to date from the live feeds and the demo, and
 * announces each new road alert through the attached [AlertSoundManager].
 */
class EltaTecManager {

    private val _renderState = MutableStateFlow(GpsRenderState())
    val renderState: StateFlow<GpsRenderState> = _renderState.asStateFlow()

    /**
     * Null until attachSoundManager is called; every announce is skipped while it is null.
     */
    @Volatile private var soundManager: AlertSoundManager? = null
    /** Kept for the lookups that read the app's data. */
    @Volatile private var appContext: Context? = null

    /** Alert ids already announced; an alert sounds once until [resetAlertSuppression]. */
    private val announcedAlertIds = mutableSetOf<String>()
    /**
     * Name of the last toll station announced.
     */
    private var tollProximityKey: String? = null

    /**
     * Sum and count since start or reset, which give the average without keeping every speed.
     */
    private var speedSum = 0.0
    private var speedCount = 0

    /** Last speed and bearing with their times, for the forces the horizon shows. */
    private var lastSpeedKmh = 0f
    /**
     * Zero means there is no earlier speed, and the force check then skips the reading.
     */
    private var lastSpeedAtMs = 0L
    private var lastBearing: Float? = null
    private var lastBearingAtMs = 0L

    /** Start of the current stretch of driving, and of the current stop, for the rest-break alert. */
    private var drivingSinceMs: Long? = null
    /**
     * Set by the first slow reading of a stop and cleared as soon as the car moves again.
     */
    private var stoppedSinceMs: Long? = null

    fun attachSoundManager(m: AlertSoundManager) {
        soundManager = m
    }

    fun attachContext(c: Context) {
        appContext = c.applicationContext
    }

    /**
     * Lets every alert id sound again on its next report.
     */
    fun resetAlertSuppression() {
        announcedAlertIds.clear()
    }

    /** Back to an empty state: drops the demo's values and the average and history it left. */
    fun reset() {
        speedSum = 0.0
        speedCount = 0
        // Zeroing this and lastBearing makes the next force readings 0 instead of a jump from the
        // demo's last values. lastSpeedKmh and lastBearingAtMs may keep old numbers, because those
        // checks never reach them.
        lastSpeedAtMs = 0L
        lastBearing = null
        drivingSinceMs = null
        stoppedSinceMs = null
        tollProximityKey = null
        resetAlertSuppression()
        // Also drops any rest alert that is showing.
        _renderState.value = GpsRenderState()
    }

    /** The average runs over every speed since the start (or [reset]); the history keeps the graph's window. */
    fun updateGpsSpeed(kmh: Float) {
        speedSum += kmh
        speedCount++
        val avg = (speedSum / speedCount).toFloat()
        val now = SystemClock.elapsedRealtime()
        // Longitudinal force from the change of speed since the last one.
        val gForce = if (lastSpeedAtMs in 1 until now) (kmh - lastSpeedKmh) / 3.6f / ((now - lastSpeedAtMs) / 1000f) / G else 0f
        lastSpeedKmh = kmh
        lastSpeedAtMs = now
        val restSince = restAlertSince(kmh, now)
        // The ?: keeps the first rest-alert time until dismissRestAlert clears it, so the start
        // doesn't move with each reading. The history gains this speed and keeps only the last 60.
        _renderState.update {
            it.copy(
                speedKmh = kmh, averageSpeedKmh = avg, speedHistory = (it.speedHistory + kmh).takeLast(SPEED_HISTORY_SIZE),
                gForce = gForce, restAlertActiveSinceMs = it.restAlertActiveSinceMs ?: restSince,
            )
        }
    }

    /** The time now, once [REST_AFTER_MS] of driving has gone by with no stop of [REST_PAUSE_MS], while the setting is on. */
    private fun restAlertSince(kmh: Float, now: Long): Long? {
        // A reading below 5 km/h counts as stopped. The first slow reading starts the stop clock,
        // and a slow reading 15 minutes or more later ends the driving stretch. A shorter stop
        // leaves drivingSinceMs unchanged, so driving time keeps counting from the first start.
        if (kmh < MOVING_KMH) {
            val stopped = stoppedSinceMs ?: now.also { stoppedSinceMs = it }
            if (now - stopped >= REST_PAUSE_MS) drivingSinceMs = null
            return null
        }
        stoppedSinceMs = null
        val since = drivingSinceMs ?: now.also { drivingSinceMs = it }
        // Durations run on elapsed time, but the returned start is wall-clock time. Example:
        // driving began at elapsed 1,000,000 ms, so a reading at 8,200,000 ms is 7,200,000 ms
        // later and returns the current time, while the setting is on.
        return System.currentTimeMillis().takeIf { AppSettings.restAlertEnabled && now - since >= REST_AFTER_MS }
    }

    /** The driver took note of the rest alert: the next one comes after another stretch of driving. */
    fun dismissRestAlert() {
        // Restarting the stretch here means a new alert needs another two hours of driving.
        drivingSinceMs = SystemClock.elapsedRealtime()
        _renderState.update { it.copy(restAlertActiveSinceMs = null) }
    }

    fun updateGpsPosition(lat: Double, lon: Double) {
        // The fix time is wall-clock time.
        _renderState.update { it.copy(latitude = lat, longitude = lon, lastValidFixAtMs = System.currentTimeMillis()) }
    }

    fun updateAltitude(m: Double) {
        _renderState.update { it.copy(altitudeM = m) }
    }

    fun updateBearing(deg: Float) {
        val now = SystemClock.elapsedRealtime()
        // Lateral force from the turn rate at the current speed; the turn is taken the short way round.
        val previous = lastBearing
        val gLateral = if (previous != null && lastBearingAtMs in 1 until now) {
            // Brings the change into -180..180 degrees. Example: 350 to 10 gives (-340 % 360 +
            // 540) % 360 - 180 = 20, and 10 to 350 gives -20, because Kotlin's % keeps the
            // dividend's sign.
            val turnRad = Math.toRadians((((deg - previous) % 360f + 540f) % 360f - 180f).toDouble()).toFloat()
            // Lateral acceleration is speed times turn rate. Example: 72 km/h is 20 m/s, and 20
            // degrees in one second is 0.349 rad/s, giving 6.98 m/s², about 0.71 g.
            lastSpeedKmh / 3.6f * turnRad / ((now - lastBearingAtMs) / 1000f) / G
        } else 0f
        lastBearing = deg
        lastBearingAtMs = now
        _renderState.update { it.copy(bearingDeg = deg, gLateral = gLateral) }
    }

    /** With no alert kind every alert field is dropped. */
    fun updateRoadContext(
        speedLimitKmh: Int?,
        alertKind: RoadAlertState.Kind?,
        alertDetail: String?,
        alertDistanceM: Int?,
        alertSpeedLimitKmh: Int?,
        alertId: String?,
        roadName: String?,
        localityName: String?,
        countryName: String?,
        isTollRoad: Boolean,
        tollOperator: String?,
        tollDistanceTravelledKm: Float,
        isHighway: Boolean,
        alertPlaceName: String? = null,
        currentDestinations: List<String> = emptyList(),
        currentDestinationRefs: List<String> = emptyList(),
        currentTurnLanes: List<Set<String>> = emptyList(),
        nextJunction: NextJunctionInfo? = null,
        currentCountryCode: String? = null,
    ) {
        val alert = alertKind?.let {
            RoadAlertState(it, alertDetail, alertDistanceM, alertSpeedLimitKmh, alertId, alertPlaceName)
        }
        // The state is written before any sound. The new road context replaces the old one even
        // when no alert comes.
        _renderState.update {
            it.copy(
                speedLimitKmh = speedLimitKmh,
                roadAlert = alert,
                roadName = roadName,
                locality = localityName,
                country = countryName,
                isTollRoad = isTollRoad,
                tollOperator = tollOperator,
                tollDistanceKm = tollDistanceTravelledKm,
                isHighway = isHighway,
                countryCode = currentCountryCode,
                currentDestinations = currentDestinations,
                currentDestinationRefs = currentDestinationRefs,
                currentTurnLanes = currentTurnLanes,
                nextJunction = nextJunction,
            )
        }
        if (alert != null) {
            // Keyed by the id, or by the kind's name when the alert has none, so id-less alerts of
            // one kind sound only once until the suppression is reset.
            if (announcedAlertIds.add(alert.id ?: alert.kind.name)) soundManager?.announce(alert)
        }
    }

    fun updatePreciseTollCost(totalEur: Float?, segments: Int) {
        // A null total clears the cost and marks it as not precise.
        _renderState.update { it.copy(tollEstimatedCost = totalEur, tollIsPrecise = totalEur != null, tollPreciseSegments = segments) }
    }

    fun updateTripDistance(km: Float) {
        _renderState.update { it.copy(tripDistanceKm = km) }
    }

    fun updateNearbyPois(p: NearbyPois) {
        _renderState.update { it.copy(nearbyPois = p) }
    }

    fun updateTollAhead(distanceM: Int?, name: String?) {
        _renderState.update { it.copy(tollAheadDistanceM = distanceM, tollAheadName = name) }
    }

    /** Sounds once per toll station until [clearTollProximityKey]. */
    fun dispatchTollProximityAlert(distanceM: Int, name: String) {
        // Compares only the name, so one station sounds once however its distance changes. A new
        // name replaces the key and sounds.
        if (name == tollProximityKey) return
        tollProximityKey = name
        soundManager?.announceTollAhead()
    }

    fun clearTollProximityKey() {
        tollProximityKey = null
    }

    fun updateWeather(emoji: String, tempC: Int, windKmh: Int, isRaining: Boolean, conditionCode: Int) {
        _renderState.update {
            it.copy(weatherEmoji = emoji, weatherTempC = tempC, weatherWindKmh = windKmh, isRaining = isRaining, weatherCode = conditionCode)
        }
    }

    /** Each fix moves the turn-by-turn guidance along the active route. */
    fun updateNavigation(fix: GpsSpeedProvider.Fix?) {
        // A null fix leaves the guidance where it was.
        if (fix != null) TurnByTurnEngine.onFix(fix.lat, fix.lon)
    }

    companion object {
        /** Speeds kept for the speed graph. */
        const val SPEED_HISTORY_SIZE = 60
        private const val G = 9.81f
        /** Driving time after which a break is due, and the stop that counts as one. */
        const val REST_AFTER_MS = 2 * 60 * 60 * 1000L
        const val REST_PAUSE_MS = 15 * 60 * 1000L
        private const val MOVING_KMH = 5f
    }
}
