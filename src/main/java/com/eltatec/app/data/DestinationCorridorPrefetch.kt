/*
 * Walks a straight line from the car to the destination in half-tile steps and collects distinct
 * tile ids in the order met, up to the cap. On the IO dispatcher it then fetches each tile that is
 * not already cached and stores what arrives. Only one corridor runs at a time, because start
 * cancels the previous job first and the fetch loop checks for cancellation between tiles.
 */
package com.eltatec.app.data

import android.content.Context
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Fetches the tiles between the car and the active destination ahead of time, nearest first, so the
 * road data is on disk before the car gets there (and when the network drops on the way).
 */
object DestinationCorridorPrefetch {
    /** About 130 km of a straight corridor; the rest comes as the car moves on. */
    private const val MAX_TILES = 60

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** Replaces any corridor being fetched. */
    fun start(
        ctx: Context,
        lat: Double,
        lon: Double,
        destLat: Double,
        destLon: Double,
        cache: OsmTileCache,
        overpass: OsmOverpassClient,
    ) {
        cancelAll()
        scope.launch {
            // Half a tile per step, so the line never skips a tile it crosses.
            val steps = ceil(max(abs(destLat - lat), abs(destLon - lon)) / (OsmTileCache.TILE_STEP_DEG / 2)).toInt()
            val tileIds = LinkedHashSet<String>()
            for (i in 0..steps) {
                // When the car is at the destination there are 0 steps, f stays 0 instead of 0/0,
                // and only the car's tile is taken.
                val f = if (steps == 0) 0.0 else i.toDouble() / steps
                tileIds += cache.tileIdFor(lat + (destLat - lat) * f, lon + (destLon - lon) * f)
                if (tileIds.size >= MAX_TILES) break
            }
            for (tileId in tileIds) {
                if (!isActive) break
                if (cache.get(tileId) != null) continue
                // A failed fetch returns null and is skipped, with no retry in this pass.
                overpass.fetchTile(cache, tileId)?.let { cache.put(it) }
            }
        }
    }

    fun cancelAll() {
        // Cancels the running jobs but not the scope, so a later start can still launch.
        scope.coroutineContext.cancelChildren()
    }
}
