/*
 * Turns accepted GPS fixes into a RoadContext, a DataStatus and a nearby-POI snapshot, and
 * publishes them through three StateFlows. onFix throttles fixes and then works on a background IO
 * scope. If the fix's tile is cached, it builds the context from the nearest road and from POIs in
 * the surrounding cached tiles. If not, it marks data as loading, briefly holds the last limit and
 * road name, and asks OsmOverpassClient for the tile. Fetches are deduplicated through a shared
 * in-flight set, and failed ones go into a missed-tile queue that later fixes drain one tile at a
 * time. Volatile fields carry state between fixes: position, geocode results, toll accumulation,
 * prefetch anchors and the memoized nearby list.
 */
package com.eltatec.app.data

import android.content.Context
import android.location.Geocoder
import com.eltatec.app.data.OsmTileCache.TILE_STEP_DEG
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Resolves the road context for each GPS fix (speed limit, active alert, road
 * name, toll state, lanes and the next junction) plus the nearby POI lists,
 * using cached OSM tiles and fetching missing tiles through Overpass.
 */
class RoadContextProvider(context: Context) {

    /**
     * Reverse-geocode results written by refreshGeocode and null until the first success. They
     * select the speed profile, drive the camera country rules and fill the locality and country
     * fields of every context.
     */
    @Volatile private var cachedCountry: String? = null
    @Volatile private var cachedCountryCode: String? = null
    @Volatile private var cachedLocality: String? = null

    /**
     * Set by callers. When true and rain limits are enabled in settings, buildContext lowers the
     * base limit through rainAdjustedLimit.
     */
    @Volatile var isRaining: Boolean = false

    /**
     * Smoothed heading used only by prefetchDirectional. It stays null until the first directional
     * prefetch that has moved far enough.
     */
    @Volatile private var lastBearingDeg: Double? = null
    /**
     * Time of the last accepted fix, compared with MIN_INTERVAL_MS in onFix.
     */
    @Volatile private var lastFixAtMs: Long = 0L
    /**
     * Raw bearing of the last accepted fix. When a fetched tile arrives, fetchTileAsync rebuilds
     * the context with it and the other last* fields, so the rebuild reflects the newest fix
     * rather than the one that started the fetch.
     */
    @Volatile private var lastFixBearingDeg: Float? = null
    /**
     * Position and time of the last successful geocode, read by shouldRefreshGeocode. A failed
     * geocode sets lastGeocodeMs back to 0, which makes the next check ask again.
     */
    @Volatile private var lastGeocodeLat: Double = 0.0
    @Volatile private var lastGeocodeLon: Double = 0.0
    @Volatile private var lastGeocodeMs: Long = 0L
    @Volatile private var lastLat: Double = 0.0
    @Volatile private var lastLon: Double = 0.0
    /**
     * The "lat,lon" destination key last handed to DestinationCorridorPrefetch. A different key
     * restarts the corridor prefetch, and clearing the destination cancels it.
     */
    @Volatile private var lastPrefetchedDestKey: String? = null
    /**
     * Time of the last context that carried a speed limit. The stale holdover in onFix is measured
     * from here, and 0 means no limit has been resolved yet.
     */
    @Volatile private var lastResolvedAtMs: Long = 0L
    @Volatile private var lastSpeedKmh: Float? = null

    /**
     * Tile of the previous resolved fix. A change triggers prefetchNeighbours once per tile
     * entered.
     */
    @Volatile
    private var lastTileId: String? = null

    /**
     * Tile and position where nearbyCached was built, compared in buildNearbyMemoized to decide
     * whether to rebuild.
     */
    @Volatile private var nearbyBuildLat: Double = 0.0
    @Volatile private var nearbyBuildLon: Double = 0.0
    @Volatile private var nearbyBuildTileId: String? = null
    /**
     * Anchor of the last directional prefetch. A latitude of exactly 0.0 is treated as not yet
     * set.
     */
    @Volatile private var prevPrefetchLat: Double = 0.0
    @Volatile private var prevPrefetchLon: Double = 0.0
    /**
     * Last position seen on a toll road and whether the previous context was on one. Together they
     * chain consecutive toll fixes for tollDistanceKm.
     */
    @Volatile private var prevTollLat: Double = 0.0
    @Volatile private var prevTollLon: Double = 0.0
    @Volatile private var prevWasToll: Boolean = false

    /** Distance accumulated while driving on toll roads. */
    @Volatile
    private var tollDistanceKm: Float = 0f

    /**
     * Keeps the application context rather than the one passed in, so the provider, its cache and
     * its client do not hold on to a shorter-lived Context.
     */
    private val appCtx: Context = context.applicationContext

    /**
     * Public so callers can reach the tile store; onFix also passes it to
     * DestinationCorridorPrefetch.
     */
    val cache: OsmTileCache = OsmTileCache(appCtx)

    val overpass: OsmOverpassClient = OsmOverpassClient(appContext = appCtx)

    /**
     * Construction failures are caught, and a null geocoder makes refreshGeocode return early, so
     * country and locality stay null.
     */
    private val geocoder: Geocoder? = try {
        Geocoder(appCtx, Locale.getDefault())
    } catch (e: Throwable) {
        null
    }

    /**
     * SupervisorJob keeps one failed fetch or geocode coroutine from cancelling its siblings. The
     * whole scope is cancelled by shutdown.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** Tile ids with a fetch in flight. */
    private val fetchingTiles: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()

    /**
     * Tiles whose non-refresh fetch failed. fetchTileAsync records them, and drainOneMissedTile
     * retries one per resolved fix.
     */
    private val missedTiles = MissedTilesQueue()

    /**
     * Last snapshot produced by buildNearbyMemoized and returned while the vehicle stays nearby.
     */
    @Volatile
    private var nearbyCached: NearbyPoiSnapshot = NearbyPoiSnapshot()

    /**
     * Latest road context. It is replaced on each resolved fix, on a tile miss (as a trimmed copy)
     * and when a fetch for the current tile completes.
     */
    private val _context = MutableStateFlow(RoadContext())
    val context: StateFlow<RoadContext> = _context.asStateFlow()

