/*
 * Listens to osmdroid scroll and zoom events and writes the map's current center into the two
 * picked-coordinate states, so Compose code reading them recomposes with the new location.
 */
package com.eltatec.app.ui.screens

import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.views.MapView
import androidx.compose.runtime.MutableState

// Keeps the picked coordinates in sync with the map center while the user pans or zooms.
class MapPickStepListener(
    private val mapView: MapView,
    private val pickedLat: MutableState<Double>,
    private val pickedLon: MutableState<Double>
) : MapListener {
    override fun onScroll(event: ScrollEvent?): Boolean {
        // Both handlers ignore the event and read the map center, so scrolling and zooming update
        // the picked point identically.
        val center = mapView.mapCenter
        setPickedLat(pickedLat, center.latitude)
        setPickedLon(pickedLon, center.longitude)
        return false
    }

    override fun onZoom(event: ZoomEvent?): Boolean {
        val center = mapView.mapCenter
        setPickedLat(pickedLat, center.latitude)
        setPickedLon(pickedLon, center.longitude)
        return false
    }
}
