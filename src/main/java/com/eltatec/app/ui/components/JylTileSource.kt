/*
 * Gives every osmdroid map in the app the same tile source, through resolve().
 */
package com.eltatec.app.ui.components

import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.tilesource.TileSourceFactory

/** The tile source of the app's osmdroid maps: OpenStreetMap's standard tiles. */
object JylTileSource {
    fun resolve(): ITileSource = TileSourceFactory.MAPNIK
}