    /**
     * Starts as AVAILABLE. It becomes LOADING while the current tile is missing and UNAVAILABLE
     * when a non-refresh fetch fails or throws.
     */
    private val _dataStatus = MutableStateFlow(DataStatus.AVAILABLE)
    val dataStatus: StateFlow<DataStatus> = _dataStatus.asStateFlow()

    private val _nearby = MutableStateFlow(NearbyPoiSnapshot())
    val nearby: StateFlow<NearbyPoiSnapshot> = _nearby.asStateFlow()

    /**
     * Read-only view of the toll distance accumulated inside buildContext.
     */
    val currentTollDistanceKm: Float get() = tollDistanceKm

    /** Accepts at most one fix per [MIN_INTERVAL_MS]; resolution runs on the background scope. */
    fun onFix(lat: Double, lon: Double, speedKmh: Float?, bearingDeg: Float? = null) {
        // Throttle: a fix less than 750 ms after the last accepted one is dropped before any state
        // changes. For example, with an accepted fix at t=1000, a fix at 1600 is ignored and one
        // at 1750 is accepted.
        val now = System.currentTimeMillis()
        if (now - lastFixAtMs < MIN_INTERVAL_MS) return
        lastFixAtMs = now
        // Stored before launching, so a tile fetch completing later rebuilds the context for the
        // newest fix.
        lastLat = lat
        lastLon = lon
        lastSpeedKmh = speedKmh
        lastFixBearingDeg = bearingDeg
        // The rest runs on the IO scope. Launches from successive fixes can overlap, and every
        // field they share is volatile.
        scope.launch {
            val tileId = cache.tileIdFor(lat, lon)
            overpass.pinCurrentPositionForReplay(tileId)
            val settings = AppSettings
            // Rounding to four decimals (about 11 m of latitude) stops tiny coordinate changes
            // from restarting the corridor prefetch.
            val destKey = if (settings.hasActiveDestination()) {
                String.format("%.4f", settings.destinationLat) + "," + String.format("%.4f", settings.destinationLon)
            } else {
                null
            }
            if (destKey != null && destKey != lastPrefetchedDestKey) {
                lastPrefetchedDestKey = destKey
                DestinationCorridorPrefetch.start(
                    appCtx, lat, lon, settings.destinationLat, settings.destinationLon, cache, overpass,
                )
            } else if (destKey == null && lastPrefetchedDestKey != null) {
                lastPrefetchedDestKey = null
                DestinationCorridorPrefetch.cancelAll()
            }

            // Cache hit: the context, status and nearby list are all built from the cached tile.
            val tile = cache.get(tileId)
            if (tile != null) {
                val ctx = buildContext(tile, lat, lon, speedKmh, bearingDeg)
                _context.value = ctx
                _dataStatus.value = DataStatus.AVAILABLE
                _nearby.value = buildNearbyMemoized(tileId, lat, lon)
                // Only a context with a limit moves the holdover clock, so a stretch of fixes
                // without a limit still ages out.
                if (ctx.speedLimitKmh != null) lastResolvedAtMs = now
                // A stale tile is refreshed with isRefresh = true, so a failed refresh leaves the
                // status and the missed queue untouched.
                if (cache.shouldBackgroundRefresh(tile)) fetchTileAsync(tileId, true)
                // At most one missed tile is retried per resolved fix, which spreads retries over
                // time.
                drainOneMissedTile()
            } else {
                // Cache miss: the status goes to LOADING and a geocode may run inline, because
                // country and locality are still wanted without tile data.
                _dataStatus.value = DataStatus.LOADING
                refreshGeocode(lat, lon)
                val current = _context.value
                // Keep the last resolved limit and road name only for a short while.
                val holdOver = lastResolvedAtMs > 0L && now - lastResolvedAtMs <= STALE_HOLDOVER_MAX_MS
                // Positional arguments map to limit, alert, road name, locality and country; the
                // remaining fields keep their previous values. Example: a limit resolved at t=0 is
                // still shown on a miss at t=45 s, but on a miss at t=61 s both limit and road
                // name become null. The alert is always cleared.
                _context.value = current.copy(
                    if (holdOver) current.speedLimitKmh else null,
                    null,
                    if (holdOver) current.currentRoadName else null,
                    cachedLocality,
                    cachedCountry,
                )
                // A non-refresh fetch, so its failure switches the status to UNAVAILABLE and
                // queues the tile for retry.
                fetchTileAsync(tileId, false)
            }

            // Neighbour prefetch runs only when the fix lands in a different tile from the
            // previous one.
            if (tileId != lastTileId) {
                lastTileId = tileId
                prefetchNeighbours(lat, lon)
            }
            // Reads whichever context was just published, including a held-over copy. A null speed
            // counts as 0, so directional prefetch needs a highway-class road and at least 90
            // km/h.
            if (_context.value.isHighway && (speedKmh ?: 0f) >= PREFETCH_MIN_SPEED_KMH) {
                prefetchDirectional(lat, lon)
            }
        }
    }

    /**
     * Cancels the scope, stopping in-flight fetches. Coroutines launched after this do not run
     * their bodies, so the provider stops updating.
     */
    fun shutdown() {
        scope.cancel()
    }

    /**
     * Lead distance is the metres covered during the configured lead time, clamped to 50..500.
     * With a lead time of 10 s, 90 km/h (25 m/s) gives 250 m, 0 km/h gives 50 m and 200 km/h is
     * capped at 500 m.
     */
    private fun alertRadiusForSpeed(speedKmh: Float?): Double {
        val speed = (speedKmh ?: 0f).coerceAtLeast(0f)
        return (speed / 3.6f * AppSettings.alertLeadTimeSeconds).toDouble().coerceIn(50.0, 500.0)
    }

    /**
     * Initial great-circle bearing from point 1 to point 2, normalised to 0..360 degrees clockwise
     * from north, returned as Float.
     */
    private fun bearingTo(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val phi1 = Math.toRadians(lat1)
        val phi2 = Math.toRadians(lat2)
        val dLon = Math.toRadians(lon2 - lon1)
        val y = cos(phi2) * sin(dLon)
        val x = sin(phi2) * cos(phi1) - cos(dLon) * (cos(phi2) * sin(phi1))
        return ((Math.toDegrees(atan2(y, x)) + 360.0) % 360.0).toFloat()
    }

