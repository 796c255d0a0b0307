/*
 * Runs each country's fuel price fetcher against a local server and reads the stored rows back
 * through the repository's POI-state query as key-to-price maps. serve starts a server, records it
 * for the After hook and points a system property at it, so the fetcher called next asks that
 * server. The first test shares one repository across France, Austria, Spain, Germany and Italy,
 * which is why prices filters each country by its key prefix. prices also checks that every row's
 * payload fuel equals the key's last segment. The last test takes FuelPriceRefresher through its
 * gates in turn: opt-in, country, fix, network, then cooldown.
 */
package com.eltatec.app.data.community

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import com.eltatec.app.data.setupDriverAid
import com.eltatec.app.engine.EngineHolder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.EControlStandIn
import standin.MimitStandIn
import standin.MineturStandIn
import standin.OverpassStandIn
import standin.RoulezEcoStandIn
import standin.StandInServer
import standin.TankerKoenigStandIn

/** The official fuel price feeds, each against its stand-in, and the refresher that picks one by country. */
@RunWith(RobolectricTestRunner::class)
class FuelPriceTest {
    /**
     * The Robolectric application, used both to build repositories and to grant permissions and
     * reach system services.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every server serve has started, so stop can shut them all; JUnit runs the After hook even
     * when an assertion fails.
     */
    private val servers = mutableListOf<StandInServer>()

    /**
     * The property must be set before the matching fetcher is called, so that fetcher asks this
     * server; path is appended to the server URL, as with the Overpass interpreter path below.
     */
    private fun serve(property: String, server: StandInServer, path: String = ""): StandInServer {
        servers += server.start()
        System.setProperty(property, server.url + path)
        return server
    }

    @After
    fun stop() = servers.forEach { it.stop() }

    /** The stored prices whose key starts with [source], by key. */
    private fun prices(repo: CommunityRepository, source: String) =
        repo.poiStatesNear(47.0, 8.0, 3_000_000.0, setOf(PoiStateType.FUEL_PRICE)).filter { it.deviceId.startsWith(source) }
            .associate { it.deviceId to JSONObject(it.payload).let { p -> assertEquals(it.deviceId.substringAfterLast(':'), p.getString("fuel")); p.getDouble("price") } }

