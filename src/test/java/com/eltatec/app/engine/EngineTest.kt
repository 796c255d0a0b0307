/*
 * Checks EltaTecManager, which merges the feeds into one GpsRenderState that the tests read from
 * renderState.value after each step. One test plays the demo and samples its state at fixed
 * points, advancing the launched host with waitMs. Another calls each update method once and
 * compares the whole state. The sound tests attach an AlertSoundManager to the application and
 * read what the TextToSpeech and ToneGenerator shadows recorded, and their outcome depends on
 * AppSettings flags that persist across tests.
 */
package com.eltatec.app.engine

import android.media.ToneGenerator
import android.speech.tts.TextToSpeech
import com.eltatec.app.AppHost
import com.eltatec.app.audio.AlertSoundManager
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.NextJunctionInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(RobolectricTestRunner::class)
class EngineTest {

    @Test
    fun demoPlaysItsPhasesThenPutsLiveDataBack() {
        // The launched host's activity owns both the engine and the demo that drives it.
        val host = AppHost.launch()
        val activity = host.activity
        fun state() = activity.engine.renderState.value
        activity.demo.start()
        assertTrue(activity.demo.isRunning)

        // 12 s after the start the demo is in its school phase: an alert limit of 30 inside a road
        // limit of 50.
        host.waitMs(12_000)
        var s = state()
        assertEquals(RoadAlertState.Kind.SCHOOL, s.roadAlert?.kind)
        assertEquals("School zone: Sainte-Marie", s.roadAlert?.detail)
        assertEquals(30, s.roadAlert?.speedLimitKmh)
        assertEquals(50, s.speedLimitKmh)
        assertEquals("Rue des Ecoles", s.roadName)
        assertEquals("\u2600\uFE0F", s.weatherEmoji)
        assertFalse(s.isRaining)

        host.waitMs(12_000)
        s = state()
        assertEquals(RoadAlertState.Kind.OVERSPEED, s.roadAlert?.kind)
        // Between 85 and 88 km/h against a limit of 80, which is why the alert kind is OVERSPEED.
        assertTrue(s.speedKmh in 85f..88f)
        assertEquals(80, s.speedLimitKmh)
        assertEquals(63, s.weatherCode)
        assertTrue(s.isRaining)

        host.waitMs(12_000)
        s = state()
        assertEquals("A6 - Autoroute du Soleil", s.roadName)
        assertEquals(130, s.speedLimitKmh)
        assertTrue(s.isTollRoad && s.isHighway)
        assertEquals("APRR", s.tollOperator)
        assertEquals(27f, s.tollDistanceKm, 0.5f)
        assertEquals(null, s.roadAlert)
        // By 36 s the history holds a full SPEED_HISTORY_SIZE samples, and the average is only
        // bounded because the demo's speeds vary.
        assertEquals(EltaTecManager.SPEED_HISTORY_SIZE, s.speedHistory.size)
        assertTrue(s.averageSpeedKmh in 40f..80f)

        host.waitMs(6_000)
        s = state()
        assertEquals(RoadAlertState.Kind.SPEED_CAMERA, s.roadAlert?.kind)
        assertEquals(73, s.weatherCode)
        assertEquals("\u2744\uFE0F", s.weatherEmoji)

        // 61 s after the start in all (12 + 12 + 12 + 6 + 19), past the demo's end.
        host.waitMs(19_000)
        assertFalse(activity.demo.isRunning)
        // onFinished put the engine back to what the live feeds gave: here, nothing.
        assertEquals(GpsRenderState(), state())
    }