    /**
     * Same initial great-circle bearing as bearingTo, returned as Double for the prefetch and cone
     * checks.
     */
    private fun computeBearing(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val phi1 = Math.toRadians(lat1)
        val phi2 = Math.toRadians(lat2)
        val dLon = Math.toRadians(lon2 - lon1)
        val y = cos(phi2) * sin(dLon)
        val x = sin(phi2) * cos(phi1) - cos(dLon) * (cos(phi2) * sin(phi1))
        return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
    }

    /**
     * Called from onFix and from fetchTileAsync, so two calls can run concurrently. Besides
     * building the result, it advances the toll accumulators and may launch a geocode.
     */
    private fun buildContext(
        tile: OsmTile,
        lat: Double,
        lon: Double,
        speedKmh: Float?,
        bearingDeg: Float?,
    ): RoadContext {
        // The road is searched only in the current tile, within SNAP_RADIUS_M. Null disables the
        // limit and all road-bound alerts.
        val road = nearestRoad(tile, lat, lon)
        val settings = AppSettings

        // A null road is in neither set, so schools are still checked when no road is snapped.
        val school = if (settings.schoolAlertsEnabled &&
            road?.highway !in MOTORWAY_LIKE_HIGHWAYS &&
            road?.highway !in OFF_ROAD_HIGHWAYS
        ) {
            nearestSchool(tile, lat, lon)
        } else {
            null
        }

        // Uses whatever the last geocode produced; before the first geocode both arguments are
        // null.
        val profile = findSpeedProfile(cachedCountry, cachedCountryCode)
        val baseLimit = if (settings.speedLimitEnabled && road != null) {
            // Priority is the tagged maxspeed, then the country profile for the road class, then
            // the built-in class default. An unknown class with no tag or profile entry yields
            // null.
            road.maxSpeedKmh ?: profile?.forHighway(road.highway) ?: defaultSpeedForHighway(road.highway)
        } else {
            null
        }
        // Example: a base limit of 130 becomes 110 in rain, 90 becomes 80 and 50 is unchanged.
        val speedLimit = if (baseLimit != null && isRaining && settings.rainSpeedLimitEnabled) {
            rainAdjustedLimit(baseLimit)
        } else {
            baseLimit
        }

        val alertRadius = alertRadiusForSpeed(speedKmh)
        val speed = speedKmh ?: 0f

        // Checked on every build, including builds triggered by tile fetches. refreshGeocode
        // repeats the check before calling the geocoder.
        if (shouldRefreshGeocode(lat, lon)) {
            scope.launch { refreshGeocode(lat, lon) }
        }

        // Read once so every camera decision in this build uses the same code, even if a geocode
        // finishes mid-build. The tile list after it contains only neighbours already cached;
        // missing ones are skipped here, not fetched.
        val countryCode = cachedCountryCode
        // Current tile plus its eight neighbours, without duplicates.
        val tiles = listOfNotNull(
            tile,
            cache.get(cache.tileIdFor(lat + TILE_STEP_DEG, lon)),
            cache.get(cache.tileIdFor(lat - TILE_STEP_DEG, lon)),
            cache.get(cache.tileIdFor(lat, lon + TILE_STEP_DEG)),
            cache.get(cache.tileIdFor(lat, lon - TILE_STEP_DEG)),
            cache.get(cache.tileIdFor(lat + TILE_STEP_DEG, lon + TILE_STEP_DEG)),
            cache.get(cache.tileIdFor(lat + TILE_STEP_DEG, lon - TILE_STEP_DEG)),
            cache.get(cache.tileIdFor(lat - TILE_STEP_DEG, lon + TILE_STEP_DEG)),
            cache.get(cache.tileIdFor(lat - TILE_STEP_DEG, lon - TILE_STEP_DEG)),
        ).distinctBy { it.id }

        // A null highway is neither motorway-like nor off-road, so every kind is allowed when no
        // road class is known.
        fun isPoiKindCompatibleWithRoad(kind: PoiKind, highway: String?): Boolean {
            val motorwayLike = highway in MOTORWAY_LIKE_HIGHWAYS
            val offRoad = highway in OFF_ROAD_HIGHWAYS
            return when (kind) {
                PoiKind.SPEED_CAMERA -> !offRoad
                PoiKind.LEVEL_CROSSING -> !motorwayLike
                PoiKind.DANGEROUS_CURVE -> !offRoad
                PoiKind.STOP_SIGN, PoiKind.TRAFFIC_SIGNAL -> !motorwayLike && !offRoad
                PoiKind.FUEL_STATION,
                PoiKind.PARKING_FREE,
                PoiKind.SERVICES,
                PoiKind.TOILETS,
                PoiKind.CHARGING_STATION -> true
            }
        }

        // Nearest POI of the kind on the current road, only if it lies ahead in the travel direction.
        fun directionalNearestPoiOnRoad(kind: PoiKind, acrossTiles: Boolean = false): Pair<OsmPoi, Double>? {
            // Level crossings and stop and traffic signals search only the current tile. Cameras
            // and curves pass acrossTiles = true and search all nine.
            if (!isPoiKindCompatibleWithRoad(kind, road?.highway)) return null
            val hit = nearestPoiOnRoadAcross(if (acrossTiles) tiles else listOf(tile), lat, lon, kind, road)
                ?: return null
            val poi = hit.first
            // Only the single nearest on-road POI is tested against the heading. If it lies
            // behind, the result is null even when a farther one lies ahead.
            return if (isPoiAhead(lat, lon, poi.lat, poi.lon, bearingDeg)) hit else null
        }

        // Cameras are not searched at all in countries listed in CAMERA_BANNED_COUNTRIES.
        val camera = if (settings.cameraAlertsEnabled && !isCameraBanned(countryCode)) {
            directionalNearestPoiOnRoad(PoiKind.SPEED_CAMERA, true)
        } else {
            null
        }
        val lowClearance = if (settings.heightLimitAlertsEnabled) {
            nearestLowClearanceAhead(tiles, lat, lon, bearingDeg, settings.effectiveVehicleHeightM())
        } else {
            null
        }
        // In zone countries the trigger radius is the per-camera zone radius, but never less than
        // the speed-based radius. For example, a motorway camera triggers somewhere between 4000
        // and 5000 m away.
        val cameraRadius = if (camera != null && isCameraZoneCountry(countryCode)) {
            franceZoneRadiusFor(camera.first, road?.highway).coerceAtLeast(alertRadius)
        } else {
            alertRadius
        }
        val levelCrossing = if (settings.levelCrossingAlertsEnabled) {
            directionalNearestPoiOnRoad(PoiKind.LEVEL_CROSSING)
        } else {
            null
        }
        val curve = if (settings.curveAlertsEnabled) {
            directionalNearestPoiOnRoad(PoiKind.DANGEROUS_CURVE, true)
        } else {
            null
        }
        // Stop signs are considered only above 20 km/h and traffic signals only above 40 km/h; a
        // null speed counts as 0.
        val stopSign = if (settings.stopSignAlertsEnabled && speed > 20f) {
            directionalNearestPoiOnRoad(PoiKind.STOP_SIGN)
        } else {
            null
        }
        val trafficSignal = if (settings.trafficSignalAlertsEnabled && speed > 40f) {
            directionalNearestPoiOnRoad(PoiKind.TRAFFIC_SIGNAL)
        } else {
            null
        }

        // The first matching branch wins, so the order is the priority: school, camera, clearance,
        // crossing, curve, stop sign, signal, the road's own height and weight limits, then
        // overspeed. The school alert passes a fixed 30 in the slot where the camera alert passes
        // speedLimit.
        val alert: RoadAlert? = when {
            school != null && school.second <= alertRadius -> RoadAlert(
                RoadAlert.Kind.SCHOOL,
                school.second.toInt(),
                30,
                settings.label("alert_school"),
                school.first.name?.takeIf { it.isNotBlank() },
            )
            // In zone countries the alert reports distance 0 and the zone label instead of the
            // camera's distance and name.
            camera != null && camera.second <= cameraRadius ->
                if (isCameraZoneCountry(countryCode)) {
                    RoadAlert(RoadAlert.Kind.SPEED_CAMERA, 0, speedLimit, settings.label("alert_speed_zone"))
                } else {
                    RoadAlert(
                        RoadAlert.Kind.SPEED_CAMERA,
                        camera.second.toInt(),
                        speedLimit,
                        camera.first.name ?: settings.label("alert_speed_camera"),
                    )
                }
            // Low clearances get a longer trigger of 1.5 times the alert radius, capped at 1000 m.
            // With a 250 m radius the trigger is 375 m.
            lowClearance != null && lowClearance.second <= (1.5 * alertRadius).coerceAtMost(1000.0) -> {
                // Falls back to the plain height label when the "ahead" label is blank.
                val ahead = settings.label("alert_height_limit_ahead")
                RoadAlert(
                    RoadAlert.Kind.HEIGHT_LIMIT,
                    lowClearance.second.toInt(),
                    null,
                    if (ahead.isBlank()) settings.label("alert_height_limit") else ahead,
                    lowClearance.first.maxHeightM?.let { String.format("%.1f m", it) },
                )
            }
            levelCrossing != null && levelCrossing.second <= alertRadius -> RoadAlert(
                RoadAlert.Kind.LEVEL_CROSSING,
                levelCrossing.second.toInt(),
                null,
                if (levelCrossing.first.unbarriered) {
                    settings.label("alert_level_crossing_unbarriered")
                } else {
                    settings.label("alert_level_crossing")
                },
            )
            curve != null && curve.second <= alertRadius -> RoadAlert(
                RoadAlert.Kind.DANGEROUS_CURVE,
                curve.second.toInt(),
                null,
                settings.label("alert_dangerous_curve"),
            )
            // Stop signs and signals use fixed trigger distances of 150 m and 200 m, independent
            // of speed.
            stopSign != null && stopSign.second <= 150.0 -> RoadAlert(
                RoadAlert.Kind.STOP_SIGN,
                stopSign.second.toInt(),
                null,
                settings.label("alert_stop_sign"),
            )
            trafficSignal != null && trafficSignal.second <= 200.0 -> RoadAlert(
                RoadAlert.Kind.TRAFFIC_SIGNAL,
                trafficSignal.second.toInt(),
                null,
                settings.label("alert_traffic_signal"),
            )
            // These compare the vehicle with tags on the current road itself, so the alert
            // distance is 0.
            road?.maxHeightM?.let { settings.effectiveVehicleHeightM() > it } == true ->
                RoadAlert(RoadAlert.Kind.HEIGHT_LIMIT, 0, null, settings.label("alert_height_limit"))
            road?.maxWeightT?.let { settings.vehicleDefaultWeightT() > it } == true ->
                RoadAlert(RoadAlert.Kind.WEIGHT_LIMIT, 0, null, settings.label("alert_weight_limit"))
            // Example: with a limit of 50, 55 km/h gives no alert, while any speed above 55, such
            // as 55.5, triggers OVERSPEED.
            speedLimit != null && speedKmh != null && settings.overspeedAlertsEnabled &&
                speedKmh > speedLimit + OVERSPEED_TOLERANCE_KMH ->
                RoadAlert(RoadAlert.Kind.OVERSPEED, 0, speedLimit, settings.label("alert_overspeed"))
            else -> null
        }

        // Accumulate toll distance between consecutive fixes on toll roads, ignoring jumps.
        val onToll = road != null && road.toll
        // Only steps of 1 m to 1 km between consecutive toll fixes count. A 27 m step (130 km/h
        // over 750 ms) is added, a 3 km GPS jump is ignored, and sub-metre steps are dropped while
        // the anchor still moves forward.
        if (onToll && prevWasToll) {
            val stepKm = haversineM(lat, lon, prevTollLat, prevTollLon) / 1000.0
            if (stepKm in 0.001..1.0) {
                tollDistanceKm += stepKm.toFloat()
            }
        }
        if (onToll) {
            prevTollLat = lat
            prevTollLon = lon
        }
        // Leaving a toll road breaks the chain, so the gap before re-entering a toll road is never
        // counted.
        prevWasToll = onToll

        // Road classes that set isHighway, which gates directional prefetch in onFix.
        val highwayClasses = setOf("motorway", "motorway_link", "trunk", "trunk_link")
        // Junctions come only from the current tile, and none is returned without a bearing.
        val junction = nearestJunctionAhead(tile, lat, lon, bearingDeg)

        // Arguments are positional and must follow RoadContext's constructor order, which the copy
        // in onFix also relies on.
        return RoadContext(
            speedLimit,
            alert,
            road?.name,
            cachedLocality,
            cachedCountry,
            cachedCountryCode,
            onToll,
            road?.operator,
            road?.highway in highwayClasses,
            road?.destination ?: emptyList(),
            road?.destinationRef ?: emptyList(),
            road?.turnLanes ?: emptyList(),
            road?.destinationLanes ?: emptyList(),
            junction,
        )
    }

