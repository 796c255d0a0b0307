package com.eltatec.app.engine

import com.eltatec.app.data.NextJunctionInfo

/**
 * Render-ready snapshot of the GPS/HUD values the UI binds to,
 * bundled so every emission is one consistent state.
 */
data class GpsRenderState(
    val speedKmh: Float = 0f,
    val speedLimitKmh: Int? = null,
    val roadAlert: RoadAlertState? = null,
    val roadName: String? = null,
    val locality: String? = null,
    val country: String? = null,
    /** Average speed in km/h. */
    val averageSpeedKmh: Float = 0f,
    val speedHistory: List<Float> = emptyList(),

    val weatherEmoji: String? = null,
    val weatherTempC: Int? = null,
    val weatherWindKmh: Int? = null,
    val isRaining: Boolean = false,
    val weatherCode: Int? = null,
    val isTollRoad: Boolean = false,
    val tollOperator: String? = null,
    val tollDistanceKm: Float = 0f,
    val tollEstimatedCost: Float? = null,
    val tollIsPrecise: Boolean = false,
    val tollPreciseSegments: Int = 0,
    val tollAheadDistanceM: Int? = null,
    val tollAheadName: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,

    // Whether the current road is treated as a highway.
    val isHighway: Boolean = false,
    /** Country code of the current GPS fix, or null. */
    val countryCode: String? = null,
    /** Destinations for the current leg of the route. Empty when
     *  there are none. */
    val currentDestinations: List<String> = emptyList(),
    /** Short route refs for the current leg. */
    val currentDestinationRefs: List<String> = emptyList(),
    // Turn-lane configuration: each entry is the set of direction
    // tokens for the lane at that index. Empty when unknown.
    val currentTurnLanes: List<Set<String>> = emptyList(),
    val nextJunction: NextJunctionInfo? = null,
    val altitudeM: Double = 0.0,
    val gForce: Float = 0f,
    // Signed lateral force in g.
    val gLateral: Float = 0f,
    // Direction of travel in degrees, or null when unknown.
    val bearingDeg: Float? = null,
    /** Nearest POIs around the current fix. */
    val nearbyPois: NearbyPois = NearbyPois(),
    /** Distance driven this trip in km. */
    val tripDistanceKm: Float = 0f,
    /** Time at which the current rest-break alert became active.
     *  Null when no alert is in progress. */
    val restAlertActiveSinceMs: Long? = null,
    /** Time of the last valid GPS fix, or null. */
    val lastValidFixAtMs: Long? = null,
)
