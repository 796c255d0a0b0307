/*
 * Groups the places found near a fix into four lists, each empty by default, so NearbyPois() shows
 * none.
 */
package com.eltatec.app.engine

/** Nearest places around the fix by section, nearest first. */
data class NearbyPois(
    val fuel: List<NearbyPoi> = emptyList(),
    val parking: List<NearbyPoi> = emptyList(),
    val services: List<NearbyPoi> = emptyList(),
    val charging: List<NearbyPoi> = emptyList(),
)

data class NearbyPoi(
    val name: String,
    val distanceM: Int,
    val lat: Double,
    val lon: Double,
)
