/*
 * Plain value types for one cell of road data. A tile holds its bounds, its fetch time and lists
 * of schools, road segments, points of interest and junctions, each keyed by its OSM id. None of
 * these types has logic of its own, so whatever reads or writes tiles works on these fields
 * directly.
 */
package com.eltatec.app.data

/**
 * One 0.02° cell of OSM data as Overpass gave it and [OsmTileCache] keeps it: the roads with their
 * geometry and tags, schools, alert and nearby POIs, and motorway junctions. Points are [lat, lon].
 */
data class OsmTile(
    val id: String,
    val minLat: Double,
    val maxLat: Double,
    val minLon: Double,
    val maxLon: Double,
    val fetchedAt: Long,
    val schools: List<OsmSchool>,
    val roads: List<OsmRoadSegment>,
    val pois: List<OsmPoi> = emptyList(),
    val junctions: List<OsmJunction> = emptyList(),
)

data class OsmSchool(
    val osmId: Long,
    val lat: Double,
    val lon: Double,
    val name: String?,
)

/**
 * highway holds an OSM class string, such as motorway or a _link variant, which is the key that
 * SpeedProfile.forHighway takes.
 */
data class OsmRoadSegment(
    val osmId: Long,
    val maxSpeedKmh: Int?,
    val name: String?,
    val highway: String,
    val geometry: List<DoubleArray>,
    val toll: Boolean,
    val operator: String?,
    val maxHeightM: Float?,
    val maxWeightT: Float?,
    val destination: List<String>,
    val destinationRef: List<String>,
    val destinationLanes: List<List<String>>,
    val turnLanes: List<Set<String>>,
    val exitTo: String?,
)

/** The charging details come only from Overpass; the tile file does not keep them. */
data class OsmPoi @JvmOverloads constructor(
    val osmId: Long,
    val lat: Double,
    val lon: Double,
    val kind: PoiKind,
    val name: String? = null,
    val brand: String? = null,
    val capacity: Int? = null,
    val unbarriered: Boolean = false,
    val maxPowerKw: Int? = null,
    val bayCount: Int? = null,
    val chargingNetwork: String? = null,
)

/** Stored by name in the tile files. */
enum class PoiKind {
    /**
     * Tiles store these constants by name, so renaming a constant breaks the match with tiles
     * already stored. Adding a new constant leaves the existing names unchanged.
     */
    SPEED_CAMERA, TRAFFIC_SIGNAL, LEVEL_CROSSING, STOP_SIGN, DANGEROUS_CURVE,
    FUEL_STATION, CHARGING_STATION, PARKING_FREE, SERVICES, TOILETS,
}

/**
 * A motorway junction as a single point; its labels are nullable and may all be absent.
 */
data class OsmJunction(
    val osmId: Long,
    val lat: Double,
    val lon: Double,
    val ref: String?,
    val name: String?,
    val exitTo: String?,
)
