/*
 * Tests CommunityRepository, CommunitySync and ChargingStationRefresher against servers whose URLs
 * go into system properties, and checks the category tables. Two repositories on separate
 * databases, a.db and b.db, act as two devices that meet only through CommunityServer. Time moves
 * through the main looper's idleFor, which the clocks of the instrumented packages follow, so
 * expiry and tile age can be tested without waiting.
 */
package com.eltatec.app.data.community

import android.os.Looper
import androidx.compose.ui.graphics.Color
import com.eltatec.app.data.AppSettings
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.ChargingStationServer
import standin.CommunityServer
import standin.StandInServer
import java.time.Duration

/**
 * The repository, the sync with another device through the community stand-in, and the categories. Their packages
 * are instrumented so that their clock is Robolectric's, which the tests move on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.eltatec.app.data.community", "standin"])
class CommunityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val servers = mutableListOf<StandInServer>()

    private fun serve(property: String, server: StandInServer) {
        // Started servers are kept in the list so stop can shut them all down after the test.
        servers += server.start()
        System.setProperty(property, server.url)
    }

    @After
    fun stop() = servers.forEach { it.stop() }

    /**
     * Moves the main looper, and with it the instrumented clock, forward by d and runs whatever
     * falls due.
     */
    private fun advance(d: Duration) = shadowOf(Looper.getMainLooper()).idleFor(d)

    @Test
    fun syncSendsReportsAndVotesAndExpiryPurges() = runBlocking {
        serve(CommunitySync.URL_PROPERTY, CommunityServer())
        AppSettings.communityEnabled = true
        val mine = CommunityRepository(app, "a.db")
        val other = CommunityRepository(app, "b.db")
        val contributions = mutableListOf<Result<Long>>()
        // The hook receives the same Result that createReport returns.
        mine.onContribution = { contributions += it }
        val id = mine.createReport(ReportType.ROADWORKS, 45.7600, 4.8400).getOrThrow()
        assertEquals(listOf(Result.success(id)), contributions)
        // runOnceAround returns a count; here it is 1, for the one report sent from around its own
        // position.
        assertEquals(1, CommunitySync(mine).runOnceAround(45.76, 4.84))
        // A device far away pulls nothing.
        assertEquals(0, CommunitySync(other).runOnceAround(48.85, 2.35))
        assertEquals(1, CommunitySync(other).runOnceAround(45.75, 4.85))
        val seen = other.reportsNear(45.76, 4.84, 100.0).single()
        assertEquals(ReportType.ROADWORKS, seen.type)
        // A pulled report is marked as not own.
        assertFalse(seen.own)

        other.voteOnReport(seen.localId, false)
        CommunitySync(other).runOnceAround(45.75, 4.85)
        CommunitySync(mine).runOnceAround(45.76, 4.84)
        // The down vote reaches mine only after other pushes and mine pulls, in that order.
        assertEquals(0 to 1, mine.reportsNear(45.76, 4.84, 100.0).single().let { it.upVotes to it.downVotes })
        // A changed vote takes the first back; an up vote renews the report's life.
        advance(Duration.ofHours(6))
        other.voteOnReport(seen.localId, true)
        CommunitySync(other).runOnceAround(45.75, 4.85)
        CommunitySync(mine).runOnceAround(45.76, 4.84)
        val renewed = mine.reportsNear(45.76, 4.84, 100.0).single()
        assertEquals(1 to 0, renewed.upVotes to renewed.downVotes)
        // seen holds the expiry from before the up vote, so a later expiry shows the renewal.
        assertTrue(renewed.expiresAt > seen.expiresAt)

        // Thirteen hours after the renewing vote, purgeExpired removes the report.
        advance(Duration.ofHours(13))
        assertEquals(1, mine.purgeExpired())
        assertTrue(mine.reportsNear(45.76, 4.84, 100.0).isEmpty())
        // Other's sync now exchanges nothing either.
        assertEquals(0, CommunitySync(other).runOnceAround(45.75, 4.85))
    }

    @Test
    fun syncNeedsTheOptIn() = runBlocking {
        serve(CommunitySync.URL_PROPERTY, CommunityServer())
        val mine = CommunityRepository(app, "a.db")
        // A POI state whose payload is an empty JSON object is enough to have something to send.
        mine.createPoiState(PoiStateType.PARKING_SATURATION, 45.76, 4.84, "{}")
        AppSettings.communityEnabled = false
        // With the opt-in off nothing is sent, and the same unsent state goes out once it is
        // turned on.
        assertEquals(0, CommunitySync(mine).runOnceAround(45.76, 4.84))
        AppSettings.communityEnabled = true
        assertEquals(1, CommunitySync(mine).runOnceAround(45.76, 4.84))
    }

    @Test
    fun chargingStationsAroundArePulledIntoStationStates() = runBlocking {
        serve(ChargingStationRefresher.URL_PROPERTY, ChargingStationServer())
        AppSettings.communityEnabled = true
        val repo = CommunityRepository.get(app)
        // Three stations lie around the position, and each becomes a CHARGING_AVAILABILITY row
        // found by its deviceId.
        assertEquals(3, ChargingStationRefresher.get(app).refreshAround(45.76, 4.84))
        val near = repo.poiStatesNear(45.76, 4.84, 5_000.0, setOf(PoiStateType.CHARGING_AVAILABILITY))
        val confluence = JSONObject(near.single { it.deviceId == "charging:fr-lyon-confluence" }.payload)
        assertEquals("TotalEnergies", confluence.getString("network"))
        assertEquals(0.49, confluence.getDouble("price_kwh"), 1e-9)
        assertEquals(150, confluence.getInt("kw"))
        // A second pull replaces the rows by their key.
        ChargingStationRefresher.get(app).refreshAround(45.76, 4.84)
        // The count drops from 3 to 2, so rows from the first pull that the second pull lacks
        // don't stay.
        assertEquals(2, repo.poiStatesNear(45.76, 4.84, 5_000.0, setOf(PoiStateType.CHARGING_AVAILABILITY)).size)
    }

    @Test
    fun tilesAndPulledRows() {
        val repo = CommunityRepository(app, "a.db")
        // A tile that was never fetched is due; once marked it isn't, until the mark is older than
        // DAY.
        assertTrue(repo.shouldFetchTile(0.001, 0.001, DAY))
        repo.markTileFetched(0.001, 0.001)
        assertFalse(repo.shouldFetchTile(0.001, 0.001, DAY))
        // The feeds' two sentinels are different tiles.
        assertTrue(repo.shouldFetchTile(0.002, 0.002, DAY))
        // 25 hours is past DAY, so the tile is due again and purgeStaleTiles drops it as the one
        // stale mark.
        advance(Duration.ofHours(25))
        assertTrue(repo.shouldFetchTile(0.001, 0.001, DAY))
        assertEquals(1, repo.purgeStaleTiles(DAY))

        // Every row shares the key "econtrol:42:e10", so a later pull replaces the earlier row
        // rather than adding one.
        fun row(price: Double) = CommunityPoiState(
            0L, "econtrol:42:e10", PoiStateType.FUEL_PRICE, null, 47.0, 15.0, 0L, System.currentTimeMillis() + DAY, "econtrol",
            """{"fuel":"e10","price":$price}""", 2,
        )
        repo.applyPulledPois(listOf(row(1.71)))
        repo.applyPulledPois(listOf(row(1.69)))
        assertEquals("""{"fuel":"e10","price":1.69}""", repo.poiStatesNear(47.0, 15.0, 10.0, setOf(PoiStateType.FUEL_PRICE)).single().payload)
        assertEquals(FuelKind.E10, FuelKind.fromWireId(FuelKind.E10.wireId))
        // Empty or unknown wire ids give null rather than a default kind.
        assertNull(FuelKind.fromWireId(""))
        assertNull(FuelKind.fromWireId("kerosene"))
    }

    @Test
    fun categoriesListTheirItemsWithTheirIcons() {
        val categories = CommunityCategoriesKt.getCOMMUNITY_CATEGORIES()
        // Four families, in this order, with their item counts.
        assertEquals(listOf("traffic" to 8, "road" to 7, "nature" to 6, "stations" to 8), categories.map { it.id to it.items.size })
        assertEquals(Color(0xFFEF5350), categories[0].color)
        val accident = CommunityCategoriesKt.categoryItemFor(ReportType.ACCIDENT)!!
        assertEquals("comm_accident" to "Filled.CarCrash", accident.labelKey to accident.icon.real.name)
        assertEquals("Filled.Hotel", CommunityCategoriesKt.categoryItemFor(ReportType.REST_AREA_FULL)!!.icon.real.name)
        assertEquals(Color(0xFFFFA726), CommunityCategoriesKt.categoryItemFor(ReportType.REST_AREA_FULL)!!.color)
        assertEquals("Filled.PowerOff", CommunityCategoriesKt.categoryItemFor(PoiStateType.CHARGING_OUT_OF_ORDER)!!.icon.real.name)
        assertEquals("Filled.LocalGasStation", CommunityCategoriesKt.categoryItemFor(PoiStateType.FUEL_PRICE)!!.icon.real.name)
        // Every type has its item, and its family.
        assertTrue(ReportType.entries.all { CommunityCategoriesKt.categoryItemFor(it)?.type == it })
        assertTrue(PoiStateType.entries.all { CommunityCategoriesKt.familyIdFor(it) == "stations" })
        assertEquals("nature", CommunityCategoriesKt.familyIdFor(ReportType.FOG))
    }

    private companion object {
        /**
         * One day in milliseconds, 86,400,000.
         */
        const val DAY = 24L * 60 * 60 * 1000
    }
}
