/*
 * Value types that the road-data side hands on: the context of the latest fix, the single alert
 * chosen for it, nearby places by section, and the data status. MissedTilesQueue is the only
 * mutable piece. It keeps failed tile ids in insertion order so they can be retried one at a time
 * from several threads.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.RoadAlertState

/** What the road data says about the last fix; empty until a tile is there. */
data class RoadContext(
    val speedLimitKmh: Int? = null,
    val alert: RoadAlert? = null,
    val currentRoadName: String? = null,
    val locality: String? = null,
    val country: String? = null,
    val countryCode: String? = null,
    val isTollRoad: Boolean = false,
    val tollOperator: String? = null,
    val isHighway: Boolean = false,
    val currentDestinations: List<String> = emptyList(),
    val currentDestinationRefs: List<String> = emptyList(),
    val currentTurnLanes: List<Set<String>> = emptyList(),
    val currentDestinationLanes: List<List<String>> = emptyList(),
    val nextJunction: NextJunctionInfo? = null,
)

/** The one alert picked for a fix; [placeName] is a school or camera name, or a clearance's height. */
data class RoadAlert(
    val kind: Kind,
    val distanceM: Int,
    val limitKmh: Int?,
    val label: String,
    val placeName: String? = null,
) {
    /**
     * Each name must also exist in RoadAlertState.Kind, because toRenderKind looks it up by name
     * and valueOf throws on a name it does not have.
     */
    enum class Kind {
        SCHOOL, SPEED_CAMERA, HEIGHT_LIMIT, LEVEL_CROSSING, DANGEROUS_CURVE, STOP_SIGN, TRAFFIC_SIGNAL, WEIGHT_LIMIT, OVERSPEED;

        /** The dashboard's kind of the same name. */
        fun toRenderKind(): RoadAlertState.Kind = RoadAlertState.Kind.valueOf(name)
    }
}

/** Places around the fix by section, nearest first. */
data class NearbyPoiSnapshot(
    val fuel: List<NearbyPoiEntry> = emptyList(),
    val parking: List<NearbyPoiEntry> = emptyList(),
    val services: List<NearbyPoiEntry> = emptyList(),
    val charging: List<NearbyPoiEntry> = emptyList(),
)

data class NearbyPoiEntry(
    val name: String,
    val distanceM: Int,
    val lat: Double,
    val lon: Double,
)

/** Whether the road data of the current tile is there, on its way, or could not be had. */
enum class DataStatus { AVAILABLE, LOADING, UNAVAILABLE }

/** Tiles whose fetch failed, retried one per fix in the order they failed; a failed retry goes to the back. */
class MissedTilesQueue {
    /**
     * A LinkedHashSet keeps the order of failure and ignores a second record of the same id, so a
     * tile is never queued twice.
     */
    private val tiles = LinkedHashSet<String>()

    @Synchronized fun record(tileId: String) {
        tiles.add(tileId)
    }

    /**
     * next only peeks: the id stays first until acknowledge or requeue moves it.
     */
    @Synchronized fun next(): String? = tiles.firstOrNull()

    /**
     * An id that is not queued is ignored.
     */
    @Synchronized fun acknowledge(tileId: String) {
        tiles.remove(tileId)
    }

    /**
     * Removing first is needed, because adding an id already present would leave it in its old
     * place. With a, b, c queued, requeue(a) gives b, c, a.
     */
    @Synchronized fun requeue(tileId: String) {
        tiles.remove(tileId)
        tiles.add(tileId)
    }
}
