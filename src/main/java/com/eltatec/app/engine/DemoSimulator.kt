package com.eltatec.app.engine

import com.eltatec.app.data.AppSettings
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Scripted, fully offline demonstration of the dashboard features.
 *
 * It drives [EltaTecManager]'s own update methods (no GPS movement needed):
 * speed, speed limits, road context, toll road, weather, alerts, position,
 * altitude and heading.
 *
 * Timeline (60 s, runs once):
 *   0-10  s  urban start, Boulevard Haussmann, 50 km/h zone
 *  10-15  s  approaching a school  → SCHOOL alert counting down
 *  15-22  s  Route Nationale 7, accelerating in the 80 zone
 *  22-27  s  OVERSPEED alert at 85-88 km/h in the 80 zone
 *  27-32  s  LEVEL_CROSSING alert counting down
 *  32-39  s  A6 toll motorway, up to 130
 *  39-43  s  SPEED_CAMERA zone on the A6
 *  43-47  s  A1 in Switzerland, gentle turn
 *  47-52  s  DANGEROUS_CURVE alert on an S-bend
 *  52-57  s  A1 toward Genève
 *  57-60  s  Genève urban, slowing for stop
 * Weather: sun, rain from 20 s, snow from 40 s.
 */
class DemoSimulator(
    private val engine: EltaTecManager,
    private val scope: CoroutineScope,
    /** Called whenever the scenario stops running, whether it finished
     *  on its own or was cancelled. */
    private val onFinished: (() -> Unit)? = null,
) {
    private var job: Job? = null

    private val _isRunning = MutableStateFlow(false)
    val isRunningFlow: StateFlow<Boolean> = _isRunning.asStateFlow()

    val isRunning: Boolean get() = _isRunning.value

    /**
     * Phases that leave lat, lon and altitude unset report these defaults, so the position stays
     * fixed until 32 s and then jumps to the A6 coordinates.
     */
    data class Phase(
        val speed: Float,
        val limit: Int?,
        val roadName: String?,
        val country: String = "France",
        val locality: String = "Paris",
        val alertKind: RoadAlertState.Kind? = null,
        val alertLabel: String? = null,
        val alertDistanceM: Int? = null,
        val alertLimitKmh: Int? = null,
        val alertKey: String? = null,
        val isTollRoad: Boolean = false,
        val tollOperator: String? = null,
        val isHighway: Boolean = false,
        // Position, altitude and heading rate pushed to the engine each tick.
        val lat: Double = 48.8566,
        val lon: Double = 2.3522,
        val altitudeM: Double = 35.0,
        val yawDegPerSec: Float = 0f,
    )

    /**
     * Clamping t keeps the result between from and to even if a phase's p falls outside [0, 1].
     */
    private fun lerp(from: Float, to: Float, t: Float): Float =
        from + (to - from) * t.coerceIn(0f, 1f)

    /**
     * Branches are tested in order, so each one only needs its upper bound. Within a phase, p runs
     * from 0 up to just under 1.
     */
    private fun resolvePhase(t: Float): Phase = when {
        // 0 – 10 s : urban start, speed limit 50
        t < 10f -> Phase(
            speed = lerp(0f, 52f, t / 10f),
            limit = 50,
            roadName = "Boulevard Haussmann",
        )
        // 10 – 15 s : approaching a school (SCHOOL alert counting down)
        t < 15f -> {
            // At t = 12.5, p = 0.5, so speed is 42 km/h and the alert distance is lerp(200, 20,
            // 0.5) = 110 m.
            val p = (t - 10f) / 5f
            Phase(
                speed = lerp(52f, 32f, p),
                limit = 50,
                roadName = "Rue des Ecoles",
                alertKind = RoadAlertState.Kind.SCHOOL,
                alertLabel = AppSettings.label("alert_school") + ": Sainte-Marie",
                alertDistanceM = lerp(200f, 20f, p).toInt(),
                alertLimitKmh = 30,
                alertKey = "school:demo",
            )
        }
        // 15 – 22 s : Route Nationale 7, accelerating
        t < 22f -> {
            val p = (t - 15f) / 7f
            Phase(
                speed = lerp(32f, 85f, p),
                limit = 80,
                roadName = "Route Nationale 7",
            )
        }
        // 22 – 27 s : overspeed alert, just over the 80 km/h limit
        t < 27f -> {
            val p = (t - 22f) / 5f
            Phase(
                speed = lerp(85f, 88f, p),
                limit = 80,
                roadName = "Route Nationale 7",
                alertKind = RoadAlertState.Kind.OVERSPEED,
                alertLabel = AppSettings.label("alert_overspeed"),
                alertDistanceM = 0,
                alertLimitKmh = 80,
                alertKey = "overspeed:demo",
            )
        }
        // 27 – 32 s : level crossing ahead
        t < 32f -> {
            val p = (t - 27f) / 5f
            Phase(
                speed = lerp(80f, 60f, p),
                limit = 80,
                roadName = "Route Nationale 7",
                alertKind = RoadAlertState.Kind.LEVEL_CROSSING,
                alertLabel = AppSettings.label("alert_level_crossing"),
                alertDistanceM = lerp(300f, 10f, p).toInt(),
                alertKey = "crossing:demo",
            )
        }
        // 32 – 39 s : motorway cruise up to 130, toll road
        t < 39f -> {
            // The limit and road name switch at p = 0.4 (t = 34.8 s), but the locality switches at
            // p = 0.5 (t = 35.5 s). The two do not change on the same tick.
            val p = (t - 32f) / 7f
            Phase(
                speed = lerp(60f, 130f, p),
                limit = if (p < 0.4f) 110 else 130,
                roadName = if (p < 0.4f) "A6 - Voie rapide" else "A6 - Autoroute du Soleil",
                country = "France",
                locality = if (p < 0.5f) "Fontainebleau" else "M\u00e2con",
                isTollRoad = true, tollOperator = "APRR", isHighway = true,
                lat = lerp(48.4f, 46.3f, p).toDouble(),
                lon = lerp(2.7f, 4.83f, p).toDouble(),
                altitudeM = lerp(80f, 220f, p).toDouble(),
            )
        }
        // 39 – 43 s : speed camera zone on the A6
        t < 43f -> {
            val p = (t - 39f) / 4f
            Phase(
                speed = 130f,
                limit = 130,
                roadName = "A6 - Autoroute du Soleil",
                country = "France",
                locality = "Bourg-en-Bresse",
                alertKind = RoadAlertState.Kind.SPEED_CAMERA,
                alertLabel = AppSettings.label("alert_speed_zone"),
                alertDistanceM = lerp(500f, 20f, p).toInt(),
                alertLimitKmh = 130,
                alertKey = "camera:demo",
                isTollRoad = true,
                tollOperator = "APRR",
                isHighway = true,
                lat = lerp(46.3f, 46.2f, p).toDouble(),
                lon = lerp(4.83f, 5.22f, p).toDouble(),
                altitudeM = lerp(220f, 350f, p).toDouble(),
            )
        }
        // 43 – 47 s : A1 in Switzerland, climbing
        t < 47f -> {
            val p = (t - 43f) / 4f
            Phase(
                speed = lerp(130f, 120f, p),
                limit = 120,
                roadName = "A1 - Autoroute du L\u00e9man",
                country = "Switzerland",
                locality = "Nyon",
                isHighway = true,
                lat = lerp(46.2f, 46.38f, p).toDouble(),
                lon = lerp(5.22f, 6.24f, p).toDouble(),
                altitudeM = lerp(350f, 430f, p).toDouble(),
                yawDegPerSec = 4f,  // gentle change of direction onto the A1
            )
        }
        // 47 – 52 s : descent + DANGEROUS_CURVE ahead, smooth chicane
        t < 52f -> {
            val p = (t - 47f) / 5f
            // p * 4π gives two full sine periods over the 5 s phase, with yaw swinging between +16
            // and -16 deg/s. Over the 25 ticks the positive and negative parts nearly cancel, so
            // the heading ends close to where the chicane began.
            val sway = sin(p * 2f * PI.toFloat() * 2f) * 16f
            Phase(
                speed = lerp(120f, 90f, p),
                limit = 120,
                roadName = "A1 - Autoroute du L\u00e9man",
                country = "Switzerland",
                locality = "Rolle",
                alertKind = RoadAlertState.Kind.DANGEROUS_CURVE,
                alertLabel = AppSettings.label("alert_dangerous_curve"),
                alertDistanceM = lerp(400f, 30f, p).toInt(),
                alertKey = "curve:demo",
                isHighway = true,
                lat = lerp(46.38f, 46.46f, p).toDouble(),
                lon = lerp(6.24f, 6.33f, p).toDouble(),
                // descending
                altitudeM = lerp(430f, 395f, p).toDouble(),
                yawDegPerSec = sway,
            )
        }
        // 52 – 57 s : toward Genève at a steady 120
        t < 57f -> {
            val p = (t - 52f) / 5f
            Phase(
                speed = 120f,
                limit = 120,
                roadName = "A1 - Autoroute du L\u00e9man",
                country = "Switzerland",
                locality = "Gen\u00e8ve",
                isHighway = true,
                lat = lerp(46.46f, 46.21f, p).toDouble(),
                lon = lerp(6.33f, 6.14f, p).toDouble(),
                altitudeM = lerp(395f, 380f, p).toDouble(),
            )
        }
        // 57 – 60 s : Genève urban, slowing to a stop
        else -> {
            val p = ((t - 57f) / 3f).coerceIn(0f, 1f)
            Phase(
                speed = lerp(120f, 0f, p),
                limit = 50,
                roadName = "Route de Lausanne",
                country = "Switzerland",
                locality = "Gen\u00e8ve",
                lat = 46.21,
                lon = 6.14,
                altitudeM = lerp(380f, 375f, p).toDouble(),
            )
        }
    }

    /** Plays the 60 s timeline once, pushing one update every [stepMs]. */
    private suspend fun runScenario() {
        // Start sunny (day)
        engine.updateWeather(EMOJI_SUN, 18, 12, isRaining = false, conditionCode = 0)

        var totalSec = 0f
        // 300 steps of 200 ms cover the 60 s timeline.
        val stepMs = 200L          // 5 Hz update rate
        val totalSteps = 300       // 60 s at 5 Hz

        // Simulated compass heading, integrated from each phase's yaw rate.
        var heading = 90f

        // Weather timeline: sun → rain (20 s) → snow (40 s)
        var weatherStage = 0

        // Inclusive range, so 301 ticks run; the last lands exactly on 60.0 s, where the final
        // phase gives speed 0. A delay still follows that last tick.
        for (step in 0..totalSteps) {
            // Time comes from the step count instead of being summed each tick, so float error
            // cannot build up and thresholds like 20 s and 40 s are hit exactly (step 100 gives
            // 20000 / 1000f = 20.0). Step 57 gives 11.4 s.
            totalSec = step * stepMs / 1000f
            val phase = resolvePhase(totalSec)

            // weatherStage makes each weather change fire once instead of on every tick, and lets
            // snow follow only after rain.
            if (weatherStage == 0 && totalSec >= 20f) {
                engine.updateWeather(EMOJI_RAIN, 14, 22, true, 63)
                weatherStage = 1
            } else if (weatherStage == 1 && totalSec >= 40f) {
                engine.updateWeather(EMOJI_SNOW, 1, 18, true, 73)
                weatherStage = 2
            }

            engine.updateGpsSpeed(phase.speed)

            // Toll amount grows with elapsed time while on a toll road.
            val tollKm = if (phase.isTollRoad) totalSec / 60f * 45f else 0f

            // The toll distance is elapsed scenario time scaled to 45 per 60 s, not time spent on the
            // toll road. At 36 s it is 36 / 60 * 45 = 27. Outside toll phases it is 0.
            engine.updateRoadContext(
                speedLimitKmh = phase.limit,
                alertKind = phase.alertKind,
                alertDetail = phase.alertLabel,
                alertDistanceM = phase.alertDistanceM,
                alertSpeedLimitKmh = phase.alertLimitKmh,
                alertId = phase.alertKey,
                roadName = phase.roadName,
                localityName = phase.locality,
                countryName = phase.country,
                isTollRoad = phase.isTollRoad,
                tollOperator = phase.tollOperator,
                tollDistanceTravelledKm = tollKm,
                isHighway = phase.isHighway,
            )

            // Push simulated position, altitude and heading.
            engine.updateGpsPosition(phase.lat, phase.lon)
            engine.updateAltitude(phase.altitudeM)
            // The yaw rate can be negative in the chicane, and Kotlin's % keeps the sign of the
            // dividend, so adding 360 and taking % again keeps the heading in [0, 360). Example: 2
            // + (-16 * 0.2) = -1.2, then -1.2 % 360 = -1.2, and (-1.2 + 360) % 360 = 358.8.
            heading = ((heading + phase.yawDegPerSec * (stepMs / 1000f)) % 360f + 360f) % 360f
            engine.updateBearing(heading)

            delay(stepMs)
        }
    }

    fun start() {
        // The flag is set synchronously before launch, so a second start() call returns even if
        // the coroutine has not begun yet.
        if (_isRunning.value) return
        _isRunning.value = true
        job = scope.launch {
            try {
                runScenario()
            } finally {
                // Runs both when the timeline ends and when stop() cancels it.
                _isRunning.value = false
                onFinished?.invoke()
            }
        }
    }

    fun stop() {
        // delay() is cancellable, so the loop stops at its next wait. _isRunning is cleared by the
        // finally block in start(), not here, so it can still read true until the cancelled
        // coroutine finishes.
        job?.cancel()
        job = null
    }

    companion object {
        // Weather icons, written as escapes.
        private const val EMOJI_SUN = "\u2600\uFE0F"
        private const val EMOJI_RAIN = "\uD83C\uDF27\uFE0F"
        private const val EMOJI_SNOW = "\u2744\uFE0F"
    }
}