    /**
     * The 3,000,000 m radius that prices uses around 47, 8 reaches Lyon, Vienna, Madrid and Berlin
     * alike, so the rows of earlier countries stay in the query and only the key prefix keeps them
     * apart.
     */
    @Test
    fun eachFeedStoresThePricesOfItsStationsAround() = runBlocking {
        // AppSettings lives as long as the process, so each flag this test relies on is set here
        // rather than assumed from defaults.
        AppSettings.communityEnabled = true
        // A named database file, so these rows are kept apart from the database that
        // CommunityRepository.get opens in the refresher test.
        val repo = CommunityRepository(app, "fuel.db")

        // France's feed is nationwide: every station of the country, its fuel names mapped.
        serve("eltatec.fuel.fr.url", RoulezEcoStandIn())
        // The French feed takes no position: all ten rows over three station ids come from one
        // call, with no radius applied.
        assertTrue(OfficialFuelPriceFetcher(repo).refreshIfStaleFr(force = true))
        assertEquals(
            mapOf(
                "datagov:69003001:diesel_b7" to 1.689, "datagov:69003001:e95" to 1.799, "datagov:69003001:e10" to 1.759,
                "datagov:69003001:sp98" to 1.859, "datagov:69003001:lpg" to 0.999, "datagov:69002002:diesel_b7" to 1.679,
                "datagov:69002002:e10" to 1.749, "datagov:69002002:e85" to 0.879, "datagov:75012003:diesel_b7" to 1.729,
                "datagov:75012003:sp98" to 1.899,
            ),
            prices(repo, "datagov:"),
        )

        // Austria: the two Vienna stations, not Graz; DIE, SUP and GAS each asked.
        serve("eltatec.fuel.at.url", EControlStandIn())
        // Austria is asked around a point, so the result depends on the coordinates: stations 1001
        // and 1002 give five rows, because 1002 has no LPG price.
        assertTrue(OfficialFuelPriceFetcherAT(repo).refreshAround(48.2082, 16.3738))
        assertEquals(
            mapOf(
                "econtrol:1001:diesel_b7" to 1.629, "econtrol:1001:e95" to 1.689, "econtrol:1001:lpg" to 1.099,
                "econtrol:1002:diesel_b7" to 1.619, "econtrol:1002:e95" to 1.669,
            ),
            prices(repo, "econtrol:"),
        )

        // Spain: the two Madrid stations within 25 km, not Toledo; unsold fuels ("") give no row.
        serve("eltatec.fuel.es.url", MineturStandIn())
        // Eight rows in all: four fuels at station 4375 and four at 4376.
        assertTrue(OfficialFuelPriceFetcherES(repo).refreshAround(40.4168, -3.7038))
        assertEquals(
            mapOf(
                "minetur:4375:diesel_b7" to 1.459, "minetur:4375:diesel_xtl" to 1.529, "minetur:4375:e95" to 1.559,
                "minetur:4375:sp98" to 1.689, "minetur:4376:diesel_b7" to 1.449, "minetur:4376:e95" to 1.549,
                "minetur:4376:lpg" to 0.899, "minetur:4376:e85" to 0.999,
            ),
            prices(repo, "minetur:"),
        )

        // Germany: within 10 km of Berlin Mitte, not Spandau (14 km) nor Munich; a station without E10 has no E10 row.
        serve("eltatec.fuel.de.url", TankerKoenigStandIn())
        // The radius is in km here, and the return counts stations, 2, while the rows number 5
        // because each station stores one row per fuel it prices.
        assertEquals(2, TankerKoenigFetcher(repo).fetchAround(52.52, 13.405, 10.0))
        val de = prices(repo, "tankerkoenig:")
        assertEquals(5, de.size)
        // A delta of 0.0 requires the stored price to equal the literal exactly.
        assertEquals(1.719, de.getValue("tankerkoenig:51d4b55e-a095-1aa0-e100-80009459e03a:e10"), 0.0)
        assertEquals(1.789, de.getValue("tankerkoenig:005056ba-7cb6-1ed2-bceb-82ea369c0d2d:e95"), 0.0)
        assertEquals(1.649, de.getValue("tankerkoenig:005056ba-7cb6-1ed2-bceb-82ea369c0d2d:diesel_b7"), 0.0)

        // Italy: the fetcher's field separator is blank, so each CSV line is one field and no station is read.
        val mimit = serve("eltatec.fuel.it.registry.url", MimitStandIn(), "/anagrafica_impianti_attivi.csv")
        System.setProperty("eltatec.fuel.it.prices.url", mimit.url + "/prezzo_alle_8.csv")
        // A false return and no mimit: rows go together, as with the true returns and stored rows
        // of the other countries.
        assertFalse(OfficialFuelPriceFetcherIT(repo).refreshAround(45.4642, 9.19))
        assertTrue(prices(repo, "mimit:").isEmpty())

        // Offline, no feed is asked.
        AppSettings.offlineMode = true
        // The servers are still running, so the zero and the false come from the offline setting
        // and not from an endpoint that cannot be reached.
        assertEquals(0, TankerKoenigFetcher(repo).fetchAround(52.52, 13.405, 10.0))
        assertFalse(OfficialFuelPriceFetcherES(repo).refreshAround(40.4168, -3.7038))
        // Put back so that later tests in the same process run with live feeds.
        AppSettings.offlineMode = false
    }

