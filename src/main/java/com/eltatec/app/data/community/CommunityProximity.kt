/*
 * Chooses what to put in front of the driver as the car moves: one engine picks another user's
 * road report to ask about, the other the nearest fuel or charging station for a price panel. On
 * each call, both read nearby rows from CommunityRepository, keep only those inside a cone ahead
 * of the heading through isAhead, and take the closest. Each engine keeps in-memory sets of what
 * has already been answered or dismissed, and skips those later. The methods are synchronized so
 * these sets and the current alert change one call at a time.
 */
package com.eltatec.app.data.community

import org.json.JSONObject
import java.util.Locale
import kotlin.math.abs

/** Whether B lies ahead of a car at A heading [bearingDeg] (any way when the heading is unknown, or when B is close). */
private fun isAhead(lat: Double, lon: Double, bearingDeg: Float?, bLat: Double, bLon: Double, distanceM: Double): Boolean {
    if (bearingDeg == null || distanceM < NEXT_TO_M) return true
    // Takes the shorter way round the circle. With a bearing of 350 and a heading of 10, diff is
    // 340 and the shorter way is 20, which is within 60, so B is ahead. A bearing of 100 with the
    // same heading gives 90, so B is not ahead.
    val diff = abs(bearingTo(lat, lon, bLat, bLon) - bearingDeg) % 360.0
    return minOf(diff, 360.0 - diff) <= AHEAD_DEG
}

/**
 * Half-width of the cone counted as ahead: 60 degrees either side of the heading, 120 in all.
 */
private const val AHEAD_DEG = 60.0
private const val NEXT_TO_M = 100.0

/**
 * Asks the driver to confirm the others' reports: the nearest one ahead that this device has not voted on nor been
 * asked about, and that the community has not voted away.
 */
class CommunityProximityEngine(private val repo: CommunityRepository) {
    data class PendingApproach(val reportLocalId: Long, val type: ReportType, val distanceM: Int)

    /**
     * Held only in memory, so a new engine asks again about a report the driver closed without
     * voting.
     */
    private val answered = mutableSetOf<Long>()

    /**
     * Drops the device's own reports, those it has voted on, those already prompted in this
     * engine's life, and those with more down than up votes (a tie is still asked). It then keeps
     * the nearest report ahead within 600 m. The distance is truncated, so 87.9 m gives 87.
     */
    @Synchronized
    fun approachAt(lat: Double, lon: Double, bearingDeg: Float?): PendingApproach? =
        repo.reportsNear(lat, lon, APPROACH_RADIUS_M)
            .filter { !it.own && it.myVote == null && it.localId !in answered && it.downVotes <= it.upVotes }
            .map { it to metresBetween(lat, lon, it.lat, it.lon) }
            .filter { (r, d) -> isAhead(lat, lon, bearingDeg, r.lat, r.lon, d) }
            .minByOrNull { it.second }
            ?.let { (r, d) -> PendingApproach(r.localId, r.type, d.toInt()) }

    /** The driver answered or closed the prompt: it is not asked again. */
    @Synchronized
    fun answered(approach: PendingApproach) {
        answered += approach.reportLocalId
    }

    companion object {
        const val APPROACH_RADIUS_M = 600.0
    }
}

/**
 * The fuel or charging station ahead, for the station panel: its prices, its distance and when it was first shown.
 * An alert goes after [SHOW_MS], or when dismissed, and its station is not shown again.
 */
class FuelStationProximityEngine(private val repo: CommunityRepository) {
    data class FuelPrice(val fuel: FuelKind, val priceEur: Double)

    data class PendingFuelAlert(
        val stationKey: String,
        val type: PoiStateType,
        val stateJson: String,
        val fuelPrices: List<FuelPrice>,
        val distanceM: Int,
        val lat: Double,
        val lon: Double,
        val firstShownAt: Long,
    )

    /**
     * The alert last returned. It is kept so that a repeat call for the same station keeps its
     * first-shown time, and so that dismiss knows which station to retire.
     */
    private var current: PendingFuelAlert? = null
    /**
     * Keys of dismissed stations, in the same rounded "lat,lon" form the grouping uses. They are
     * never removed, so a station is shown at most once per engine.
     */
    private val done = mutableSetOf<String>()

    @Synchronized
    fun alertAt(lat: Double, lon: Double, bearingDeg: Float?, now: Long = System.currentTimeMillis()): PendingFuelAlert? {
        // Expiry is checked before choosing, so once 60 s have passed the shown station joins
        // done, and this same call already moves on to another station.
        current?.let { if (now - it.firstShownAt >= SHOW_MS) dismiss() }
        // A station's rows (one per fuel) share its position.
        val stations = repo.poiStatesNear(lat, lon, ALERT_RADIUS_M, STATION_TYPES)
            .groupBy { String.format(Locale.ROOT, "%.5f,%.5f", it.lat, it.lon) }
            .filterKeys { it !in done }
        // Rows are grouped by position rounded to five decimals (about a metre of latitude), and
        // the nearest group ahead wins. When there is none, the pair falls back to two nulls so
        // the destructuring still works.
        val (key, rows) = stations.entries
            .map { it.key to it.value }
            .filter { (_, rows) -> isAhead(lat, lon, bearingDeg, rows[0].lat, rows[0].lon, metresBetween(lat, lon, rows[0].lat, rows[0].lon)) }
            .minByOrNull { (_, rows) -> metresBetween(lat, lon, rows[0].lat, rows[0].lon) }
            ?: (null to null)
        // Having no station ahead clears the current alert without marking it done, so that
        // station can come back on a later call.
        if (key == null || rows == null) {
            current = null
            return null
        }
        // Type, payload and position come from the station's most recently reported row, whatever
        // its type.
        val latest = rows.maxBy { it.reportedAt }
        // A price row counts only if its payload parses and names a known fuel with a finite,
        // positive price. distinctBy keeps the first row of each fuel in the repository's order,
        // and the sort follows FuelKind's declared order.
        val prices = rows.filter { it.type == PoiStateType.FUEL_PRICE }.mapNotNull { row ->
            val json = runCatching { JSONObject(row.payload) }.getOrNull() ?: return@mapNotNull null
            val fuel = FuelKind.fromWireId(json.optString("fuel")) ?: return@mapNotNull null
            json.optDouble("price").takeIf { it.isFinite() && it > 0.0 }?.let { FuelPrice(fuel, it) }
        }.distinctBy { it.fuel }.sortedBy { it.fuel }
        // A different station starts its own timer at now, and the station it replaces is not
        // added to done.
        val shownAt = current?.takeIf { it.stationKey == key }?.firstShownAt ?: now
        return PendingFuelAlert(
            key, latest.type, latest.payload, prices, metresBetween(lat, lon, latest.lat, latest.lon).toInt(), latest.lat, latest.lon, shownAt,
        ).also { current = it }
    }

    /** The driver closed the panel, or its time ran out. */
    @Synchronized
    fun dismiss() {
        current?.let { done += it.stationKey }
        current = null
    }

    companion object {
        const val ALERT_RADIUS_M = 1_500.0
        /** As long as the panel's countdown ring. */
        const val SHOW_MS = 60_000L
        /**
         * Only rows of these types form a station, so other states, such as STATION_CLOSED, never
         * bring up the panel on their own.
         */
        private val STATION_TYPES = setOf(PoiStateType.FUEL_PRICE, PoiStateType.CHARGING_AVAILABILITY, PoiStateType.CHARGING_PRICE)
    }
}
