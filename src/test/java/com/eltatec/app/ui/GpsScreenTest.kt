/*
 * Drives the main activity's dashboard by feeding its engine speed, road context, nearby places
 * and trip distance, then reading the semantics texts after the host settles. The road helper
 * fills every updateRoadContext argument, so a test picks only the limit, the road name and an
 * optional alert kind. Navigation goes through the host: "More actions" opens the drawer and back
 * returns to the dashboard. Timed behaviour, the demo and the rest alert, is driven with
 * host.waitMs and read back through engine.renderState.
 */
package com.eltatec.app.ui

import com.eltatec.app.AppHost
import com.eltatec.app.data.AppSettings
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.engine.NearbyPoi
import com.eltatec.app.engine.NearbyPois
import com.eltatec.app.engine.RoadAlertState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The dashboard as MainActivity shows it, driven through the app's own engine and host. */
@RunWith(RobolectricTestRunner::class)
class GpsScreenTest {
    private val host = AppHost.launch()
    /**
     * A getter, so each use reads the engine of the host's current activity.
     */
    private val engine get() = host.activity.engine

    /**
     * The alert detail is set only when an alert kind is given; otherwise it stays null.
     */
    private fun road(limit: Int?, name: String, alert: RoadAlertState.Kind? = null) = engine.updateRoadContext(
        speedLimitKmh = limit, alertKind = alert, alertDetail = alert?.let { "Sharp bend" }, alertDistanceM = 150,
        alertSpeedLimitKmh = null, alertId = "a", roadName = name, localityName = "Lyon", countryName = "France",
        isTollRoad = false, tollOperator = null, tollDistanceTravelledKm = 0f, isHighway = false,
    )

    @Test
    fun showsTheSpeedLimitAndRoadOfTheEngineState() {
        engine.updateGpsSpeed(87f)
        road(90, "Route de Vienne", RoadAlertState.Kind.DANGEROUS_CURVE)
        // Settling lets the engine's new state reach the composition before the texts are read.
        host.settle()
        val texts = host.texts()
        // "150 m" is alertDistanceM with its unit, and the place line joins locality and country
        // with a comma.
        assertTrue(texts.toString(), texts.containsAll(listOf("87", "km/h", "90", "Route de Vienne", "Lyon, France", "Sharp bend", "150 m")))
    }

    @Test
    fun drawerEntriesOpenTheirViews() {
        // One fuel place 350 m away and a 12.4 km trip give the Nearby places and Statistics views
        // something to list.
        engine.updateNearbyPois(NearbyPois(fuel = listOf(NearbyPoi("Total Access", 350, 45.0, 5.0))))
        engine.updateTripDistance(12.4f)
        fun openEntry(label: String) {
            host.tap("More actions")
            host.tap(label)
        }
        openEntry("Statistics")
        assertTrue(host.texts().containsAll(listOf("Statistics", "Distance", "12.4 km")))
        host.back()
        // Back closes the view, so its Distance row leaves the screen.
        assertFalse(host.texts().contains("Distance"))
        openEntry("Nearby places")
        assertTrue(host.texts().containsAll(listOf("Fuel", "Total Access", "350 m")))
        host.back()
        openEntry("Achievements")
        assertTrue(host.texts().contains("Achievements"))
        host.back()
        openEntry("Info")
        assertTrue(host.texts().contains("1.0"))
        host.back()
        openEntry("Navigate to…")
        assertTrue(host.texts().contains("Pick on map"))
        host.back()
    }

    @Test
    fun demoRunsUntilTapped() {
        host.tap("More actions")
        host.tap("Info")
        host.tap("Demo")
        // After 12 000 ms the demo has fed a street and a 50 limit to the dashboard.
        host.waitMs(12_000)
        assertTrue(host.activity.demo.isRunning)
        assertTrue(host.texts().containsAll(listOf("Demo – tap to stop", "Rue des Ecoles", "50")))
        host.tap("Demo – tap to stop")
        assertFalse(host.activity.demo.isRunning)
        // Stopping the demo also clears the road it showed.
        assertFalse(host.texts().contains("Rue des Ecoles"))
    }

    @Test
    fun gaugeModeShowsTheSevenSegmentGauge() {
        engine.updateGpsSpeed(64f)
        host.settle()
        // Snapshot of the digital layout, compared with the gauge layout after the switch.
        val digital = host.png()
        assertTrue(host.texts().contains("64"))
        AppSettings.gaugeMode = true
        host.settle()
        // In gauge mode the speed is drawn rather than kept as a text node, so 64 leaves the texts
        // while the image changes.
        assertFalse(host.texts().contains("64"))
        assertFalse(digital.contentEquals(host.png()))
    }

    @Test
    fun speedGraphShowsWhileItsSettingIsOn() {
        // The graph's scale label takes the maximum of the three samples, 80.
        listOf(40f, 80f, 60f).forEach(engine::updateGpsSpeed)
        host.settle()
        // The graph's top, in the display unit.
        assertTrue(host.texts().contains("80 km/h"))
        AppSettings.showSpeedGraph = false
        host.settle()
        assertFalse(host.texts().contains("80 km/h"))
    }

    @Test
    fun restAlertAfterTwoHoursOfDrivingUntilDismissed() {
        engine.updateGpsSpeed(100f)
        // Driving for one minute less than REST_AFTER_MS raises no alert; the update after another
        // 60 000 ms does.
        host.waitMs(EltaTecManager.REST_AFTER_MS - 60_000)
        engine.updateGpsSpeed(100f)
        assertEquals(null, engine.renderState.value.restAlertActiveSinceMs)
        host.waitMs(60_000)
        engine.updateGpsSpeed(100f)
        host.settle()
        assertTrue(host.texts().contains("Time for a break"))
        // OK dismisses the alert and clears restAlertActiveSinceMs.
        host.tap("OK")
        assertEquals(null, engine.renderState.value.restAlertActiveSinceMs)
        // A stop long enough for a break starts the count again.
        engine.updateGpsSpeed(0f)
        host.waitMs(EltaTecManager.REST_PAUSE_MS)
        engine.updateGpsSpeed(0f)
        engine.updateGpsSpeed(100f)
        // After the break, driving for REST_AFTER_MS minus a minute raises nothing, so the count
        // restarted from the break.
        host.waitMs(EltaTecManager.REST_AFTER_MS - 60_000)
        engine.updateGpsSpeed(100f)
        assertEquals(null, engine.renderState.value.restAlertActiveSinceMs)
        // With the alert turned off, two more minutes take the drive past REST_AFTER_MS and still
        // raise no alert, while the speed keeps updating.
        AppSettings.restAlertEnabled = false
        host.waitMs(120_000)
        engine.updateGpsSpeed(100f)
        assertEquals(null, engine.renderState.value.restAlertActiveSinceMs)
        assertNotEquals(0f, engine.renderState.value.speedKmh)
    }
}
