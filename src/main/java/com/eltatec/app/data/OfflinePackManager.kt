/*
 * A region is a square of tiles centred on one tile and is listed in a preferences string set once
 * its download starts. download fetches each tile the pinned cache lacks and pins what arrives,
 * while remove drops the listing and the pinned tiles. Sizes and the centre come from the cache's
 * own bookkeeping and tile bounds.
 */
package com.eltatec.app.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Offline packs: the OSM data tiles of the area around a point, fetched ahead through [OsmOverpassClient] and kept
 * as a pinned region of [OsmTileCache], which the cache limit never trims and the road data falls back to.
 * A region is named after its centre tile; the downloaded ones are remembered in their own preferences.
 */
class OfflinePackManager(context: Context) {
    private val appContext = context.applicationContext
    private val cache = OsmTileCache(appContext)
    private val client = OsmOverpassClient(appContext = appContext)
    private val prefs = appContext.getSharedPreferences("offline_packs", Context.MODE_PRIVATE)

    enum class Outcome { DONE, INCOMPLETE, WAITING_FOR_WIFI }

    /** The region whose centre tile holds (lat, lon). */
    fun regionIdFor(lat: Double, lon: Double): String = cache.tileIdFor(lat, lon)

    /** The tiles of a region: its centre tile and the [RADIUS_TILES] rings around it. */
    private fun tileIds(regionId: String): List<String> {
        // Indexes 0 and 1 are taken as latitudes and 2 and 3 as longitudes, and their means give
        // the centre.
        val bbox = cache.tileBbox(regionId)
        val lat = (bbox[0] + bbox[1]) / 2
        val lon = (bbox[2] + bbox[3]) / 2
        val step = OsmTileCache.TILE_STEP_DEG
        // Offsets of whole tiles from the centre: with RADIUS_TILES at 1 that gives 3 × 3 = 9 ids,
        // row by row.
        return (-RADIUS_TILES..RADIUS_TILES).flatMap { dLat ->
            (-RADIUS_TILES..RADIUS_TILES).map { dLon -> cache.tileIdFor(lat + dLat * step, lon + dLon * step) }
        }
    }

    /** The downloaded regions, by name. */
    fun regions(): List<String> = prefs.getStringSet(KEY_REGIONS, emptySet())!!.sorted()

    fun sizeBytes(regionId: String) = cache.pinnedRegionSizeBytes(regionId)

    fun totalSizeBytes() = cache.pinnedTotalSizeBytes()

    /** Where the region's centre is, for its name on screen. */
    fun centre(regionId: String): Pair<Double, Double> =
        cache.tileBbox(regionId).let { (it[0] + it[1]) / 2 to (it[2] + it[3]) / 2 }

    /**
     * Fetches the region's missing tiles, one by one as the client's throttle allows, reporting (done, total).
     * With "Download on Wi-Fi only" set, nothing is fetched off Wi-Fi.
     */
    suspend fun download(regionId: String, onProgress: (Int, Int) -> Unit = { _, _ -> }): Outcome {
        if (AppSettings.offlineDownloadWifiOnly && !onWifi()) return Outcome.WAITING_FOR_WIFI
        // The region is listed before any fetch, so an interrupted or incomplete download stays
        // listed and can be run again; a new set is stored rather than the one preferences
        // returned being edited.
        prefs.edit().putStringSet(KEY_REGIONS, regions().toSet() + regionId).apply()
        val tiles = tileIds(regionId)
        var missing = 0
        tiles.forEachIndexed { i, tileId ->
            if (!cache.pinnedHas(tileId, regionId)) {
                val tile = client.fetchTile(cache, tileId)
                if (tile != null) cache.putPinned(tile, regionId) else missing++
            }
            // Progress counts every tile, fetched or not: 9 tiles report (1, 9) through (9, 9).
            onProgress(i + 1, tiles.size)
        }
        // Two failed fetches out of nine give INCOMPLETE, and the seven tiles that arrived stay
        // pinned.
        return if (missing == 0) Outcome.DONE else Outcome.INCOMPLETE
    }

    /** Deletes the region's tiles; returns how many files went. */
    fun remove(regionId: String): Int {
        // The region is unlisted first, then the cache forgets its pinned tiles.
        prefs.edit().putStringSet(KEY_REGIONS, regions().toSet() - regionId).apply()
        return cache.forgetPinnedRegion(regionId)
    }

    private fun onWifi(): Boolean {
        // No connectivity service or no active network counts as not on Wi-Fi, so a Wi-Fi-only
        // download waits.
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) } ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    companion object {
        /** One ring of tiles around the centre: 3 × 3 tiles, about 6.6 km north to south. */
        const val RADIUS_TILES = 1
        private const val KEY_REGIONS = "regions"
    }
}