    @Test
    fun eachUpdateSetsItsFields() {
        // A bare engine with no host and no sound manager, so only the update methods shape the
        // state.
        val engine = EltaTecManager()
        val junction = NextJunctionInfo(7L, "12", "Sortie", "Lyon", 800)
        val pois = NearbyPois(fuel = listOf(NearbyPoi("Total", 300, 45.0, 5.0)))
        engine.updateGpsPosition(45.1, 5.2)
        engine.updateAltitude(410.0)
        engine.updateBearing(270f)
        engine.updateRoadContext(
            speedLimitKmh = 90, alertKind = RoadAlertState.Kind.HEIGHT_LIMIT, alertDetail = "Height limit",
            alertDistanceM = 250, alertSpeedLimitKmh = null, alertId = "h", roadName = "D1", localityName = "Vienne",
            countryName = "France", isTollRoad = true, tollOperator = "ASF", tollDistanceTravelledKm = 4.5f,
            isHighway = true, alertPlaceName = "3.5 m", currentDestinations = listOf("Lyon"),
            currentDestinationRefs = listOf("A7"), currentTurnLanes = listOf(setOf("left")), nextJunction = junction,
            currentCountryCode = "FR",
        )
        engine.updatePreciseTollCost(12.5f, 3)
        engine.updateTripDistance(42f)
        engine.updateNearbyPois(pois)
        engine.updateTollAhead(900, "Vienne Sud")
        engine.updateWeather("w", 9, 30, true, 61)
        (1..70).forEach { engine.updateGpsSpeed(it.toFloat()) }
        val s = engine.renderState.value
        // The fix time comes from the clock, so the expected state copies it from the actual one
        // and the comparison does not depend on timing.
        assertTrue(s.lastValidFixAtMs != null)
        assertEquals(
            GpsRenderState(
                speedKmh = 70f, speedLimitKmh = 90,
                roadAlert = RoadAlertState(RoadAlertState.Kind.HEIGHT_LIMIT, "Height limit", 250, null, "h", "3.5 m"),
                roadName = "D1", locality = "Vienne", country = "France",
                // The average runs over all 70 speeds, the history keeps the last 60.
                averageSpeedKmh = 35.5f, speedHistory = (11..70).map { it.toFloat() },
                weatherEmoji = "w", weatherTempC = 9, weatherWindKmh = 30, isRaining = true, weatherCode = 61,
                isTollRoad = true, tollOperator = "ASF", tollDistanceKm = 4.5f, tollEstimatedCost = 12.5f,
                tollIsPrecise = true, tollPreciseSegments = 3, tollAheadDistanceM = 900, tollAheadName = "Vienne Sud",
                latitude = 45.1, longitude = 5.2, isHighway = true, countryCode = "FR",
                currentDestinations = listOf("Lyon"), currentDestinationRefs = listOf("A7"),
                currentTurnLanes = listOf(setOf("left")), nextJunction = junction, altitudeM = 410.0, bearingDeg = 270f,
                nearbyPois = pois, tripDistanceKm = 42f, lastValidFixAtMs = s.lastValidFixAtMs,
            ),
            s,
        )

        // No alert kind drops the alert; no total is no precise cost.
        engine.updateRoadContext(90, null, null, null, null, null, "D1", null, null, false, null, 0f, false)
        // A null total gives no precise cost, and tollIsPrecise goes back to false.
        engine.updatePreciseTollCost(null, 0)
        assertEquals(null, engine.renderState.value.roadAlert)
        assertFalse(engine.renderState.value.tollIsPrecise)
    }

    /**
     * Positional arguments: road limit 50, kind, detail "School zone", the given distance, alert
     * limit 30, the given id, then no road, locality or country, no toll, no highway, and
     * "Sainte-Marie" as the place. The spoken text joins detail and place as "School zone,
     * Sainte-Marie".
     */
    private fun alertAt(engine: EltaTecManager, kind: RoadAlertState.Kind, id: String, distanceM: Int) =
        engine.updateRoadContext(50, kind, "School zone", distanceM, 30, id, null, null, null, false, null, 0f, false, "Sainte-Marie")

