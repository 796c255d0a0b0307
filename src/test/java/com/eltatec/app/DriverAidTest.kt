/*
 * Starts MainActivity through AppHost and checks what GPS fixes produce in the engine's render
 * state, the trip database and the screen. Road and weather answers are set up by standIns, and
 * tearDown stops them and clears the two URL properties so the next test starts without them.
 * Those answers arrive on other threads, so the tests poll with await while idling the main
 * looper, and drive spaces fixes in real time.
 */
package com.eltatec.app

import android.os.Looper
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import com.eltatec.app.data.Trip
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripPoint
import com.eltatec.app.data.TripRecorderHolder
import com.eltatec.app.data.TripState
import com.eltatec.app.engine.EngineHolder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.OverpassStandIn
import standin.StandIns
import standin.WeatherStandIn

/** The driving pipeline as MainActivity starts it, fed through Robolectric's location service. */
@RunWith(RobolectricTestRunner::class)
class DriverAidTest {
    /**
     * A getter rather than a stored value, so every use calls TripDatabase.get again.
     */
    private val db get() = TripDatabase.get(RuntimeEnvironment.getApplication())
    /**
     * Also a getter: each read returns the engine's current render state value.
     */
    private val state get() = EngineHolder.engine.renderState.value

    private fun standIns() {
        StandIns.run("eltatec.overpass.url", OverpassStandIn(), "/api/interpreter")
        StandIns.run("eltatec.weather.url", WeatherStandIn(), "/v1/forecast")
    }

    @After
    fun tearDown() {
        StandIns.stopAll()
        System.clearProperty("eltatec.overpass.url")
        System.clearProperty("eltatec.weather.url")
        // Reset so that the auto-start which two of the tests switch on does not carry over to the
        // next test.
        AppSettings.autoStartTripEnabled = false
    }

