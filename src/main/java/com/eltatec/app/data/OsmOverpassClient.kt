package com.eltatec.app.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicLong

/**
 * Fetches a single OSM tile from Overpass — specifically:
 *  - amenity=school                     as nodes and ways (centroid)
 *  - highway=speed_camera               as nodes (fixed cameras)
 *  - highway=traffic_signals            as nodes
 *  - railway=level_crossing             as nodes
 *  - highway=stop                       as nodes
 *  - hazard=curve* / warning=curve      as nodes or ways
 *  - amenity=fuel                       as nodes + ways
 *  - amenity=charging_station           as nodes + ways — EV chargers
 *  - amenity=parking + fee≠yes          as nodes + ways — free parking
 *  - highway=services                   as nodes + ways — motorway service areas
 *  - amenity=toilets                    as nodes — standalone toilets
 *  - highway=motorway|trunk|primary…    as ways + geometry + tags
 *  - highway=motorway_junction          as nodes
 *
 * Safeguards:
 *
 *  1. **Multi-endpoint retry** — when one Overpass mirror returns 429 /
 *     408 / 5xx or fails outright, we rotate to the next entry in
 *     [endpoints].
 *  2. **Global-timeout watchdog** — a hard deadline on the direct
 *     Overpass fetch in [fetchTile] (45 s, 90 s on a slow link). If
 *     exceeded, the tile goes to the offline queue and fetches enter
 *     **blackout** for [BLACKOUT_MS]. Calls inside the blackout window
 *     fast-fail without hitting the network.
 *  3. **Bounded response read** — the response body is read into a
 *     [StringBuilder] bounded to [MAX_RESPONSE_BYTES] (8 MB); anything
 *     larger aborts the read rather than exhausting the heap.
 *  4. **Backoff** — Retry-After is honoured verbatim when supplied;
 *     otherwise exponential backoff starting at [BASE_BACKOFF_MS].
 *  5. **Offline queue** — tiles that could not be fetched are kept in
 *     an in-memory ordered set; one of them is replayed through the
 *     shared proxy after each proxy hit.
 *
 * Before Overpass, a shared tile proxy is asked for the tile; after a
 * successful direct fetch the tile is pushed to it, fire-and-forget.
 * Both are skipped while the proxy key is blank.
 */