    @Test
    fun alertIsAnnouncedOnceUntilSuppressionIsReset() {
        val engine = EltaTecManager()
        engine.attachSoundManager(AlertSoundManager().also { it.attachContext(RuntimeEnvironment.getApplication()) })
        AppSettings.alertVoiceEnabled = true
        // Taken after the manager is attached, so the shadow reads the latest TextToSpeech
        // instance.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        fun tones() = ShadowToneGenerator.getPlayedTones().map { it.type() }

        alertAt(engine, RoadAlertState.Kind.SCHOOL, "school:1", 200)
        // The same id at 120 m adds neither speech nor a tone, so the two calls give one of each.
        alertAt(engine, RoadAlertState.Kind.SCHOOL, "school:1", 120)
        assertEquals(listOf("School zone, Sainte-Marie"), tts.spokenTextList)
        assertEquals(listOf(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD), tones())

        // After the reset, the same id announces again, and the speech flushes the queue instead
        // of adding to it.
        engine.resetAlertSuppression()
        alertAt(engine, RoadAlertState.Kind.SCHOOL, "school:1", 80)
        assertEquals(2, tts.spokenTextList.size)
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.queueMode)

        // The danger sound setting silences the other kinds' tone, not the overspeed one nor the voice.
        AppSettings.soundDangerEnabled = false
        // With danger sounds off, the crossing speaks without a tone, while the overspeed both
        // speaks and plays TONE_PROP_BEEP2. That makes 2 + 2 = 4 spoken texts.
        alertAt(engine, RoadAlertState.Kind.LEVEL_CROSSING, "crossing:1", 100)
        alertAt(engine, RoadAlertState.Kind.OVERSPEED, "overspeed:1", 0)
        assertEquals(listOf(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD,
            ToneGenerator.TONE_PROP_BEEP2), tones())
        assertEquals(4, tts.spokenTextList.size)
    }

    @Test
    fun alertsAreSilentOnThePhoneWhilePhoneAlertsAreOff() {
        // Through the launched host the engine uses the activity's own sound manager, which is
        // where the phone alerts setting applies.
        val engine = AppHost.launch().activity.engine
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        AppSettings.alertVoiceEnabled = true
        AppSettings.phoneAlertsEnabled = false
        alertAt(engine, RoadAlertState.Kind.SCHOOL, "school:1", 200)
        alertAt(engine, RoadAlertState.Kind.OVERSPEED, "overspeed:1", 0)
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty())
        assertTrue(tts.spokenTextList.isEmpty())
        // Turned on again, the alert still ahead sounds.
        AppSettings.phoneAlertsEnabled = true
        // The same id as before: the silenced pass did not count as announced, so the alert speaks
        // now, at 120 m.
        alertAt(engine, RoadAlertState.Kind.SCHOOL, "school:1", 120)
        assertEquals(listOf("School zone, Sainte-Marie"), tts.spokenTextList)
    }

    @Test
    fun tollProximitySoundsOncePerStationUntilCleared() {
        val engine = EltaTecManager()
        engine.attachSoundManager(AlertSoundManager().also { it.attachContext(RuntimeEnvironment.getApplication()) })
        fun tones() = ShadowToneGenerator.getPlayedTones().size
        // Cleared so that the silent call cannot keep the station's key once the setting is
        // switched on.
        engine.dispatchTollProximityAlert(1500, "Vienne Sud")
        assertEquals(0, tones()) // the setting is off by default
        engine.clearTollProximityKey()
        AppSettings.tollProximitySoundEnabled = true
        engine.dispatchTollProximityAlert(1500, "Vienne Sud")
        // Still Vienne Sud, now at 900 m: the key is already held, so the tone count stays at 1.
        engine.dispatchTollProximityAlert(900, "Vienne Sud")
        assertEquals(1, tones())
        engine.clearTollProximityKey()
        // After the key is cleared the same station sounds again, bringing the count to 2.
        engine.dispatchTollProximityAlert(1500, "Vienne Sud")
        assertEquals(2, tones())
    }
}