    /**
     * Builds the snapshot from the current tile and its four edge neighbours, without diagonals.
     * It keeps facility POIs within 3 km and, per section, the five nearest, sorted by distance.
     * Services and toilets share one section.
     */
    private fun buildNearby(lat: Double, lon: Double): NearbyPoiSnapshot {
        fun trim(list: List<NearbyPoiEntry>): List<NearbyPoiEntry> =
            list.sortedBy { it.distanceM }.take(NEARBY_MAX_PER_SECTION)

        val tiles = listOfNotNull(
            cache.get(cache.tileIdFor(lat, lon)),
            cache.get(cache.tileIdFor(lat + TILE_STEP_DEG, lon)),
            cache.get(cache.tileIdFor(lat - TILE_STEP_DEG, lon)),
            cache.get(cache.tileIdFor(lat, lon + TILE_STEP_DEG)),
            cache.get(cache.tileIdFor(lat, lon - TILE_STEP_DEG)),
        )
        // With no cached tile at all, the result is an empty snapshot.
        if (tiles.isEmpty()) return NearbyPoiSnapshot()

        val fuel = ArrayList<NearbyPoiEntry>()
        val parking = ArrayList<NearbyPoiEntry>()
        val services = ArrayList<NearbyPoiEntry>()
        val charging = ArrayList<NearbyPoiEntry>()
        for (tile in tiles) {
            for (poi in tile.pois) {
                val distance = haversineM(lat, lon, poi.lat, poi.lon)
                if (distance > NEARBY_RADIUS_M) continue
                val label = when (poi.kind) {
                    // Label priority is brand, then name, then a localized generic label.
                    // Non-facility kinds map to null and are skipped by the continue.
                    PoiKind.FUEL_STATION -> poi.brand ?: poi.name ?: AppSettings.label("poi_fuel")
                    PoiKind.PARKING_FREE -> poi.name ?: AppSettings.label("poi_parking")
                    PoiKind.SERVICES -> poi.name ?: AppSettings.label("poi_services")
                    PoiKind.TOILETS -> poi.name ?: AppSettings.label("poi_toilets")
                    PoiKind.CHARGING_STATION ->
                        poi.brand ?: poi.chargingNetwork ?: poi.name ?: AppSettings.label("poi_charging")
                    else -> null
                } ?: continue
                val entry = NearbyPoiEntry(label, distance.toInt(), poi.lat, poi.lon)
                when (poi.kind) {
                    PoiKind.FUEL_STATION -> fuel.add(entry)
                    PoiKind.PARKING_FREE -> parking.add(entry)
                    PoiKind.SERVICES, PoiKind.TOILETS -> services.add(entry)
                    PoiKind.CHARGING_STATION -> charging.add(entry)
                    else -> {}
                }
            }
        }
        return NearbyPoiSnapshot(trim(fuel), trim(parking), trim(services), trim(charging))
    }

