/*
 * Defines the shared types of the community feature: report and station-state kinds, fuels with
 * the ids their JSON carries, the menu categories built from these, and the report and
 * station-state rows the repository reads and writes. The two geometry helpers at the end let the
 * proximity engines and the repository measure how far, and in which direction, a stored position
 * lies from the car. The price table supplies a charging price when a station's own data has none.
 */
package com.eltatec.app.data.community

import androidx.compose.ui.graphics.Color
import unnamed.VectorIcon
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** What a driver can report on the road; the categories group them. */
enum class ReportType {
    TRAFFIC_JAM, ACCIDENT, ROAD_CLOSED, STOPPED_VEHICLE, WRONG_WAY_DRIVER, EMERGENCY_VEHICLE, PROTEST_BLOCKAGE,
    REST_AREA_FULL, ROADWORKS, POTHOLE, DEBRIS, DAMAGED_BARRIER, BROKEN_TRAFFIC_LIGHT, FLOODING, OIL_SPILL,
    ANIMAL_HAZARD, FOG, ICE_RISK, SNOW_ON_ROAD, STRONG_WIND, SMOKE_POLLUTION,
}

/** The state of a station or a car park, reported or pulled from a feed. */
enum class PoiStateType {
    CHARGING_AVAILABILITY, CHARGING_OUT_OF_ORDER, CHARGING_PRICE, FUEL_PRICE, FUEL_OUT_OF_STOCK,
    HYDROGEN_AVAILABILITY, PARKING_SATURATION, STATION_CLOSED,
}

/** A fuel, by the id that price payloads carry in their "fuel" key. */
enum class FuelKind {
    DIESEL_B7, DIESEL_XTL, SP98, E95, E10, E85, LPG;

    /**
     * The id is the enum name in lower case, so DIESEL_B7 is written into payloads as diesel_b7
     * and read back from that same string.
     */
    val wireId: String get() = name.lowercase()

    /**
     * The match is exact and case-sensitive: "sp98" finds SP98, but "SP98" finds nothing.
     */
    companion object {
        /** Null for a blank or unknown id, as a payload without a fuel gives. */
        fun fromWireId(id: String): FuelKind? = entries.firstOrNull { it.wireId == id }
    }
}

/**
 * A group in the reporting menu, holding the report and station-state entries listed under it,
 * each with its own label key, icon and colour.
 */
data class CommunityCategory(
    val id: String,
    val labelKey: String,
    val icon: VectorIcon,
    val color: Color,
    val items: List<CommunityCategoryItem>,
) {
    // The Java calls Kotlin's synthetic constructor (packed colour, then a null marker), which javac cannot see.
    constructor(id: String, labelKey: String, icon: VectorIcon, color: Long, items: List<CommunityCategoryItem>, marker: Nothing?) :
        this(id, labelKey, icon, Color(color.toULong()), items)
}

/** An entry of a category's menu: a road report or a station state (constructed from the Java as CommunityCategory is). */
sealed class CommunityCategoryItem {
    abstract val labelKey: String
    abstract val icon: VectorIcon
    abstract val color: Color

    data class Report(val type: ReportType, override val labelKey: String, override val icon: VectorIcon, override val color: Color) :
        CommunityCategoryItem() {
        constructor(type: ReportType, labelKey: String, icon: VectorIcon, color: Long, marker: Nothing?) :
            this(type, labelKey, icon, Color(color.toULong()))
    }

    data class Poi(val type: PoiStateType, override val labelKey: String, override val icon: VectorIcon, override val color: Color) :
        CommunityCategoryItem() {
        constructor(type: PoiStateType, labelKey: String, icon: VectorIcon, color: Long, marker: Nothing?) :
            this(type, labelKey, icon, Color(color.toULong()))
    }
}

/**
 * A station or car-park state. [deviceId] is the row key (a feed's `source:station:fuel`, or a community state's
 * own key): a later row with the same key replaces the earlier. [payload] is JSON (fuel and price, or the charging
 * data).
 */
data class CommunityPoiState(
    val id: Long = 0L,
    val deviceId: String,
    val type: PoiStateType,
    val osmNodeId: Long?,
    val lat: Double,
    val lon: Double,
    val reportedAt: Long,
    val expiresAt: Long,
    val submittedBy: String,
    val payload: String,
    val trustFactor: Int,
)

/** A community report, this device's or pulled from the server, with its votes. */
data class CommunityReport(
    val localId: Long,
    val uid: String,
    val type: ReportType,
    val lat: Double,
    val lon: Double,
    val createdAt: Long,
    val expiresAt: Long,
    val upVotes: Int,
    val downVotes: Int,
    val own: Boolean,
    /** This device's vote: true up, false down, null none. */
    val myVote: Boolean?,
)

/** Pay-as-you-go prices of the big charging networks, for a station that reports none. */
object ChargingPaygTariffs {
    // €/kWh for a driver without a subscription; the network name is matched by its start, any case.
    private val paygEurPerKwh = listOf(
        "ionity" to 0.69, "fastned" to 0.69, "tesla" to 0.57, "allego" to 0.59, "electra" to 0.49,
        "totalenergies" to 0.59, "izivia" to 0.55, "shell recharge" to 0.62, "ewiva" to 0.69, "endesa" to 0.49,
    )

    /**
     * Trims and lowercases the network name, then takes the first table entry that the name starts
     * with. For example, "  Tesla Supercharger " becomes "tesla supercharger" and gives 0.57.
     * "Shell" alone matches nothing, because the entry is "shell recharge". A null, blank or
     * unlisted name gives null.
     */
    fun paygPriceKwh(network: String?): Double? {
        val name = network?.trim()?.lowercase()?.takeIf { it.isNotEmpty() } ?: return null
        return paygEurPerKwh.firstOrNull { name.startsWith(it.first) }?.second
    }
}

/** Haversine distance in metres. */
internal fun metresBetween(latA: Double, lonA: Double, latB: Double, lonB: Double): Double {
    val dLat = Math.toRadians(latB - latA)
    val dLon = Math.toRadians(lonB - lonA)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(latA)) * cos(Math.toRadians(latB)) * sin(dLon / 2).pow(2)
    // 1.2742E7 is twice the Earth's mean radius of 6,371 km, which folds the haversine's factor of
    // 2 into the constant. For two identical points, a is 0 and the result is 0 m.
    return atan2(sqrt(a), sqrt(1 - a)) * 1.2742E7
}

/** Initial bearing from A to B in degrees, 0 to 360. */
internal fun bearingTo(latA: Double, lonA: Double, latB: Double, lonB: Double): Double {
    val p1 = Math.toRadians(latA)
    val p2 = Math.toRadians(latB)
    val dLon = Math.toRadians(lonB - lonA)
    val y = sin(dLon) * cos(p2)
    val x = cos(p1) * sin(p2) - sin(p1) * cos(p2) * cos(dLon)
    // atan2 gives -180 to 180 degrees; adding 360 and taking the remainder maps that onto 0 to
    // 360, so due west (-90) comes out as 270 and due north stays 0.
    return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
}
