/*
 * Builds an OSRM route request from the current fix, the saved waypoints and the active
 * destination. It flattens the answer's legs into one list of step objects and publishes that
 * list. The steps property is the only shared state, and every assignment to it goes through its
 * setter, so each new route, restore or clear reaches TurnByTurnEngine.onRoute.
 * routeToActiveDestination writes the route summary and the steps to AppSettings before it assigns
 * steps, so a later restoreFromDisk sees the same list.
 */
package com.eltatec.app.data

import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.roundToInt

/**
 * The route to the active destination from an OSRM server's `route` service (its address is the setting
 * `eltatec.router.url`): distance, duration and the turn-by-turn steps, which AppSettings persists (the steps under
 * active_dest_route_steps) and [TurnByTurnEngine] follows.
 */
object OsrmRouter {
    /**
     * A JVM system property; when it is unset, ROUTE_URL below is the default.
     */
    const val URL_PROPERTY = "eltatec.router.url"
    private const val ROUTE_URL = "https://router.project-osrm.org/route/v1"
    private const val TIMEOUT_MS = 15_000

    /** Each step: its maneuver's `type`, `modifier` and point (`lat`, `lon`), the road's `name` and the step's `distance` in m. */
    @Volatile
    var steps: JSONArray = JSONArray()
        /**
         * The setter is private, so assigning here is the only path to TurnByTurnEngine.onRoute;
         * outside callers go through routeToActiveDestination, restoreFromDisk or clearSteps.
         */
        private set(value) {
            field = value
            TurnByTurnEngine.onRoute(value)
        }

    fun clearSteps() {
        steps = JSONArray()
    }

    /** After a restart: the steps that AppSettings kept for the active destination. */
    fun restoreFromDisk() {
        // A missing saved string and an unparseable one both yield an empty array, not an error.
        steps = AppSettings.getActiveDestinationStepsJson()?.let { runCatching { JSONArray(it) }.getOrNull() } ?: JSONArray()
    }

    /**
     * Routes from ([lat], [lon]) through the waypoints to the active destination, for the vehicle's profile, and stores
     * the route. False when there is no destination or no route. It blocks: call it off the main thread.
     */
    fun routeToActiveDestination(lat: Double, lon: Double): Boolean {
        if (!AppSettings.hasActiveDestination()) return false
        val (destLat, destLon) = AppSettings.destinationLat to AppSettings.destinationLon
        // Every vehicle type other than pedestrian and bicycle uses the driving profile.
        val profile = when (AppSettings.vehicleType) {
            AppSettings.VehicleType.PEDESTRIAN -> "walking"
            AppSettings.VehicleType.BICYCLE -> "cycling"
            else -> "driving"
        }
        // The order is start, then the waypoints in their stored order, then the destination; the
        // route has one leg between each consecutive pair.
        val points = listOf(lat to lon) + AppSettings.activeWaypoints.map { it.lat to it.lon } + (destLat to destLon)
        // OSRM takes lon,lat for each point, joined by semicolons. For example, a fix at 48.85,
        // 2.35 with no waypoints and a destination at 45.76, 4.84 gives 2.35,48.85;4.84,45.76.
        val coords = points.joinToString(";") { "${it.second},${it.first}" }
        // Only the first route is used. A failed request, a code other than Ok, or an empty routes
        // array returns false and leaves the stored state untouched.
        val route = fetch("${System.getProperty(URL_PROPERTY, ROUTE_URL)}/$profile/$coords?overview=false&steps=true")
            ?.optJSONArray("routes")?.optJSONObject(0) ?: return false
        val newSteps = JSONArray()
        // The steps of all legs go into one list, so a waypoint does not split the list.
        val legs = route.getJSONArray("legs")
        for (l in 0 until legs.length()) {
            val legSteps = legs.getJSONObject(l).getJSONArray("steps")
            for (s in 0 until legSteps.length()) {
                val step = legSteps.getJSONObject(s)
                val maneuver = step.getJSONObject("maneuver")
                // The maneuver location is [lon, lat], so lat is read from index 1 below.
                val location = maneuver.getJSONArray("location")
                newSteps.put(
                    JSONObject()
                        .put("type", maneuver.optString("type"))
                        .put("modifier", maneuver.optString("modifier"))
                        .put("name", step.optString("name"))
                        .put("lat", location.getDouble(1))
                        .put("lon", location.getDouble(0))
                        .put("distance", step.optDouble("distance", 0.0)),
                )
            }
        }
        // The destination may have been changed or cleared while the request ran.
        if (AppSettings.destinationLat != destLat || AppSettings.destinationLon != destLon) return false
        // OSRM gives metres and seconds: 12345.6 m becomes 12.3456 km, and 1799.6 s rounds to
        // 1800.
        AppSettings.setActiveDestinationRoute(
            (route.getDouble("distance") / 1000).toFloat(), route.getDouble("duration").roundToInt(), profile, destLat, destLon,
        )
        // The steps are saved before the property is set, so a restart after this point restores
        // exactly these steps.
        AppSettings.setActiveDestinationStepsJson(newSteps.toString())
        steps = newSteps
        return true
    }

    /**
     * Any exception, a status outside 2xx, or a body whose code is not Ok gives null.
     */
    private fun fetch(url: String): JSONObject? = runCatching {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("User-Agent", Telemetry.userAgent())
        }
        try {
            if (conn.responseCode !in 200..299) return@runCatching null
            JSONObject(conn.inputStream.reader().use { it.readText() }).takeIf { it.optString("code") == "Ok" }
        } finally {
            // The connection is released on every path, including the early null return.
            conn.disconnect()
        }
    }.getOrNull()
}