    /** Reuses the last snapshot while on the same tile and within [NEARBY_REBUILD_MOVEMENT_M]. */
    private fun buildNearbyMemoized(tileId: String, lat: Double, lon: Double): NearbyPoiSnapshot {
        // Example: after a build on tile T, a fix 120 m away in T reuses the cached lists. A fix
        // 10 m away that crosses into another tile rebuilds them. The first call always builds,
        // because the stored tile id starts as null.
        if (tileId == nearbyBuildTileId &&
            haversineM(lat, lon, nearbyBuildLat, nearbyBuildLon) < NEARBY_REBUILD_MOVEMENT_M
        ) {
            return nearbyCached
        }
        val snapshot = buildNearby(lat, lon)
        nearbyBuildTileId = tileId
        nearbyBuildLat = lat
        nearbyBuildLon = lon
        nearbyCached = snapshot
        return snapshot
    }

    /** Distance from a point to a segment on a local equirectangular projection, in metres. */
    private fun distanceToSegmentM(lat: Double, lon: Double, a: DoubleArray, b: DoubleArray): Double {
        // Uses 111320 m per degree of latitude, with longitude scaled by cos of the fix latitude.
        // Coordinates are taken relative to a, with index 0 as latitude and 1 as longitude.
        val metresPerDegLon = cos(Math.toRadians(lat)) * 111320.0
        val px = (lon - a[1]) * metresPerDegLon
        val py = (lat - a[0]) * 111320.0
        val dx = (b[1] - a[1]) * metresPerDegLon
        val dy = (b[0] - a[0]) * 111320.0
        val lengthSq = dy * dy + dx * dx
        // A zero-length segment reduces to the distance to point a.
        if (lengthSq == 0.0) {
            return sqrt(py * py + px * px)
        }
        // t is the projection of the point onto the segment, clamped so the closest point stays
        // between a and b. A point beyond b gives t = 1 and the distance to b.
        val t = ((py * dy + px * dx) / lengthSq).coerceIn(0.0, 1.0)
        val ex = px - dx * t
        val ey = py - t * dy
        return sqrt(ey * ey + ex * ex)
    }

