/*
 * Works out trip toll costs from a tariff table bundled with the app. TollPairesRepository parses
 * the JSON once, on first use, and builds both the station list and a pair-to-tariff map that
 * works in both directions. TollDetector calls it on each fix on a toll road and remembers the
 * last station passed. When the car reaches a different station, TollDetector adds that pair's
 * price for the vehicle class to a running total exposed as a flow. reset must run between trips,
 * or the first station of the new trip pairs with the last station of the old one.
 */
package com.eltatec.app.data

import android.location.Location
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject
import kotlin.math.abs

/** A toll station ("gare de péage") of the tariff table. */
data class TollGare(val id: String, val name: String, val operator: String?, val lat: Double, val lon: Double)

/** The toll station nearest to the car, how far, and whether the car heads towards it. */
data class NearbyGare(val gare: TollGare, val distanceM: Int, val approaching: Boolean)

/**
 * The toll stations and the tariffs between pairs of them, by vehicle class (1 car, 2 van or camper, 3 and 4
 * trucks, 5 motorcycle), from the table shipped with the app (toll_paires.json beside this class).
 */
object TollPairesRepository {
    /**
     * Parsed once, on the first lookup of any kind; the resource must be present, or that first
     * access throws.
     */
    private val table by lazy {
        JSONObject(TollPairesRepository::class.java.getResourceAsStream("toll_paires.json")!!.bufferedReader().use { it.readText() })
    }

    /**
     * An empty operator string becomes null, so observe does not filter out that station by
     * operator.
     */
    private val gares: List<TollGare> by lazy {
        val a = table.getJSONArray("gares")
        (0 until a.length()).map { a.getJSONObject(it) }.map {
            TollGare(it.getString("id"), it.getString("name"), it.optString("operator").ifEmpty { null }, it.getDouble("lat"), it.getDouble("lon"))
        }
    }

    /** "from>to" to the euros of each class; a pair costs the same both ways. */
    private val tariffs: Map<String, List<Float>> by lazy {
        val a = table.getJSONArray("paires")
        (0 until a.length()).map { a.getJSONObject(it) }.flatMap { p ->
            val eur = p.getJSONArray("eur").let { e -> (0 until e.length()).map { e.getDouble(it).toFloat() } }
            // Both directions go into the map, so a pair listed once answers either order; if a
            // pair appears twice, toMap keeps the later entry.
            listOf("${p.getString("from")}>${p.getString("to")}" to eur, "${p.getString("to")}>${p.getString("from")}" to eur)
        }.toMap()
    }

    /** The nearest station within [radiusM]; with no heading known, the car counts as approaching it. */
    fun findNearbyGare(lat: Double, lon: Double, bearingDeg: Float?, radiusM: Int): NearbyGare? {
        // distanceBetween writes the distance in metres to [0] and the initial bearing from the
        // car to the station to [1].
        val result = FloatArray(2)
        return gares.map { g ->
            Location.distanceBetween(lat, lon, g.lat, g.lon, result)
            Triple(g, result[0], result[1])
        }.filter { it.second <= radiusM }.minByOrNull { it.second }?.let { (g, dist, towards) ->
            val off = abs(((towards - (bearingDeg ?: towards)) % 360f + 540f) % 360f - 180f)
            // Within PASSED_M, a station counts as approaching whatever the heading, so a station
            // just passed is still reported.
            NearbyGare(g, dist.toInt(), dist < PASSED_M || off <= AHEAD_DEG)
        }
    }

    /** The toll between two stations for [vehicleClass], or null when the table has no such pair. */
    fun tariff(fromId: String, toId: String, vehicleClass: Int): Float? =
        tariffs["$fromId>$toId"]?.getOrNull(vehicleClass - 1)

    private const val AHEAD_DEG = 60f
    private const val PASSED_M = 50f
}

/**
 * The toll of the trip: each toll station passed on a toll road is matched with the one passed before it, and
 * the pair's tariff for the vehicle class is added. The total is null until a pair matches.
 */
class TollDetector {
    /**
     * Stays null, not zero, until the first pair matches, so callers can tell "no match yet" apart
     * from a real total.
     */
    private val _preciseTotalEur = MutableStateFlow<Float?>(null)
    val preciseTotalEur: StateFlow<Float?> = _preciseTotalEur.asStateFlow()

    private val _matchedSegmentCount = MutableStateFlow(0)
    val matchedSegmentCount: StateFlow<Int> = _matchedSegmentCount.asStateFlow()

    /** The last station passed since the trip started. */
    private var lastGare: TollGare? = null

    /**
     * observe and reset share lastGare and both flows, so both methods synchronize on the
     * instance.
     */
    @Synchronized
    fun observe(lat: Double, lon: Double, isTollRoad: Boolean, tollOperator: String?, vehicleClass: Int) {
        if (!isTollRoad) return
        // The heading is passed as null, so any station within PASS_RADIUS_M counts, and the
        // approaching flag plays no part here.
        val gare = TollPairesRepository.findNearbyGare(lat, lon, null, PASS_RADIUS_M)?.gare ?: return
        // A station of another operator belongs to a road beside this one.
        if (tollOperator != null && gare.operator != null && !gare.operator.equals(tollOperator, ignoreCase = true)) return
        // The station is remembered even when no tariff follows, so the next pair starts from it;
        // repeated fixes near the same station return at the id check and add nothing.
        val from = lastGare
        lastGare = gare
        if (from == null || from.id == gare.id) return
        // A pair missing from the table, or a vehicle class outside the tariff list (getOrNull),
        // adds nothing.
        val eur = TollPairesRepository.tariff(from.id, gare.id, vehicleClass) ?: return
        // Example: A to B at 3.20 € and then B to C at 5.10 € give 8.30 € and a count of 2.
        _preciseTotalEur.value = (_preciseTotalEur.value ?: 0f) + eur
        _matchedSegmentCount.value += 1
    }

    /** A new trip: no station passed and nothing to pay yet. */
    @Synchronized
    fun reset() {
        lastGare = null
        _preciseTotalEur.value = null
        _matchedSegmentCount.value = 0
    }

    private companion object {
        const val PASS_RADIUS_M = 150
    }
}
