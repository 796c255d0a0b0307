/*
 * Checks the road data path. RoadContextProvider takes a fix and gets the surrounding tile from
 * OsmTileCache or from OsmOverpassClient, whose endpoint a system property points at
 * OverpassStandIn. It publishes the road context, nearby places and data status as flows, and the
 * first test pipes those flows into EltaTecManager through the two collectors. The work runs on
 * background threads, so the tests poll with await, and tearDown puts back the global AppSettings
 * values that the tests change.
 */
package com.eltatec.app.data

import com.eltatec.app.EltaTecApp
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.engine.RoadAlertState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.OverpassStandIn
import standin.StandInServer
import java.io.File
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
class RoadDataTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var overpass: StandInServer? = null

    /** The Overpass stand-in, with the client's URL setting pointed at it. */
    private fun overpassStandIn() = OverpassStandIn().start().also {
        overpass = it
        // The client reads this property for its endpoint; tearDown clears it so later tests don't
        // point at a stopped server.
        System.setProperty("eltatec.overpass.url", it.url + "/api/interpreter")
    }

    @After
    fun tearDown() {
        overpass?.stop()
        System.clearProperty("eltatec.overpass.url")
        AppSettings.offlineMode = false
        AppSettings.schoolAlertsEnabled = true
    }

    /** The road data is worked out on IO threads: waits up to 30 s for [get] to give a value. */
    private fun <T> await(what: String, get: () -> T?): T {
        // Polls every 50 ms and returns the first non-null value; the deadline uses wall time, not
        // Robolectric's clock.
        val until = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < until) {
            get()?.let { return it }
            Thread.sleep(50)
        }
        fail("no $what")
        // fail always throws, but Kotlin sees it as returning Unit, so this line gives the body an
        // end that the compiler accepts as T.
        error("unreachable")
    }

    @Test
    fun fixOnAStandInRoadGivesItsLimitNameAndNearestAlertToTheEngine() {
        overpassStandIn()
        val road = RoadContextProvider(app)
        val engine = EltaTecManager()
        val feeds = CoroutineScope(Dispatchers.Default)
        // Both collectors run on Dispatchers.Default until feeds is cancelled, pushing each
        // published value into the engine, whose renderState the asserts read.
        feeds.launch { road.context.collect(RoadContextCollector(road, engine)) }
        feeds.launch { road.nearby.collect(NearbyPoisCollector(engine)) }
        try {
            // Rue des Ecoles eastbound at 30 km/h, 50 m from the school.
            road.onFix(48.8487, 2.3500, 30f, 105f)
            val state = await("road context") { engine.renderState.value.takeIf { it.roadName != null } }
            assertEquals("Rue des Ecoles", state.roadName)
            assertEquals(30, state.speedLimitKmh)
            val alert = state.roadAlert!!
            assertEquals(RoadAlertState.Kind.SCHOOL, alert.kind)
            assertEquals("Sainte-Marie", alert.placeName)
            // The range leaves room around the 50 m between the fix and the school.
            assertTrue(alert.distanceM!! in 30..70)

            // Once the tile is cached, the next fix (at most one per 750 ms) lists the places around it.
            Thread.sleep(800)
            road.onFix(48.8487, 2.3500, 30f, 105f)
            val pois = await("nearby places") { engine.renderState.value.nearbyPois.takeIf { it.fuel.isNotEmpty() } }
            assertEquals("TotalEnergies", pois.fuel.first().name)
        } finally {
            // These calls sit in finally, so the collectors and the provider are stopped even when
            // an assertion fails.
            feeds.cancel()
            road.shutdown()
        }
    }

    @Test
    fun tileIsCachedOnDiskAndReadBackOfflineWhileMissingTilesQueue() {
        val server = overpassStandIn()
        val cache = OsmTileCache(app)
        // tileIdFor names the tile that holds a coordinate, and tileBbox gives that tile's bounds
        // back, so a tile can be fetched or built for any point.
        val rn7 = cache.tileIdFor(48.6962, 2.3935)
        // fetchTile goes to the server set above; the !! fails the test if no tile comes back.
        val tile = runBlocking { OsmOverpassClient(appContext = app).fetchTile(cache, rn7) }!!
        // The tile keeps the bbox that its id gives (minLat, maxLat, minLon, maxLon).
        assertEquals(cache.tileBbox(rn7).toList(), listOf(tile.minLat, tile.maxLat, tile.minLon, tile.maxLon))
        cache.put(tile)
        // With the server down and offline mode on, anything the provider finds must come from the
        // copy put into the cache.
        server.stop()
        AppSettings.offlineMode = true
        // Once the geocoder says France, the camera zone there outranks the crossing, which is what is read here.
        AppSettings.cameraAlertsEnabled = false
        val road = RoadContextProvider(app)
        try {
            // RN7 southbound at 70 km/h, 140 m before the level crossing: from disk, with no network.
            road.onFix(48.6962, 2.39352, 70f, 165f)
            val ctx = await("road context") { road.context.value.takeIf { it.currentRoadName != null } }
            assertEquals("Route Nationale 7", ctx.currentRoadName)
            assertEquals(80, ctx.speedLimitKmh)
            assertEquals(RoadAlert.Kind.LEVEL_CROSSING, ctx.alert?.kind)
            assertEquals("Level crossing", ctx.alert?.label)
            assertEquals(DataStatus.AVAILABLE, road.dataStatus.value)
            // The four neighbours it would prefetch wait in the offline queue.
            await("queued neighbours") { road.overpass.diagnosticSnapshot()["offline_queue_size"].takeIf { it == 4 } }
        } finally {
            road.shutdown()
        }
    }

    @Test
    fun speedLimitFallsBackToTheCountrysProfileByRoadClass() {
        // A profile is found by country code alone or by country name alone; when both are null or
        // unknown there is none.
        assertEquals(80, findSpeedProfile(null, "fr")?.forHighway("unclassified"))
        assertEquals(120, findSpeedProfile("Suisse", null)?.forHighway("motorway_link"))
        // No general limit on German motorways: the class default applies.
        assertNull(findSpeedProfile("Deutschland", "DE")!!.forHighway("motorway"))
        assertEquals(130, RoadContextProvider.defaultSpeedForHighway("motorway"))
        assertNull(findSpeedProfile("Narnia", "NA"))
        assertNull(findSpeedProfile(null, null))
    }

    @Test
    fun schoolOutranksACameraWhichComesNextWhenSchoolAlertsAreOff() {
        AppSettings.offlineMode = true
        val cache = OsmTileCache(app)
        val id = cache.tileIdFor(48.011, 2.005)
        val b = cache.tileBbox(id)
        val avenue = OsmRoadSegment(
            1, null, "Avenue Test", "residential", listOf(doubleArrayOf(48.011, 2.002), doubleArrayOf(48.011, 2.016)),
            false, null, null, null, emptyList(), emptyList(), emptyList(), emptyList(), null,
        )
        // The tile goes straight into the cache and offline mode is on, so this hand-made data is
        // all the provider sees.
        cache.put(OsmTile(id, b[0], b[1], b[2], b[3], System.currentTimeMillis(),
            schools = listOf(OsmSchool(2, 48.0113, 2.005, "Jules Ferry")), roads = listOf(avenue),
            pois = listOf(OsmPoi(3, 48.011, 2.0055, PoiKind.SPEED_CAMERA))))
        val road = RoadContextProvider(app)
        try {
            // Eastbound at 50 km/h: both lie within the 139 m alert radius.
            road.onFix(48.011, 2.004, 50f, 90f)
            val first = await("alert") { road.context.value.alert }
            assertEquals(RoadAlert.Kind.SCHOOL, first.kind)
            assertEquals("Jules Ferry", first.placeName)

            AppSettings.schoolAlertsEnabled = false
            // This waits past the 750 ms gap, so the repeated fix is taken rather than skipped.
            Thread.sleep(800)
            road.onFix(48.011, 2.004, 50f, 90f)
            // The filter waits out the school alert, which may still be the published value.
            val next = await("camera alert") { road.context.value.alert?.takeIf { it.kind != RoadAlert.Kind.SCHOOL } }
            assertEquals(RoadAlert.Kind.SPEED_CAMERA, next.kind)
            assertEquals("Speed camera", next.label)
            // Worked example: the camera lies 0.0015° of longitude east of the fix at 48.011°,
            // which is about 0.0015 × 111,320 × cos 48.011° ≈ 112 m, inside 100..125.
            assertTrue(next.distanceM in 100..125)
        } finally {
            road.shutdown()
        }
    }

    @Test
    fun cacheTrimsOldestTilesToItsLimitKeepsPinnedOnesAndDropsMemoryCopiesOnLowMemory() {
        val cache = OsmTileCache(app)
        val dir = File(app.cacheDir, "osm")
        // Eleven 1 MB tiles, oldest first, against the 10 MB limit.
        val old = List(11) { i ->
            File(dir, "v3_0_$i.json").apply {
                // setLength gives each file a length of 1 MB, and the modified times rise with i,
                // so file 0 is the oldest.
                RandomAccessFile(this, "rw").use { it.setLength(1L shl 20) }
                setLastModified(1_000_000L * (i + 1))
            }
        }
        AppSettings.cacheSizeLimitMb = 10
        fun tile(id: String) = cache.tileBbox(id).let { b ->
            OsmTile(id, b[0], b[1], b[2], b[3], 1L, listOf(OsmSchool(1, b[0], b[2], "X")), emptyList())
        }
        cache.putPinned(tile("v3_5_5"), "alps")
        cache.put(tile("v3_6_6"))

        // Eleven 1 MB files plus the two new tiles exceed 10 MB. Dropping only the oldest would
        // leave ten files plus the new tiles, still over the limit, so the two oldest go and
        // old[2] stays.
        assertTrue(cache.diskUsageBytes() <= 10L shl 20)
        assertFalse(old[0].exists() || old[1].exists())
        assertTrue(old[2].exists() && File(dir, "v3_6_6.json").exists())
        (app as EltaTecApp).onLowMemory()
        assertEquals(0, cache.diagnosticSnapshot()["mem_count"])
        assertEquals(tile("v3_5_5"), cache.get("v3_5_5"))
    }
}