    /**
     * Does nothing in offline mode or when the queue is empty. A tile that has been cached since
     * it was recorded is acknowledged without fetching, and a tile already in flight is left
     * queued.
     */
    private fun drainOneMissedTile() {
        if (AppSettings.offlineMode) return
        val tileId = missedTiles.next() ?: return
        if (cache.get(tileId) != null) {
            missedTiles.acknowledge(tileId)
            return
        }
        if (fetchingTiles.contains(tileId)) return
        scope.launch {
            try {
                // A null result or any exception requeues the tile; only a stored tile
                // acknowledges it.
                val tile = overpass.fetchTile(cache, tileId)
                if (tile != null) {
                    cache.put(tile)
                    missedTiles.acknowledge(tileId)
                } else {
                    missedTiles.requeue(tileId)
                }
            } catch (e: Throwable) {
                missedTiles.requeue(tileId)
            }
        }
    }

    private fun fetchTileAsync(tileId: String, isRefresh: Boolean) {
        // add returns false when the id is already in flight, so each tile has at most one fetch
        // from here at a time. The finally block frees the id.
        if (!fetchingTiles.add(tileId)) return
        scope.launch {
            try {
                val tile = overpass.fetchTile(cache, tileId)
                // Only non-refresh failures change the status or queue a retry; prefetch and
                // refresh failures are silent.
                if (tile == null) {
                    if (!isRefresh) {
                        _dataStatus.value = DataStatus.UNAVAILABLE
                        missedTiles.record(tileId)
                    }
                } else {
                    cache.put(tile)
                    // Rebuilds the context only if the newest fix is still in the fetched tile,
                    // using that fix's speed and bearing. The nearby snapshot is not rebuilt here.
                    if (cache.tileIdFor(lastLat, lastLon) == tileId) {
                        val ctx = buildContext(tile, lastLat, lastLon, lastSpeedKmh, lastFixBearingDeg)
                        _context.value = ctx
                        _dataStatus.value = DataStatus.AVAILABLE
                        if (ctx.speedLimitKmh != null) {
                            lastResolvedAtMs = System.currentTimeMillis()
                        }
                    } else {
                        // A tile for another position, such as a prefetched neighbour, also sets
                        // the status to AVAILABLE.
                        _dataStatus.value = DataStatus.AVAILABLE
                    }
                }
            } catch (e: Throwable) {
                if (!isRefresh) {
                    _dataStatus.value = DataStatus.UNAVAILABLE
                    missedTiles.record(tileId)
                }
            } finally {
                fetchingTiles.remove(tileId)
            }
        }
    }

    /**
     * Haversine distance in metres. 12,742,000 is twice the Earth's mean radius of 6,371 km, so
     * the atan2 term gives the full arc. For example, 0.001° of latitude is about 111 m.
     */
    private fun haversineM(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val sinLat = sin(dLat / 2.0)
        val cosProduct = cos(Math.toRadians(lat2)) * cos(Math.toRadians(lat1))
        val sinLon = sin(dLon / 2.0)
        val a = sinLon * sinLon * cosProduct + sinLat * sinLat
        return atan2(sqrt(a), sqrt(1.0 - a)) * 12_742_000.0
    }

    /**
     * With no bearing every point counts as ahead. The difference is wrapped into −180..180 before
     * the cone test: heading 350 and POI bearing 20 give −330, which wraps to 30 and lies within
     * ±60.
     */
    private fun isPoiAhead(lat: Double, lon: Double, poiLat: Double, poiLon: Double, bearingDeg: Float?): Boolean {
        if (bearingDeg == null) return true
        var diff = computeBearing(lat, lon, poiLat, poiLon).toFloat() - bearingDeg
        while (diff > 180f) diff -= 360f
        while (diff < -180f) diff += 360f
        return abs(diff) <= POI_APPROACH_CONE_DEG
    }

    /**
     * A polyline with fewer than two points returns infinity, so such roads never snap and never
     * match a POI.
     */
    private fun minDistanceToPolyline(lat: Double, lon: Double, points: List<DoubleArray>): Double {
        if (points.size < 2) return Double.POSITIVE_INFINITY
        var best = Double.POSITIVE_INFINITY
        for (i in 0 until points.size - 1) {
            val distance = distanceToSegmentM(lat, lon, points[i], points[i + 1])
            if (distance < best) best = distance
        }
        return best
    }

    /** Closest junction within 2 km whose bearing is within 45° of the travel direction. */
    private fun nearestJunctionAhead(tile: OsmTile, lat: Double, lon: Double, bearingDeg: Float?): NextJunctionInfo? {
        // Without a bearing no junction is reported, unlike isPoiAhead, which accepts everything.
        // Adding 540 and taking mod 360 wraps the difference: heading 10 and junction bearing 350
        // give (880 % 360) − 180 = −20, so delta is 20. Distances are truncated to whole metres,
        // and on equal distance the first junction is kept.
        if (tile.junctions.isEmpty()) return null
        if (bearingDeg == null) return null
        var bestDistance = Int.MAX_VALUE
        var best: OsmJunction? = null
        for (junction in tile.junctions) {
            val distance = haversineM(lat, lon, junction.lat, junction.lon).toInt()
            if (distance > 2000) continue
            val delta = abs((bearingTo(lat, lon, junction.lat, junction.lon) - bearingDeg + 540f) % 360f - 180f)
            if (delta > 45f) continue
            if (distance < bestDistance) {
                best = junction
                bestDistance = distance
            }
        }
        val junction = best ?: return null
        return NextJunctionInfo(junction.osmId, junction.ref, junction.name, junction.exitTo, bestDistance)
    }

    /** Nearest road ahead whose height limit is below the vehicle height. */
    private fun nearestLowClearanceAhead(
        tiles: List<OsmTile>,
        lat: Double,
        lon: Double,
        bearingDeg: Float?,
        vehicleHeightM: Float,
    ): Pair<OsmRoadSegment, Double>? {
        // Vehicles under 2.0 m never get clearance alerts. Roads without a height tag, or with a
        // limit equal to or above the vehicle height, are skipped.
        if (vehicleHeightM < 2.0f) return null
        var best: Pair<OsmRoadSegment, Double>? = null
        for (tile in tiles) {
            for (road in tile.roads) {
                val maxHeight = road.maxHeightM ?: continue
                if (maxHeight >= vehicleHeightM) continue
                var nearestLat = 0.0
                var nearestLon = 0.0
                var nearest = Double.POSITIVE_INFINITY
                // Distance is measured to the nearest geometry vertex, not the nearest segment,
                // and that vertex is also the point tested for being ahead.
                for (point in road.geometry) {
                    val distance = haversineM(lat, lon, point[0], point[1])
                    if (distance < nearest) {
                        nearestLat = point[0]
                        nearestLon = point[1]
                        nearest = distance
                    }
                }
                // Roads with empty geometry leave nearest at infinity and are skipped. On equal
                // distance the earlier road is kept.
                if (nearest == Double.POSITIVE_INFINITY || !isPoiAhead(lat, lon, nearestLat, nearestLon, bearingDeg)) {
                    continue
                }
                if (best != null && !(nearest < best.second)) continue
                best = road to nearest
            }
        }
        return best
    }

