/*
 * Drives GpsScreen in a launched host against a local community server: it reports from the
 * dashboard, answers the prompt about a report ahead and reads the station panel. Taps start IO
 * work off the main thread, so until polls a condition while settling the host. at moves the car
 * heading north, which the prompt uses to tell ahead from behind. Sync is checked by pushing from
 * this device's repository and pulling into a second database file, as a second device would.
 */
package com.eltatec.app.ui

import com.eltatec.app.AppHost
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.community.CommunityPoiState
import com.eltatec.app.data.community.CommunityRepository
import com.eltatec.app.data.community.CommunitySync
import com.eltatec.app.data.community.PoiStateType
import com.eltatec.app.data.community.ReportType
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CommunityServer

/** Reports from the dashboard, the prompt to confirm a report ahead and the station panel, through GpsScreen. */
@RunWith(RobolectricTestRunner::class)
class CommunityScreenTest {
    /**
     * Each test gets its own host, and its own server started at construction.
     */
    private val host = AppHost.launch()
    private val engine get() = host.activity.engine
    private val repo get() = CommunityRepository.get(host.activity)
    private val server = CommunityServer().start()

    init {
        // Set in init, once the server has started, so every CommunitySync built in the tests
        // talks to it.
        System.setProperty(CommunitySync.URL_PROPERTY, server.url)
        AppSettings.communityEnabled = true
    }

    @After
    fun stop() = server.stop()

    /** Lets the IO work that a tap or a fix started finish, until [done]. */
    private fun until(done: () -> Boolean) {
        // At most 200 tries 20 ms apart, about 4 s plus the settling, before the test fails with
        // the texts on screen.
        repeat(200) {
            if (done()) return
            Thread.sleep(20)
            host.settle()
        }
        fail("never came; on screen: ${host.texts()}")
    }

    private fun at(lat: Double, lon: Double) {
        // Bearing 0 means heading north, which every position check below assumes.
        engine.updateBearing(0f)
        engine.updateGpsPosition(lat, lon)
        host.settle()
    }

    @Test
    fun reportsFromTheDashboardAreStoredAndSyncedToAnotherDevice() = runBlocking {
        at(45.7600, 4.8400)
        host.tap("Report")
        host.tap("Traffic")
        host.tap("Accident")
        until { host.texts().contains("Thanks for reporting: Accident") }
        host.tap("Report")
        host.tap("Stations")
        host.tap("Fuel price")
        host.tap("E10")
        host.type("1.799")
        host.tap("OK")
        // The price report ends in a stored FUEL_PRICE row within 50 m of the fix, and no thanks
        // text is waited for.
        until { repo.poiStatesNear(45.76, 4.84, 50.0, setOf(PoiStateType.FUEL_PRICE)).isNotEmpty() }

        CommunitySync(repo).runOnceAround(45.76, 4.84)
        val other = CommunityRepository(host.activity, "other.db")
        // Two items come across to the other database: the accident report and the E10 price.
        assertEquals(2, CommunitySync(other).runOnceAround(45.76, 4.84))
        assertEquals(ReportType.ACCIDENT, other.reportsNear(45.76, 4.84, 50.0).single().type)
        val price = JSONObject(other.poiStatesNear(45.76, 4.84, 50.0, setOf(PoiStateType.FUEL_PRICE)).single().payload)
        assertEquals("e10" to 1.799, price.getString("fuel") to price.getDouble("price"))
    }

    @Test
    fun aStationReportQueuesAnOsmNoteDraftWhileContributingThatSettingsList() {
        AppSettings.osmContributionEnabled = true
        at(45.7600, 4.8400)
        host.tap("Report")
        host.tap("Stations")
        host.tap("Station closed")
        until { host.texts().contains("Thanks for reporting: Station closed") }
        host.tap("More actions")
        host.tap("Settings")
        host.tap("Privacy")
        host.tap("OSM notes")
        // The note's coordinates are printed with six decimals.
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("OSM notes (1)", "STATION_CLOSED", "lat 45.760000 · lon 4.840000")))
    }

    @Test
    fun approachPromptAsksAboutAReportAhead() = runBlocking {
        val other = CommunityRepository(host.activity, "other.db")
        other.createReport(ReportType.POTHOLE, 45.7650, 4.8400)
        CommunitySync(other).runOnceAround(45.76, 4.84)
        CommunitySync(repo).runOnceAround(45.76, 4.84)
        // Behind the car (heading north), it is not asked about.
        at(45.7700, 4.8400)
        assertFalse(host.texts().contains("Still there?"))
        at(45.7610, 4.8400)
        // From 45.7610 the pothole is 0.004° of latitude north, about 0.004 × 111 km ≈ 444 m.
        until { host.texts().containsAll(listOf("Pothole · 444 m", "Still there?")) }
        host.tap("No")
        // No is stored as this device's vote on the report, false, and the prompt then closes.
        until { repo.reportsNear(45.765, 4.84, 10.0).single().myVote == false }
        assertFalse(host.texts().contains("Still there?"))
    }

    @Test
    fun stationPanelShowsThePricesAheadOrTheChargingPrice() {
        // Each row is pushed as pulled data that expires one hour from now, with the longitude
        // fixed at 4.84.
        fun station(key: String, type: PoiStateType, lat: Double, payload: String) = CommunityPoiState(
            0L, key, type, null, lat, 4.84, System.currentTimeMillis(), System.currentTimeMillis() + 3_600_000L, "test", payload, 2,
        )
        repo.applyPulledPois(listOf(
            station("a:e10", PoiStateType.FUEL_PRICE, 45.7700, """{"fuel":"e10","price":1.789,"brand":"Total"}"""),
            station("a:b7", PoiStateType.FUEL_PRICE, 45.7700, """{"fuel":"diesel_b7","price":1.659,"brand":"Total"}"""),
            station("b", PoiStateType.CHARGING_AVAILABILITY, 45.8000, """{"name":"Borne","network":"Izivia","kw":50,"price_kwh":0.49}"""),
            station("c:e10", PoiStateType.FUEL_PRICE, 45.8300, """{"fuel":"e10","price":1.809,"brand":"Esso"}"""),
        ))
        at(45.7620, 4.8400)
        until { host.texts().contains("Total") }
        // Station a is 0.008° north of 45.7620, about 889 m. Prices are shown to two decimals:
        // 1.659 as 1.66 and 1.789 as 1.79.
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("889 m", "Diesel", "1.66", "E10", "1.79")))
        host.tap("OK")
        assertFalse(host.texts().contains("Total"))

        // With the vehicle set as electric, the panel shows the charging station, 0.005° or about
        // 555 m ahead.
        AppSettings.setElectricVehicle(true)
        at(45.7950, 4.8400)
        until { host.texts().contains("Borne") }
        assertTrue(host.texts().containsAll(listOf("Izivia · 50 kW · 555 m", "kWh", "0.49 €")))
        host.tap("OK")
        at(45.8250, 4.8400)
        until { host.texts().contains("Esso") }
        // Fuel prices show bare numbers, like 1.66 above, so any € on screen would come from the
        // charging panel.
        assertFalse(host.texts().toString(), host.texts().any { it.contains("€") })
    }
}