class OsmOverpassClient(
    private val endpoints: List<String> = System.getProperty("eltatec.overpass.url")?.let { listOf(it) } ?: DEFAULT_ENDPOINTS,
    private val userAgent: String = Telemetry.userAgent(),
    private val connectTimeoutMs: Int = 8_000,
    private val readTimeoutMs: Int = 25_000,
    private val appContext: Context? = null,
) {
    /** Time of the last Overpass request, used by [throttle]. */
    @Volatile private var lastRequestAtMs: Long = 0L

    private val throttleMutex = Mutex()

    /**
     * Index of the mirror that last answered. The next call starts
     * there so we don't keep re-discovering that an earlier mirror is
     * overloaded.
     */
    @Volatile private var currentEndpointIdx: Int = 0

    /**
     * When the watchdog fires or every mirror failed we set this to
     * `now() + BLACKOUT_MS`. Until that timestamp, every direct fetch
     * fast-fails, putting the tile in the offline queue instead of
     * generating network traffic.
     */
    @Volatile private var blackoutUntilMs: Long = 0L

    /** Tiles that could not be fetched, in insertion order, capped at 64. */
    private val offlineQueue = LinkedHashSet<String>()
    private val offlineLock = Any()

    /**
     * Fetches [tileId]: shared proxy first, then Overpass directly.
     * Returns null in offline mode, during blackout, on timeout or on
     * a parse failure.
     */
    suspend fun fetchTile(
        cache: OsmTileCache,
        tileId: String,
    ): OsmTile? = withContext(Dispatchers.IO) {
        // Offline mode: never touch the network; the tile waits in the
        // offline queue.
        if (AppSettings.offlineMode) {
            rememberOffline(tileId)
            return@withContext null
        }
        val bbox = try { cache.tileBbox(tileId) } catch (e: Throwable) { return@withContext null }

        totalFetches.incrementAndGet()

        // ── Try the shared proxy first ───────────────────────────
        val fromProxy = fetchFromJylProxy(cache, tileId)
        if (fromProxy != null) {
            lastProxySuccessMs = System.currentTimeMillis()
            totalProxyHits.incrementAndGet()
            BugReporter.recordNetSuccess("overpass:proxy")
            // Still drain one offline-queue entry opportunistically — the
            // proxy path doesn't otherwise touch direct Overpass, so
            // without this the queue could sit pinned forever.
            try { maybeReplayOne(cache) } catch (e: Throwable) {}
            return@withContext fromProxy
        }

        // ── Direct Overpass with multi-endpoint + watchdog ───────
        val nowMs = System.currentTimeMillis()
        if (nowMs < blackoutUntilMs) {
            rememberOffline(tileId)
            return@withContext null
        }

        val slowLink = isSlowLink()
        val readTimeout = if (slowLink) SLOW_READ_TIMEOUT_MS else readTimeoutMs
        val effectiveTimeoutMs = if (slowLink) SLOW_GLOBAL_FETCH_TIMEOUT_MS else GLOBAL_FETCH_TIMEOUT_MS
        val body = buildQuery(
            minLat = bbox[0], maxLat = bbox[1],
            minLon = bbox[2], maxLon = bbox[3],
        )
        // Global watchdog over all mirrors and retries.
        val raw: String? = withTimeoutOrNull(effectiveTimeoutMs) {
            postWithRetry(body, readTimeoutMs = readTimeout)
        }
        if (raw == null) {
            lastFailureMs = System.currentTimeMillis()
            lastFailureReason = if (System.currentTimeMillis() < blackoutUntilMs) "all_mirrors_exhausted" else "global_timeout"
            totalFailures.incrementAndGet()
            if (System.currentTimeMillis() >= blackoutUntilMs) {
                blackoutUntilMs = System.currentTimeMillis() + BLACKOUT_MS
                Log.w(TAG, "Global fetch timeout for $tileId — blackout 30s")
            }
            rememberOffline(tileId)
            return@withContext null
        }
        lastDirectSuccessMs = System.currentTimeMillis()
        totalDirectHits.incrementAndGet()
        BugReporter.recordNetSuccess("overpass:direct")
        val tile: OsmTile = try {
            parse(tileId, bbox, raw)
        } catch (e: Throwable) {
            Log.w(TAG, "Parse failed for $tileId: ${e.message}")
            lastFailureMs = System.currentTimeMillis()
            lastFailureReason = "parse_error"
            return@withContext null
        }
        // ── Push to the shared proxy so others benefit. Fire-and-forget.
        uploadToJylProxy(tileId, cache.toJson(tile))
        return@withContext tile
    }

    private suspend fun maybeReplayOne(cache: OsmTileCache): OsmTile? {
        // Opportunistic offline queue drain. Only called from [fetchTile]
        // after a successful proxy hit, i.e. while the network is up.
        val replayCellKey = nextReplayTile() ?: return null
        return try {
            // Replay through the shared proxy only: a hit is stored, a miss goes back in the queue.
            fetchFromJylProxy(cache, replayCellKey)?.also { cache.put(it) }
                ?: run { rememberOffline(replayCellKey); null }
        } catch (e: Throwable) { null }
    }

    // ── Internals — multi-endpoint, watchdog, backoff ─

    /** Pop one tile out of the offline queue (cellKey). Prefers the
     *  entry pinned via [pinCurrentPositionForReplay] when it is still
     *  queued; otherwise the most recently queued entry. */
    private fun nextReplayTile(): String? = synchronized(offlineLock) {
        // Pinned priority entry first — taking it clears the marker so
        // it's not picked twice.
        val pinned = drainPriority
        if (pinned != null && offlineQueue.contains(pinned)) {
            offlineQueue.remove(pinned)
            drainPriority = null
            return@synchronized pinned
        }
        val latest = offlineQueue.lastOrNull()
        if (latest != null) offlineQueue.remove(latest)
        latest
    }

    @Volatile private var drainPriority: String? = null

    // Net health signals reported by [diagnosticSnapshot]: when the last
    // successful fetch happened (direct vs proxy), when the last failure
    // happened and why, and cumulative counters.
    @Volatile private var lastDirectSuccessMs: Long = 0L
    @Volatile private var lastProxySuccessMs: Long = 0L
    @Volatile private var lastFailureMs: Long = 0L
    @Volatile private var lastFailureReason: String = ""
    private val totalFetches = AtomicLong(0)
    private val totalProxyHits = AtomicLong(0)
    private val totalDirectHits = AtomicLong(0)
    private val totalFailures = AtomicLong(0)

    init {
        diagInstance = this
    }

    private fun ageOrNull(ts: Long, now: Long): Long? = if (ts == 0L) null else (now - ts).coerceAtLeast(0L)

    /**
     * Parses the leading number of a charging power tag (first non-blank
     * candidate that yields a plausible value) into whole kW, 3–400.
     */
    internal fun parseChargingKw(vararg raws: String): Int? {
        for (raw in raws) {
            if (raw.isBlank()) continue
            val cleaned = raw.trim().lowercase()
            val match = Regex("[0-9]+(?:[.,][0-9]+)?").find(cleaned) ?: continue
            var kw = match.value.replace(',', '.').toFloatOrNull() ?: continue
            // Scale down by 1000 depending on the unit and magnitude.
            if (!cleaned.contains("") && (cleaned.contains("") || kw > 400f)) {
                kw /= 1000f
            }
            val kwInt = kw.toInt()
            if (kwInt in 3..400) return kwInt
        }
        return null
    }

    /**
     * Normalises an OSM `maxweight` tag to tonnes. Takes the leading
     * number; it is divided by 1000 depending on the unit text and on
     * whether it exceeds 100. Blank or non-numeric input → null.
     */
    internal fun parseMaxWeight(raw: String): Float? {
        if (raw.isBlank()) return null
        val cleaned = raw.trim().lowercase()
        val match = Regex("""^[0-9]+(?:[.,][0-9]+)?""").find(cleaned) ?: return null
        val num = match.value.replace(',', '.').toFloatOrNull() ?: return null
        return if (cleaned.contains("") || (num > 100f && !cleaned.contains(""))) {
            num / 1000f
        } else {
            num
        }
    }

    // Converts an OSM `maxheight` tag to metres. A feet/inches form is
    // converted; otherwise the leading number is taken as is. Null if
    // not parsable.
    internal fun parseMaxHeight(raw: String): Float? {
        if (raw.isBlank()) return null
        val cleaned = raw.trim().lowercase()
        val feetInches = Regex("").matchEntire(cleaned)
        if (feetInches != null) {
            val f = feetInches.groupValues[1].toFloatOrNull() ?: return null
            val inch = feetInches.groupValues[2].toFloatOrNull() ?: 0f
            return f * 0.3048f + inch * 0.0254f
        }
        val match = Regex("""^[0-9]+(?:[.,][0-9]+)?""").find(cleaned) ?: return null
        return match.value.replace(',', '.').toFloatOrNull()
    }

    // Converts an OSM `maxspeed` tag to km/h or null:
    //  - "none" / "signals"      → null
    //  - "walk" / "FR:walk"      → 20
    //  - "FR:urban" → 50, "FR:rural" → 80, "FR:zone30" → 30,
    //    "FR:trunk" → 110, "FR:motorway" → 130
    //  - otherwise the leading digits, or a converted value (× 1.609)
    //    depending on the suffix.
    internal fun parseMaxSpeed(raw: String): Int? {
        if (raw.isBlank()) return null
        val cleaned = raw.trim().lowercase()
        return when (cleaned) {
            "none", "signals" -> null
            "fr:urban" -> 50
            "fr:rural" -> 80
            "fr:zone30" -> 30
            "fr:motorway" -> 130
            "fr:walk" -> 20
            "fr:trunk" -> 110
            "walk" -> 20
            else -> if (!cleaned.endsWith("")) {
                // Leading digits only.
                val digits = cleaned.takeWhile { it.isDigit() }
                digits.toIntOrNull()
            } else {
                cleaned.removeSuffix("").trim().toIntOrNull()?.let { (it * 1.609).toInt() }
            }
        }
    }

    @Throws(JSONException::class)
    private fun parse(cellKey: String, bbox: DoubleArray, raw: String): OsmTile {
        val root = JSONObject(raw)
        val elements = root.optJSONArray("elements") ?: return OsmTile(
            id = cellKey,
            minLat = bbox[0], minLon = bbox[2], maxLat = bbox[1], maxLon = bbox[3],
            fetchedAt = System.currentTimeMillis(),
            schools = emptyList(),
            roads = emptyList(),
        )

        val schools = mutableListOf<OsmSchool>()
        val roads = mutableListOf<OsmRoadSegment>()
        val pois = mutableListOf<OsmPoi>()
        val junctions = mutableListOf<OsmJunction>()
        for (i in 0 until elements.length()) {
            val el = elements.getJSONObject(i)
            val type = el.optString("type")
            val tags = el.optJSONObject("tags") ?: continue
            when {
                tags.optString("amenity") == "school" -> {
                    val pt = centroid(el) ?: continue
                    schools += OsmSchool(
                        osmId = el.optLong(""),
                        lat = pt.first,
                        lon = pt.second,
                        name = tags.optString("name").ifBlank { null },
                    )
                }
                // Fixed speed cameras / traffic lights / level crossings /
                // STOP signs / dangerous curves / fuel / charging / free
                // parking / services / toilets. Aggregated into one POI
                // list; the kind tells them apart.
                tags.optString("highway") == "speed_camera" -> {
                    val pt = centroid(el) ?: continue
                    pois += OsmPoi(el.optLong(""), pt.first, pt.second, PoiKind.SPEED_CAMERA,
                        name = tags.optString("name").ifBlank { null })
                }
                tags.optString("highway") == "traffic_signals"
                    && type == "node" -> {
                    val pt = centroid(el) ?: continue
                    pois += OsmPoi(el.optLong(""), pt.first, pt.second, PoiKind.TRAFFIC_SIGNAL)
                }
                tags.optString("railway") == "level_crossing" -> {
                    val pt = centroid(el) ?: continue
                    val barrier = tags.optString("crossing:barrier")
                    pois += OsmPoi(
                        el.optLong(""), pt.first, pt.second,
                        kind = PoiKind.LEVEL_CROSSING,
                        name = tags.optString("name").ifBlank { null },
                        unbarriered = barrier == "",
                    )
                }
                tags.optString("highway") == "stop" -> {
                    val pt = centroid(el) ?: continue
                    pois += OsmPoi(el.optLong(""), pt.first, pt.second, PoiKind.STOP_SIGN)
                }
                tags.optString("hazard") in listOf("curve", "curves", "turn", "dangerous_curve") ||
                tags.optString("warning") == "curve" -> {
                    val pt = centroid(el) ?: continue
                    pois += OsmPoi(
                        el.optLong(""), pt.first, pt.second,
                        kind = PoiKind.DANGEROUS_CURVE,
                        name = tags.optString("name").ifBlank { null },
                    )
                }
                tags.optString("amenity") == "fuel" -> {
                    val pt = centroid(el) ?: continue
                    pois += OsmPoi(
                        el.optLong(""), pt.first, pt.second,
                        kind = PoiKind.FUEL_STATION,
                        name = tags.optString("name").ifBlank { null },
                        brand = tags.optString("brand").ifBlank { null },
                    )
                }
                // ── EV charging stations ──
                tags.optString("amenity") == "charging_station" -> {
                    val pt = centroid(el) ?: continue
                    // kW from the output tags, bays from `capacity` or
                    // `socket:type2`, network (or operator) as network name.
                    val maxKw = parseChargingKw(
                        tags.optString("maxpower:output"),
                        tags.optString("charging_station:output"),
                        tags.optString("socket:type2:output"),
                        tags.optString("socket:type2_combo:output"),
                        tags.optString("socket:chademo:output"),
                    )
                    val bays = tags.optString("capacity").toIntOrNull()
                        ?: tags.optString("socket:type2").toIntOrNull()
                    val networkName = tags.optString("network").ifBlank { tags.optString("operator") }.ifBlank { null }
                    pois += OsmPoi(
                        osmId = el.optLong(""),
                        lat = pt.first, lon = pt.second,
                        kind = PoiKind.CHARGING_STATION,
                        name = tags.optString("name").ifBlank { null },
                        brand = tags.optString("brand").ifBlank { null },
                        maxPowerKw = maxKw,
                        bayCount = bays,
                        chargingNetwork = networkName,
                    )
                }
                // ── Free parking (paid parking is excluded by the query) ──
                tags.optString("amenity") == "parking"
                    && tags.optString("") != "yes" -> {
                    val pt = centroid(el) ?: continue
                    // Capacity = number of spaces.
                    val capacity = tags.optString("capacity").toIntOrNull()
                    pois += OsmPoi(
                        osmId = el.optLong(""),
                        lat = pt.first, lon = pt.second,
                        kind = PoiKind.PARKING_FREE,
                        name = tags.optString("name").ifBlank { null },
                        capacity = capacity,
                    )
                }
                // ── Motorway service area ──
                // We aggregate the service area as a single OsmPoi; its
                // sub-features keep their own entries from the handlers
                // above.
                tags.optString("highway") == "services" -> {
                    val pt = centroid(el) ?: continue
                    pois += OsmPoi(
                        osmId = el.optLong(""),
                        lat = pt.first, lon = pt.second,
                        kind = PoiKind.SERVICES,
                        name = tags.optString("name").ifBlank { null },
                    )
                }
                // ── Standalone toilets ──
                tags.optString("amenity") == "toilets" -> {
                    val pt = centroid(el) ?: continue
                    pois += OsmPoi(
                        osmId = el.optLong(""),
                        lat = pt.first, lon = pt.second,
                        kind = PoiKind.TOILETS,
                        name = tags.optString("name").ifBlank { null },
                    )
                }
                // Motorway junction nodes — exit number and signpost name
                // for the LaneGantryPanel.
                type == "node" && tags.optString("highway") == "motorway_junction" -> {
                    val lat = el.optDouble("lat", Double.NaN)
                    val lon = el.optDouble("lon", Double.NaN)
                    if (lat.isNaN() || lon.isNaN()) continue
                    junctions += OsmJunction(
                        osmId = el.optLong(""),
                        lat = lat,
                        lon = lon,
                        ref = tags.optString("ref").ifBlank { null },
                        name = tags.optString("name").ifBlank { null },
                        exitTo = tags.optString("exit_to").ifBlank { null },
                    )
                }
                type == "way" && tags.has("highway") -> {
                    val hw = tags.optString("highway")
                    val maxSpeed = parseMaxSpeed(tags.optString("maxspeed"))
                    val toll = tags.optString("toll") == "yes"
                    val op = tags.optString("operator").ifBlank { null }
                    // Clearance limits from OSM; nullable.
                    val maxHeight = parseMaxHeight(tags.optString("maxheight"))
                    val maxWeight = parseMaxWeight(tags.optString("maxweight"))
                    val geom = el.optJSONArray("geometry") ?: continue
                    val pts = List(geom.length()) { j ->
                        val g = geom.getJSONObject(j)
                        doubleArrayOf(g.getDouble("lat"), g.getDouble("lon"))
                    }
                    if (pts.size < 2) continue
                    // OSM direction tags for signposting.
                    val destSplit = splitOsmList(tags.optString("destination"))
                    val destRefSplit = splitOsmList(tags.optString("destination:ref"))
                    val destLanesPipe = parseLanePipeList(tags.optString("destination:lanes"))
                    val turnLanesPipe = parseTurnLanesTags(tags.optString("turn:lanes"))
                    val exitTo = tags.optString("exit_to").ifBlank { null }
                    roads += OsmRoadSegment(
                        osmId = el.optLong(""),
                        maxSpeedKmh = maxSpeed,
                        name = tags.optString("name").ifBlank { null },
                        highway = hw,
                        geometry = pts,
                        toll = toll,
                        operator = op,
                        maxHeightM = maxHeight,
                        maxWeightT = maxWeight,
                        destination = destSplit,
                        destinationRef = destRefSplit,
                        destinationLanes = destLanesPipe,
                        turnLanes = turnLanesPipe,
                        exitTo = exitTo,
                    )
                }
            }
        }
        return OsmTile(
            id = cellKey,
            minLat = bbox[0], minLon = bbox[2], maxLat = bbox[1], maxLon = bbox[3],
            fetchedAt = System.currentTimeMillis(),
            schools = schools, roads = roads, pois = pois, junctions = junctions,
        )
    }

    /** Split a raw OSM list-on-one-string tag on `;`, `,` or `|` and
     *  trim whitespace. Returns an empty list for blank input. */
    private fun splitOsmList(raw: String?): List<String> {
        if (raw.isNullOrBlank()) return emptyList()
        return raw.split(';', ',', '|').map { it.trim() }.filter { it.isNotEmpty() }
    }

    /**
     * Parses the OSM `destination:lanes` tag into one list of trimmed,
     * non-empty destinations per lane. Blank or null input gives an
     * empty list.
     */
    private fun parseLanePipeList(raw: String?): List<List<String>> {
        if (raw.isNullOrBlank()) return emptyList()
        return raw.split(*charArrayOf()).map { part ->
            part.split(*charArrayOf()).map { it.trim() }.filter { it.isNotEmpty() }
        }
    }

    /**
     * Parses the OSM `turn:lanes` tag into one set of trimmed, non-empty
     * movements per lane. Blank or null input gives an empty list.
     * Tokens are not normalised.
     */
    private fun parseTurnLanesTags(raw: String?): List<Set<String>> {
        if (raw.isNullOrBlank()) return emptyList()
        return raw.split(*charArrayOf()).map { part ->
            part.split(*charArrayOf()).map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        }
    }

    /** Position of an element: its own lat/lon, its "center", or the
     *  average of its geometry points. */
    private fun centroid(el: JSONObject): Pair<Double, Double>? {
        if (el.has("lat") && el.has("lon")) {
            val lat = el.optDouble("lat", Double.NaN)
            val lon = el.optDouble("lon", Double.NaN)
            return if (!lat.isNaN() && !lon.isNaN()) lat to lon else null
        }
        val center = el.optJSONObject("center")
        if (center != null) {
            val lat = center.optDouble("lat", Double.NaN)
            val lon = center.optDouble("lon", Double.NaN)
            return if (!lat.isNaN() && !lon.isNaN()) lat to lon else null
        }
        // way without explicit "center": average the geometry
        val geom = el.optJSONArray("geometry") ?: return null
        if (geom.length() == 0) return null
        var sumLat = 0.0; var sumLon = 0.0; var n = 0
        for (j in 0 until geom.length()) {
            val g = geom.optJSONObject(j) ?: continue
            val gLat = g.optDouble("lat", Double.NaN)
            val gLon = g.optDouble("lon", Double.NaN)
            if (!gLat.isNaN() && !gLon.isNaN()) { sumLat += gLat; sumLon += gLon; n++ }
        }
        return if (n == 0) null else (sumLat / n) to (sumLon / n)
    }

    private fun buildQuery(minLat: Double, maxLat: Double, minLon: Double, maxLon: Double): String {
        val bbox = "$minLat,$minLon,$maxLat,$maxLon"
        return """
            [out:json][timeout:25];
            (
              node["amenity"="school"]($bbox);
              way["amenity"="school"]($bbox);
              way["highway"~"^(motorway|motorway_link|trunk|trunk_link|primary|primary_link|secondary|secondary_link|tertiary|tertiary_link|unclassified|residential|living_street)$"]($bbox);
              node["highway"="speed_camera"]($bbox);
              node["highway"="traffic_signals"]($bbox);
              node["railway"="level_crossing"]($bbox);
              node["highway"="stop"]($bbox);
              node["hazard"~"^(curve|curves|turn|dangerous_curve)$"]($bbox);
              way["hazard"~"^(curve|curves|turn|dangerous_curve)$"]($bbox);
              node["warning"="curve"]($bbox);
              way["warning"="curve"]($bbox);
              // Fuel stations : both node (most independent / motorway
              // pumps) AND way (most supermarket fuel areas — Carrefour,
              // Leclerc, Intermarché, Auchan, Système U, Géant…
              // are typically mapped as a polygon for the whole station
              // area, not as a single point). Without the `way` query,
              // ~30 % of French roadside fuel stations were silently
              // dropped — a common user complaint pre-2.1.
              node["amenity"="fuel"]($bbox);
              way["amenity"="fuel"]($bbox);
              node["amenity"="charging_station"]($bbox);
              way["amenity"="charging_station"]($bbox);
              way["amenity"="parking"]["fee"!="yes"]($bbox);
              node["amenity"="parking"]["fee"!="yes"]($bbox);
              node["highway"="services"]($bbox);
              way["highway"="services"]($bbox);
              node["amenity"="toilets"]($bbox);
              // Direction-sign data (v3+) — motorway-junction nodes
              // carry the exit number (« ref=14 ») + signpost name
              // (« Sortie 14 Reims-centre »). Fed into the
              // LaneGantryPanel as the user approaches.
              node["highway"="motorway_junction"]($bbox);
            );
            // body geom returns the way nodes inline so we get the
            // polyline + all tags including destination, destination:ref,
            // destination:lanes, turn:lanes, exit_to. No extra round-trip.
            out body geom;
        """.trimIndent()
    }

    class RateLimitException(val retryAfterSec: Int?) : Exception()

    /** Transient upstream error (408 or 5xx) — retried with exponential backoff. */
    class TransientException(code: Int) : Exception("HTTP $code")

    private suspend fun postWithRetry(body: String, readTimeoutMs: Int): String? {
        var endpointOffset = 0
        while (endpointOffset < endpoints.size) {
            val idx = (currentEndpointIdx + endpointOffset) % endpoints.size
            val endpoint = endpoints[idx]
            var retriesOnEndpoint = 0
            while (retriesOnEndpoint < MAX_RETRIES) {
                throttle()
                try {
                    val raw = post(endpoint, body, readTimeoutMs)
                    // Persist which mirror succeeded so we keep
                    // preferring it next call (sticky winner).
                    currentEndpointIdx = idx
                    return raw
                } catch (e: RateLimitException) {
                    retriesOnEndpoint++
                    if (retriesOnEndpoint >= MAX_RETRIES) {
                        Log.w(TAG, "Rate-limited on $endpoint, rotating to next mirror")
                        break  // rotate
                    }
                    val sleep = e.retryAfterSec?.let { it * 1000L } ?: (BASE_BACKOFF_MS * (1 shl (retriesOnEndpoint - 1)))
                    delay(sleep)
                } catch (e: TransientException) {
                    retriesOnEndpoint++
                    if (retriesOnEndpoint >= MAX_RETRIES) {
                        Log.w(TAG, "Transient error on $endpoint, rotating to next mirror")
                        break  // rotate
                    }
                    delay(BASE_BACKOFF_MS * (1 shl (retriesOnEndpoint - 1)))
                } catch (e: Throwable) {
                    // Hard failure (DNS, TCP refused, other HTTP status…) — try the next mirror immediately.
                    Log.w(TAG, "Fetch failed on $endpoint: ${e.javaClass.simpleName}: ${e.message}")
                    break  // rotate
                }
            }
            endpointOffset++
        }
        // All mirrors exhausted — set a short blackout to avoid spamming them.
        blackoutUntilMs = System.currentTimeMillis() + BLACKOUT_MS
        BugReporter.submitNetworkIssue(
            context = "overpass:all-mirrors",
            extra = mapOf("kind" to "speed_limit_fetch", "blackout_ms" to BLACKOUT_MS.toString()),
        )
        return null
    }

    private fun post(endpoint: String, body: String, readTimeoutOverrideMs: Int): String {
        val conn = (URL(endpoint).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = connectTimeoutMs
            readTimeout = readTimeoutOverrideMs
            doOutput = true
            setRequestProperty("User-Agent", userAgent)
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            setRequestProperty("Accept", "application/json")
        }
        try {
            conn.outputStream.use { os ->
                val payload = "data=" + URLEncoder.encode(body, "UTF-8")
                os.write(payload.toByteArray(Charsets.UTF_8))
            }
            val code = conn.responseCode
            if (code !in 200..299) {
                when (code) {
                    429 -> {
                        val ra = conn.getHeaderField("Retry-After")?.toIntOrNull()
                        throw RateLimitException(ra)
                    }
                    408, in 500..599 -> throw TransientException(code)
                    else -> throw IOException("HTTP $code")
                }
            }
            // Bounded body read — a runaway response can't exhaust the
            // heap; throws IOException past [MAX_RESPONSE_BYTES].
            return readBounded(conn.inputStream)
        } finally {
            try { conn.disconnect() } catch (e: Throwable) {}
        }
    }

    /** Read the response stream into a String but bail out if more
     *  than [MAX_RESPONSE_BYTES] characters are produced. Throws
     *  [IOException] when the budget is exhausted. */
    @Throws(IOException::class)
    private fun readBounded(stream: InputStream): String {
        val reader = stream.bufferedReader(Charsets.UTF_8)
        return reader.use {
            val sb = StringBuilder()
            val chunk = CharArray(16 * 1024)
            var total = 0L
            while (true) {
                val n = reader.read(chunk)
                if (n < 0) break
                total += n
                if (total > MAX_RESPONSE_BYTES) {
                    throw IOException("Overpass response exceeds 8 MB")
                }
                sb.appendRange(chunk, 0, n)
            }
            sb.toString()
        }
    }

    /** Queue a tile for a later replay. */
    private fun rememberOffline(cellKey: String) {
        synchronized(offlineLock) {
            offlineQueue.remove(cellKey)
            // Move to the end of the ordered set; nextReplayTile() takes
            // entries from the end.
            offlineQueue.add(cellKey)
            // Cap the queue so a mirror outage doesn't make us remember
            // the whole world; the oldest entries go first.
            while (offlineQueue.size > 64) {
                val iter = offlineQueue.iterator()
                if (iter.hasNext()) { iter.next(); iter.remove() }
            }
        }
    }

    /** Keeps at least [MIN_REQUEST_GAP_MS] between Overpass requests. */
    private suspend fun throttle() {
        throttleMutex.withLock {
            val now = System.currentTimeMillis()
            val wait = (lastRequestAtMs + MIN_REQUEST_GAP_MS) - now
            if (wait > 0) delay(wait)
            lastRequestAtMs = System.currentTimeMillis()
        }
    }

    /**
     * Asks the shared tile proxy for a tile. 404, other non-2xx codes
     * and any failure count as a miss (null).
     */
    private suspend fun fetchFromJylProxy(
        cache: OsmTileCache,
        cellKey: String,
    ): OsmTile? {
        val proxyEndpoint = "https://www.tiles-proxy.example/EltaTec/api/get_peage.php"
        // A blank key disables the proxy.
        val proxyKey = ""
        if (proxyEndpoint.isBlank() || proxyKey.isBlank()) return null
        // Tile reads go through the shared rate limiter at LIVE priority.
        JylApiRateLimiter.awaitSlot(priority = JylApiRateLimiter.Priority.LIVE)
        val baseUrl = proxyEndpoint.removeSuffix("/get_peage.php").trimEnd('/') + ""
        return try {
            val url = URL(
                baseUrl +
                    "" +
                    URLEncoder.encode(cellKey, "UTF-8") +
                    "&key=" + URLEncoder.encode(proxyKey, "UTF-8"),
            )
            val conn = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 6_000
                readTimeout = 10_000
                setRequestProperty("User-Agent", userAgent)
            }
            try {
                val code = conn.responseCode
                when {
                    code == 404 -> null
                    code !in 200..299 -> {
                        Log.w(TAG, "Tileshare proxy GET HTTP $code for $cellKey")
                        null
                    }
                    else -> {
                        val raw = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                        runCatching { cache.fromJson(raw) }.getOrNull()
                    }
                }
            } finally {
                conn.disconnect()
            }
        } catch (e: Throwable) {
            Log.v(TAG, "Tileshare proxy GET failed for $cellKey: ${e.message}")
            null
        }
    }

    // Treats a missing, unvalidated or very slow link, or a slow
    // cellular link, as slow.
    private fun isSlowLink(): Boolean {
        val cm = appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val net: Network = cm.activeNetwork ?: return true
        val caps = cm.getNetworkCapabilities(net) ?: return true
        if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) return true
        if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return true
        if (caps.linkDownstreamBandwidthKbps in 1..255) return true
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
            caps.linkDownstreamBandwidthKbps < 1000
        ) return true
        return false
    }

    private fun uploadToJylProxy(tileId: String, jsonBody: String) {
        val proxyEndpoint = "https://www.tiles-proxy.example/EltaTec/api/get_peage.php"
        // A blank key disables uploads.
        val proxyKey = ""
        if (proxyEndpoint.isBlank() || proxyKey.isBlank()) return
        val baseUrl = proxyEndpoint.removeSuffix("/get_peage.php").trimEnd('/') + ""
        val url = baseUrl + "" + URLEncoder.encode(tileId, "UTF-8") +
            "&key=" + URLEncoder.encode(proxyKey, "UTF-8")
        uploadScope.launch {
            // BULK priority — uploads are best-effort.
            JylApiRateLimiter.awaitSlot(priority = JylApiRateLimiter.Priority.BULK)
            try {
                val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = 6_000
                    readTimeout = 10_000
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    setRequestProperty("User-Agent", userAgent)
                }
                try {
                    conn.outputStream.use { it.write(jsonBody.toByteArray(Charsets.UTF_8)) }
                    val code = conn.responseCode
                    if (code !in 200..299) {
                        Log.v(TAG, "Tileshare proxy POST $tileId returned HTTP $code")
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (e: Throwable) {
                Log.v(TAG, "Tileshare proxy POST failed for $tileId: ${e.message}")
            }
        }
    }

    /** Scope for fire-and-forget proxy uploads (IO dispatcher,
     *  SupervisorJob). */
    private val uploadScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Snapshot of network state for the Diag screen. Makes no network
     * call — only reads local timestamps and counters.
     *
     * Fields:
     *  - `current_mirror`             current mirror, without scheme and path
     *  - `current_mirror_idx`         index in [endpoints]
     *  - `blackout_active`            true if wall-clock < [blackoutUntilMs]
     *  - `blackout_remaining_ms`      ms left in the blackout
     *  - `offline_queue_size`         tiles waiting for a replay
     *  - `drain_priority`             pinned cellKey or null
     *  - `total_fetches`              cumulative since process start
     *  - `total_proxy_hits`           shared proxy hits
     *  - `total_direct_hits`          direct Overpass hits
     *  - `total_failures`             direct fetch failures
     *  - `last_direct_success_age_ms` ms since the last direct success, null if never
     *  - `last_proxy_success_age_ms`  ms since the last proxy success, null if never
     *  - `last_failure_age_ms`        ms since the last failure, null if never
     *  - `last_failure_reason`        "global_timeout" | "all_mirrors_exhausted" | "parse_error" | null
     */
    fun diagnosticSnapshot(): Map<String, Any?> {
        val now = System.currentTimeMillis()
        val blackoutRemaining = (blackoutUntilMs - now).coerceAtLeast(0)
        val currentUrl = endpoints.getOrNull(currentEndpointIdx).orEmpty()
        val prettyMirror = currentUrl.removePrefix("https://").substringBefore('/')
        val queueSize = synchronized(offlineLock) { offlineQueue.size }
        return mapOf(
            "current_mirror" to prettyMirror,
            "current_mirror_idx" to currentEndpointIdx,
            "blackout_active" to (now < blackoutUntilMs),
            "blackout_remaining_ms" to blackoutRemaining,
            "offline_queue_size" to queueSize,
            "drain_priority" to drainPriority,
            "total_fetches" to totalFetches.get(),
            "total_proxy_hits" to totalProxyHits.get(),
            "total_direct_hits" to totalDirectHits.get(),
            "total_failures" to totalFailures.get(),
            "last_direct_success_age_ms" to ageOrNull(lastDirectSuccessMs, now),
            "last_proxy_success_age_ms" to ageOrNull(lastProxySuccessMs, now),
            "last_failure_age_ms" to ageOrNull(lastFailureMs, now),
            "last_failure_reason" to lastFailureReason.takeIf { it.isNotBlank() },
        )
    }

    /**
     * Pins the tile of the current position so the offline queue drain
     * prefers it. Makes no network call.
     */
    fun pinCurrentPositionForReplay(cellKey: String) {
        drainPriority = cellKey
    }

    companion object {
        private const val TAG = "OsmOverpass"

        /** Total wall-clock budget for one direct tile fetch (all
         *  retries + all mirrors) before the call aborts. */
        private const val GLOBAL_FETCH_TIMEOUT_MS: Long = 45_000L
        /** On slow links, be more permissive to avoid forcing all-mirror exhaustion. */
        private const val SLOW_GLOBAL_FETCH_TIMEOUT_MS: Long = 90_000L
        private const val SLOW_READ_TIMEOUT_MS: Int = 45_000

        /** Base of the exponential backoff. */
        private const val BASE_BACKOFF_MS: Long = 2_000L
        /** Maximum attempts per endpoint before rotating to the next mirror. */
        private const val MAX_RETRIES: Int = 3
        /** After the last endpoint fails, hold off for this long. */
        private const val BLACKOUT_MS: Long = 30_000L
        /** Minimum gap between requests. */
        private const val MIN_REQUEST_GAP_MS: Long = 1_500L
        /** Hard budget on the response size. */
        private const val MAX_RESPONSE_BYTES = 8L * 1024L * 1024L

        /**
         * Last constructed instance, for the diagnostics screen. Null
         * until at least one [OsmOverpassClient] has been constructed.
         */
        @Volatile var diagInstance: OsmOverpassClient? = null
            private set

        /**
         * Default priority list of public Overpass mirrors. Order
         * matters: [currentEndpointIdx] sticks to the last mirror that
         * answered and rotation starts from there.
         */
        val DEFAULT_ENDPOINTS = listOf(
            "https://maps.mail.ru/osm/tools/overpass/api/interpreter",
            "https://overpass.private.coffee/api/interpreter",
            "https://overpass-api.de/api/interpreter",
        )
    }
}