    /**
     * Single-tile form of nearestPoiOnRoadAcross.
     */
    private fun nearestPoiOnRoad(
        tile: OsmTile,
        lat: Double,
        lon: Double,
        kind: PoiKind,
        road: OsmRoadSegment?,
    ): Pair<OsmPoi, Double>? = nearestPoiOnRoadAcross(listOf(tile), lat, lon, kind, road)

    /**
     * A POI qualifies when it matches the kind and lies within 30 m of the road's polyline. Among
     * those, the one with the smallest straight-line distance from the fix wins, and the first one
     * is kept on ties.
     */
    private fun nearestPoiOnRoadAcross(
        tiles: List<OsmTile>,
        lat: Double,
        lon: Double,
        kind: PoiKind,
        road: OsmRoadSegment?,
    ): Pair<OsmPoi, Double>? {
        if (road == null) return null
        var best: Pair<OsmPoi, Double>? = null
        for (tile in tiles) {
            for (poi in tile.pois) {
                if (poi.kind != kind) continue
                if (minDistanceToPolyline(poi.lat, poi.lon, road.geometry) > POI_ROAD_SNAP_M) continue
                val distance = haversineM(lat, lon, poi.lat, poi.lon)
                if (best != null && !(distance < best.second)) continue
                best = poi to distance
            }
        }
        return best
    }

    /**
     * The search starts at SNAP_RADIUS_M, so a road more than 40 m away never wins. Only the given
     * tile is searched, and on equal distance the first road is kept.
     */
    private fun nearestRoad(tile: OsmTile, lat: Double, lon: Double): OsmRoadSegment? {
        var best: OsmRoadSegment? = null
        var bestDistance = SNAP_RADIUS_M
        for (road in tile.roads) {
            val distance = minDistanceToPolyline(lat, lon, road.geometry)
            if (distance < bestDistance) {
                bestDistance = distance
                best = road
            }
        }
        return best
    }

    /**
     * Returns the closest school with no distance limit; buildContext compares the distance with
     * the alert radius. An empty list gives null.
     */
    private fun nearestSchool(tile: OsmTile, lat: Double, lon: Double): Pair<OsmSchool, Double>? {
        var best: Pair<OsmSchool, Double>? = null
        for (school in tile.schools) {
            val distance = haversineM(lat, lon, school.lat, school.lon)
            if (best != null && !(distance < best.second)) continue
            best = school to distance
        }
        return best
    }

    /** Fetches tiles along the smoothed heading once the vehicle has moved far enough. */
    private fun prefetchDirectional(lat: Double, lon: Double) {
        // The first call only sets the anchor. Later, moves under 200 m return without moving the
        // anchor, so progress accumulates until 200 m from it.
        val moved = haversineM(lat, lon, prevPrefetchLat, prevPrefetchLon)
        if (prevPrefetchLat == 0.0 || moved < PREFETCH_MIN_MOVEMENT_M) {
            if (prevPrefetchLat == 0.0) {
                prevPrefetchLat = lat
                prevPrefetchLon = lon
            }
            return
        }
        var bearing = computeBearing(prevPrefetchLat, prevPrefetchLon, lat, lon)
        val previousBearing = lastBearingDeg
        if (previousBearing != null) {
            // Blends 30 % of the new heading with 70 % of the previous one. For example, a
            // previous 90 and a new 100 give 93.
            bearing = bearing * 0.3 + previousBearing * 0.7
        }
        lastBearingDeg = bearing
        prevPrefetchLat = lat
        prevPrefetchLon = lon

        // Tile i is placed i tile steps along the heading, with the longitude step stretched by
        // 1/cos(latitude), clamped at 0.01 near the poles. The seen set skips steps that land in
        // an already-visited tile. Requests use isRefresh = true, so failures are silent.
        val bearingRad = Math.toRadians(bearing)
        val cosLat = cos(Math.toRadians(lat)).coerceAtLeast(0.01)
        val seen = LinkedHashSet<String>()
        for (i in 1..PREFETCH_TILE_COUNT) {
            val dLat = cos(bearingRad) * TILE_STEP_DEG
            val step = i.toDouble()
            val dLon = sin(bearingRad) * TILE_STEP_DEG * step / cosLat
            val tileId = cache.tileIdFor(dLat * step + lat, lon + dLon)
            if (!seen.contains(tileId)) {
                seen.add(tileId)
                if (cache.get(tileId) == null && !fetchingTiles.contains(tileId)) {
                    fetchTileAsync(tileId, true)
                }
            }
        }
    }

    /**
     * Only the four edge neighbours are requested. buildContext also reads diagonal tiles, but
     * only if they are already cached. In-flight ids are filtered by fetchTileAsync.
     */
    private fun prefetchNeighbours(lat: Double, lon: Double) {
        val offsets = arrayOf(
            doubleArrayOf(TILE_STEP_DEG, 0.0),
            doubleArrayOf(-TILE_STEP_DEG, 0.0),
            doubleArrayOf(0.0, TILE_STEP_DEG),
            doubleArrayOf(0.0, -TILE_STEP_DEG),
        )
        for (offset in offsets) {
            val tileId = cache.tileIdFor(offset[0] + lat, offset[1] + lon)
            if (cache.get(tileId) == null) {
                fetchTileAsync(tileId, true)
            }
        }
    }

