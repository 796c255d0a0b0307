/*
 * Downloads an offline map pack through the settings pages against a server started by
 * OverpassStandIn, whose URL reaches the app through the eltatec.overpass.url system property.
 * awaitText polls because the download runs off the main thread, and it settles the host between
 * checks. The test checks the Wi-Fi-only gate first, then reads the pack back through new
 * OsmTileCache instances and removes it. tearDown stops the server, clears the property and sets
 * the Wi-Fi-only setting back to true.
 */
package com.eltatec.app.ui

import com.eltatec.app.AppHost
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.OsmTileCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.OverpassStandIn

/** The offline packs as the settings' "Data & offline" page opens them, against the Overpass stand-in. */
@RunWith(RobolectricTestRunner::class)
class OfflinePacksTest {
    private val host = AppHost.launch()
    private val overpass = OverpassStandIn().start().also { System.setProperty("eltatec.overpass.url", it.url + "/api/interpreter") }

    @After
    fun tearDown() {
        overpass.stop()
        System.clearProperty("eltatec.overpass.url")
        AppSettings.offlineDownloadWifiOnly = true
    }

    /** Settles until [text] shows, while the tiles download off the main thread. */
    private fun awaitText(text: String) {
        // 300 tries 100 ms apart give up to about 30 s before it fails with the texts then on
        // screen.
        repeat(300) {
            if (host.texts().contains(text)) return
            Thread.sleep(100)
            host.settle()
        }
        throw AssertionError("\"$text\" never showed; on screen: ${host.texts()}")
    }

    @Test
    fun areaAroundTheFixIsDownloadedForOfflineUseAndRemoved() {
        // The pack is taken around this fix, and its label later begins with the fix rounded to
        // 48.85, 2.35.
        host.activity.engine.updateGpsPosition(48.8487, 2.3500)
        host.tap("More actions")
        host.tap("Settings")
        host.tap("Data & offline")
        host.tap("Offline packs")
        // Robolectric's network is mobile: with "Download on Wi-Fi only" on, nothing is fetched.
        host.tap("Download the area around you")
        awaitText("Waiting for Wi-Fi (Download on Wi-Fi only is on)")
        assertTrue(host.texts().contains("No offline pack yet"))

        AppSettings.offlineDownloadWifiOnly = false
        host.tap("Download the area around you")
        awaitText("Area downloaded")
        // A fresh cache, with no live tiles, reads the area's tiles from the pack.
        val school = OsmTileCache(host.activity).tileIdFor(48.8487, 2.3500)
        assertEquals("Rue des Ecoles", OsmTileCache(host.activity).get(school)!!.roads.first().name)
        assertTrue(host.texts().toString(), host.texts().any { it.startsWith("48.85, 2.35") })

        // Removing the pack leaves no tile for the point and zero pinned bytes.
        host.tap("Remove")
        assertNull(OsmTileCache(host.activity).get(school))
        assertEquals(0L, OsmTileCache(host.activity).pinnedTotalSizeBytes())
        assertTrue(host.texts().contains("No offline pack yet"))
    }
}