    /** The road data and weather come from IO threads: runs the main looper until [get] gives a value (30 s at most). */
    private fun <T> await(what: String, get: () -> T?): T {
        // The deadline uses wall time, because the background answers arrive in real time rather
        // than on the looper's clock.
        val until = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(50)
        }
        // fail throws AssertionError; the error call exists only to satisfy the return type T.
        fail("no $what")
        error("unreachable")
    }

    /** A fix a second after the last, as the GPS gives them; the road data takes at most one per 750 ms. */
    private fun AppHost.drive(lat: Double, lon: Double, kmh: Float, bearing: Float) {
        // Waiting in real time lets the background requests run meanwhile, and one second between
        // fixes stays above the 750 ms the road data needs.
        waitMs(1000, realTime = true)
        gps(lat, lon, kmh, bearing)
    }

    @Test
    fun fixesMoveTheDashboardsSpeedRoadTripAndWeather() {
        standIns()
        AppSettings.autoStartTripEnabled = true
        val host = AppHost.launch()
        // Rue des Ecoles eastbound at 30 km/h.
        host.gps(48.8487, 2.3500, 30f, 105f)
        // gps settles before returning, so the speed, position and bearing of this fix can be read
        // back at once.
        assertEquals(30f, state.speedKmh, 0.01f)
        assertEquals(48.8487, state.latitude, 1e-9)
        assertEquals(105f, state.bearingDeg)
        val road = await("road context") { state.takeIf { it.roadName != null } }
        assertEquals("Rue des Ecoles", road.roadName)
        assertEquals(30, road.speedLimitKmh)
        // Paris's weather: overcast, 14.6 °C.
        val weather = await("weather") { state.takeIf { it.weatherCode != null } }
        assertEquals(3, weather.weatherCode)
        // The temperature shows rounded, so the 14.6 °C answer becomes 15.
        assertEquals(15, weather.weatherTempC)
        assertFalse(weather.isRaining)
        // The trip started at 30 km/h; 150 m further on its distance reaches the dashboard.
        host.drive(48.8484, 2.3520, 30f, 105f)
        // Passing 0.1 km shows that the 150 m leg was counted. settle then draws it before the
        // texts are read.
        await("trip distance") { state.tripDistanceKm.takeIf { it > 0.1f } }
        host.settle()
        assertTrue(host.texts().any { it.contains("Rue des Ecoles") })
        assertTrue(host.texts().any { it.contains("15°C") })
        // The geocoder stand-in's place: the locality line, and the country that picks the fuel feed.
        assertTrue(host.texts().contains("Paris, France"))
        assertEquals("FR", Telemetry.lastCountryIso())
    }

    @Test
    fun tollRoadTripCostsItsStationsTariffAndKeepsIt() {
        standIns()
        AppSettings.autoStartTripEnabled = true
        val host = AppHost.launch()
        // Southbound on the A6 towards the Fleury-en-Bière toll station, until the road is known as a toll road.
        host.gps(48.4490, 2.5320, 120f, 127f)
        await("toll road") { state.takeIf { it.isTollRoad } }
        host.drive(48.4470, 2.5360, 120f, 127f)
        host.drive(48.4400, 2.5500, 120f, 127f)
        // Two fixes further along the toll road, there is still no cost; it appears only after the
        // next fix.
        assertNull(state.tollEstimatedCost)
        // Fleury-en-Bière to Fontainebleau, class 1 (a car).
        host.drive(48.4350, 2.5600, 120f, 127f)
        val cost = await("toll cost") { state.tollEstimatedCost }
        // One precise segment between the two stations, at 2.10 for class 1.
        assertEquals(2.10f, cost, 0.001f)
        assertEquals(1, state.tollPreciseSegments)
        host.settle()
        assertTrue(host.texts().any { it.contains("2.10 €") })
        // The trip that ends keeps it.
        runBlocking { TripRecorderHolder.instance!!.forceEndTrip() }
        val trip = db.tripDao().getAllTrips().first()
        assertEquals(2.10f, trip.tollCost!!, 0.001f)
        assertTrue(trip.tollDistanceKm > 1f)
        // And the weather it met: Fleury-en-Bière's rain showers (WMO 80) are rain, not snow.
        assertTrue(trip.wasRaining && !trip.wasSnowing)
    }

    @Test
    fun unfinishedTripOlderThanADayIsFinalizedAndANewerOneOffered() {
        val now = System.currentTimeMillis()
        // Inserts a trip with no end time and a single point ten minutes after its start, and
        // returns a copy carrying the id, start and 4.2 km that the assertions compare against.
        fun unfinished(ageMs: Long): Trip {
            val start = now - ageMs
            val id = db.tripDao().insertTrip(Trip(startTime = start))
            val trip = Trip(id = id, startTime = start, distanceKm = 4.2f)
            db.tripDao().addPoint(trip, TripPoint(id, start + 600_000, 48.85, 2.35, 40f))
            return trip
        }
        // 25 hours old, so beyond one day.
        val old = unfinished(25 * 3_600_000L)
        val first = AppHost.launch()
        // Ended at its last point in the background, and not offered.
        val ended = await("finalized trip") { db.tripDao().getAllTrips().first { it.id == old.id }.endTime }
        assertEquals(old.startTime + 600_000, ended)
        assertNull(first.activity.pendingTrip.value)
        // Pausing, stopping and destroying the first activity must release the driving pipeline,
        // which shows as driverAidOrNull becoming null.
        first.controller.pause().stop().destroy()
        assertNull(EngineHolder.driverAidOrNull)

        // One hour old, within a day, so this trip is offered rather than finalized.
        val recent = unfinished(3_600_000L)
        val host = AppHost.launch()
        assertEquals(recent.id, host.activity.pendingTrip.value?.id)
        // suspendIntake is true while the offer is pending and false once Resume has been tapped.
        assertTrue(TripRecorderHolder.instance!!.suspendIntake)
        assertTrue(host.texts().contains("Unfinished trip"))
        host.tap("Resume")
        val recorder = TripRecorderHolder.instance!!
        await("resumed trip") { recorder.tripState.value.takeIf { it == TripState.RECORDING } }
        // The resumed trip continues from the 4.2 km it was stored with.
        assertEquals(4.2f, recorder.currentTripKm.value)
        assertFalse(recorder.suspendIntake)
        assertFalse(host.texts().contains("Unfinished trip"))
        assertNotNull(EngineHolder.driverAidOrNull)
    }
}