    /**
     * Failures of the lookup are turned into null by runCatching. Locality falls back to
     * subAdminArea. The country code is upper-cased with Locale.ROOT so it matches the country
     * sets.
     */
    private suspend fun refreshGeocode(lat: Double, lon: Double) {
        if (!shouldRefreshGeocode(lat, lon)) return
        val geocoder = geocoder ?: return
        val address = runCatching { geocoder.reverseOne(lat, lon) }.getOrNull()
        if (address != null) {
            cachedLocality = address.locality ?: address.subAdminArea
            cachedCountry = address.countryName
            cachedCountryCode = address.countryCode?.uppercase(Locale.ROOT)
            Telemetry.rememberCountry(cachedCountryCode)
            lastGeocodeLat = lat
            lastGeocodeLon = lon
            lastGeocodeMs = System.currentTimeMillis()
        } else {
            // Resetting the time makes the 15 s check in shouldRefreshGeocode pass at once, so the
            // next fix retries.
            lastGeocodeMs = 0L
        }
    }

    /**
     * A refresh is due when no locality is known yet, when 15 s have passed since the last
     * success, or when the fix is at least 200 m from the last geocoded point.
     */
    private fun shouldRefreshGeocode(lat: Double, lon: Double): Boolean {
        if (cachedLocality == null) return true
        if (System.currentTimeMillis() - lastGeocodeMs >= 15_000L) return true
        return haversineM(lat, lon, lastGeocodeLat, lastGeocodeLon) >= 200.0
    }

    companion object {
        private const val MIN_INTERVAL_MS = 750L
        private const val NEARBY_MAX_PER_SECTION = 5
        private const val NEARBY_RADIUS_M = 3000.0
        private const val NEARBY_REBUILD_MOVEMENT_M = 150.0
        /**
         * Added to the limit before comparing, so only speeds strictly above limit + 5 raise
         * OVERSPEED.
         */
        private const val OVERSPEED_TOLERANCE_KMH = 5

        /** A POI counts as ahead when its bearing is within ±60° of the travel direction. */
        private const val POI_APPROACH_CONE_DEG = 60.0f

        /** Maximum distance between a POI and the current road's polyline. */
        private const val POI_ROAD_SNAP_M = 30.0
        /**
         * Directional prefetch needs 200 m of movement since the anchor and at least 90 km/h, and
         * requests up to 8 tiles ahead.
         */
        private const val PREFETCH_MIN_MOVEMENT_M = 200.0
        private const val PREFETCH_MIN_SPEED_KMH = 90.0f
        private const val PREFETCH_TILE_COUNT = 8
        private const val SCHOOL_MIN_DISTANCE_M = 50
        private const val SCHOOL_SEARCH_RADIUS_M = 500

        /** Maximum distance between the fix and a road for it to count as the current road. */
        private const val SNAP_RADIUS_M = 40.0
        /**
         * How long after the last resolved limit a tile miss may keep showing it.
         */
        private const val STALE_HOLDOVER_MAX_MS = 60_000L

        /** Highway classes on which level crossings, stop signs and traffic signals are not reported. */
        private val MOTORWAY_LIKE_HIGHWAYS = setOf(
            "motorway", "motorway_link", "trunk", "trunk_link",
        )

        /** Highway classes on which cameras, curves, stop signs and traffic signals are not reported. */
        private val OFF_ROAD_HIGHWAYS = setOf(
            "service", "track", "pedestrian",
        )

        /** Countries where cameras are announced as a zone instead of a point. */
        private val CAMERA_ZONE_COUNTRIES = setOf("FR")

        /** Countries where camera alerts are not given. */
        private val CAMERA_BANNED_COUNTRIES = setOf(
            "CH", "DE", "AT", "LU", "IT", "ES", "TR", "IE", "SK", "CY",
        )

        /**
         * Fallback limits by road class, with link roads taking their parent class's value. An
         * unknown class returns null, so only a tag or a profile can set a limit.
         */
        fun defaultSpeedForHighway(highway: String): Int? = when (highway) {
            "motorway" -> 130
            "motorway_link" -> 130

            "trunk" -> 110
            "trunk_link" -> 110

            "primary" -> 80
            "primary_link" -> 80

            "secondary" -> 80
            "secondary_link" -> 80

            "tertiary" -> 80
            "tertiary_link" -> 80

            "unclassified" -> 50
            "residential" -> 50

            "living_street" -> 20

            else -> null
        }

        /** Zone radius by road class, scaled by a deterministic per-camera factor between 1.0 and 1.25. */
        fun franceZoneRadiusFor(poi: OsmPoi, highway: String?): Double {
            // Null or unlisted classes use the same 2000 m base as the main road classes.
            val base = when (highway) {
                "motorway", "motorway_link", "trunk", "trunk_link" -> 4000.0
                "residential", "living_street" -> 300.0
                "primary", "primary_link",
                "secondary", "secondary_link",
                "tertiary", "tertiary_link",
                "unclassified" -> 2000.0
                else -> 2000.0
            }
            // The seed is built from the camera's micro-degree coordinates, so the same camera
            // gets the same factor on every call. The factor lies between 1.0 and 1.25, giving
            // 300..375 m on residential streets.
            val seed = ((poi.lat * 1e6).toLong() * 1_000_003L) xor (poi.lon * 1e6).toLong()
            return (Random(seed).nextDouble() * 0.25 + 1.0) * base
        }

        /**
         * Case-insensitive membership check; a null code is never banned.
         */
        fun isCameraBanned(countryCode: String?): Boolean =
            countryCode != null && countryCode.uppercase(Locale.ROOT) in CAMERA_BANNED_COUNTRIES

        /**
         * Case-insensitive membership check; a null code is never a zone country.
         */
        fun isCameraZoneCountry(countryCode: String?): Boolean =
            countryCode != null && countryCode.uppercase(Locale.ROOT) in CAMERA_ZONE_COUNTRIES

        /**
         * Bands are: 130 and above gives 110, 110–129 gives 100, 90–109 gives 80, 80–89 gives 70,
         * and lower limits are unchanged. For example, 100 becomes 80.
         */
        fun rainAdjustedLimit(limitKmh: Int): Int = when {
            limitKmh >= 130 -> 110
            limitKmh >= 110 -> 100
            limitKmh >= 90 -> 80
            limitKmh >= 80 -> 70
            else -> limitKmh
        }
    }
}