    /**
     * Parses an inline document with no server in between, so only the XML rules are checked: fuel
     * name mapping, the price unit, station coordinates and what survives a broken tail.
     */
    @Test
    fun franceKeepsKnownFuelsInEurosAtPlacedStations() {
        // Station 1 keeps four of its six prices, since AdBlue is not a known fuel and SP98 at
        // 1859 is in thousandths. Station 2 has an empty latitude, and the stray prix outside any
        // pdv belongs to no station. Station 3 keeps its E10 even though the document breaks right
        // after it.
        val xml = """<?xml version="1.0" encoding="UTF-8"?><pdv_liste>
            <pdv id="1" latitude="4576010" longitude="485950"><prix nom="Gazole B7" valeur="1.689"/><prix nom="sans plomb 95-E5" valeur="1.799"/>
              <prix nom="GPL-C" valeur="0.999"/><prix nom="Gazole paraffinique" valeur="1.899"/><prix nom="AdBlue" valeur="0.9"/>
              <prix nom="SP98" valeur="1859"/></pdv>
            <pdv id="2" latitude="" longitude="485950"><prix nom="Gazole" valeur="1.6"/></pdv>
            <prix nom="Gazole" valeur="1.5"/>
            <pdv id="3" latitude="4576010" longitude="485950"><prix nom="E10" valeur="1.7"/><broken"""
        // The repository is only there to build the fetcher; the parsed rows are compared by
        // deviceId in document order.
        val rows = OfficialFuelPriceFetcher(CommunityRepository(app, "fr.db")).parseInstantaneXmlStream(xml.byteInputStream())
        // Unknown names and prices in thousandths are dropped, a station without coordinates is skipped, and a broken
        // document keeps what came before the fault.
        assertEquals(
            listOf("datagov:1:diesel_b7", "datagov:1:e95", "datagov:1:lpg", "datagov:1:diesel_xtl", "datagov:3:e10"),
            rows.map { it.deviceId },
        )
        // The latitude attribute 4576010 is read as 45.7601, that is, degrees times 100,000.
        assertEquals(45.7601, rows[0].lat, 1e-9)
    }

    @Test
    fun refresherGatesOnOptInCountryFixAndCooldown() = runBlocking {
        // The refresher is made once per process, here by an earlier test's driving pipeline: this test's application
        // gets its own.
        FuelPriceRefresher::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        val refresher = FuelPriceRefresher.get(app)
        AppSettings.communityEnabled = false
        // Either setting being off gives OPTED_OUT, here before any country is remembered or any
        // fix is supplied.
        assertEquals(FuelPriceRefresher.Result.OPTED_OUT, refresher.refreshNow())
        AppSettings.communityEnabled = true
        AppSettings.showStationInfo = false
        assertEquals(FuelPriceRefresher.Result.OPTED_OUT, refresher.refreshNow())
        AppSettings.showStationInfo = true

        Telemetry.rememberCountry("ch")
        // A country with no feed stops at UNAVAILABLE_HERE, while de gets past this gate and on to
        // the fix check.
        assertEquals(FuelPriceRefresher.Result.UNAVAILABLE_HERE, refresher.refreshNow())
        Telemetry.rememberCountry("de")
        // With the driver aid cleared the refresher has no position to ask around, so it answers
        // NO_FIX.
        EngineHolder.driverAidOrNull = null
        assertEquals(FuelPriceRefresher.Result.NO_FIX, refresher.refreshNow())

        // A fix through the driver aid's GPS feed: Germany's feed answers, then the day's cooldown holds.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The road data around the fix asks the Overpass stand-in, not a public mirror.
        serve("eltatec.overpass.url", OverpassStandIn(), "/api/interpreter")
        // Built after the permission grant and the Overpass property, so the aid starts with both
        // in place and its road lookups go to the local server.
        val aid = setupDriverAid(app, MainScope(), EngineHolder.engine)
        val lm = app.getSystemService(LocationManager::class.java)
        // The GPS provider must be enabled before the location is simulated, and idling the main
        // looper delivers that update before the refresher is asked.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.405 })
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing listens on port 1 of loopback, so the request fails. The OK that follows shows
        // that a failed fetch does not start the cooldown.
        System.setProperty("eltatec.fuel.de.url", "http://127.0.0.1:1/json/list.php")
        assertEquals(FuelPriceRefresher.Result.NETWORK_ERROR, refresher.refreshNow())
        serve("eltatec.fuel.de.url", TankerKoenigStandIn())
        assertEquals(FuelPriceRefresher.Result.OK, refresher.refreshNow())
        // Any timestamp above zero shows that the successful refresh was recorded.
        assertTrue(refresher.lastRefreshAtFlow.value > 0L)
        // The same five German rows as in the fetcher test, read within 10,000 m of the fix
        // through the repository that get opens.
        assertEquals(5, CommunityRepository.get(app).poiStatesNear(52.52, 13.405, 10_000.0, setOf(PoiStateType.FUEL_PRICE)).size)
        // Called straight after OK, the refresher refuses by cooldown instead of fetching again.
        assertEquals(FuelPriceRefresher.Result.COOLDOWN, refresher.refreshNow())
        // Stops the aid so its location updates end with the test.
        aid.stop()
    }
}
