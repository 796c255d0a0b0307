// Stand-in for an OSRM server's route service (the router that OsrmRouter asks), which can't be reached here:
// GET /route/v1/{profile}/{lon,lat;lon,lat;...} answers, in OSRM's JSON format, a route through the points it is given.
// With no road graph here, each leg runs along the meridian of its start, then along the parallel of its end; its steps
// are the departure, the turn at the corner and the arrival, each named after the nearest road of data/places.json
// (within 1.5 km), and the duration follows the profile's speed.
package standin

import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class OsrmStandIn : StandInServer() {
    private val roads = records("places.json")
        .filter { it.getString("class") == "highway" }

    override fun handle(req: Request): Response {
        val parts = req.path.removePrefix("/").split('/')
        // Query options are ignored, so steps always come back, though OSRM gives them only with
        // steps=true; OSRM's waypoints, geometry, weight and leg summary are left out.
        if (parts.size != 4 || parts[0] != "route") return Response(400, JSONObject().put("code", "InvalidUrl").toString())
        // Here the profile word sets the speed; an OSRM server's speeds come from the profile it
        // was built with, whatever the URL names.
        val kmh = when (parts[2]) { "walking", "foot" -> 5.0; "cycling", "bike" -> 15.0; else -> 40.0 }
        val points = parts[3].split(';').map { p -> p.split(',').let { it[1].toDouble() to it[0].toDouble() } }
        if (points.size < 2) return Response(400, JSONObject().put("code", "InvalidQuery").toString())
        val legs = points.zipWithNext { a, b -> leg(a, b, kmh) }
        val route = JSONObject()
            .put("distance", legs.sumOf { it.getDouble("distance") })
            .put("duration", legs.sumOf { it.getDouble("duration") })
            .put("legs", JSONArray(legs))
        return Response(200, JSONObject().put("code", "Ok").put("routes", JSONArray().put(route)).toString())
    }

    private fun leg(a: Pair<Double, Double>, b: Pair<Double, Double>, kmh: Double): JSONObject {
        val path = listOf(a, b.first to a.second, b).distinct()
        val steps = JSONArray()
        path.forEachIndexed { i, p ->
            val metres = if (i < path.size - 1) 1000 * kmApart(p.first, p.second, path[i + 1].first, path[i + 1].second) else 0.0
            val maneuver = JSONObject().put("location", JSONArray().put(p.second).put(p.first))
            when (i) {
                0 -> maneuver.put("type", "depart")
                path.size - 1 -> maneuver.put("type", "arrive")
                else -> maneuver.put("type", "turn").put("modifier", turn(bearing(path[i - 1], p), bearing(p, path[i + 1])))
            }
            // A step is named after the road it follows: the next stretch's middle, or the arrival point.
            val along = if (i < path.size - 1) (p.first + path[i + 1].first) / 2 to (p.second + path[i + 1].second) / 2 else p
            steps.put(
                JSONObject().put("maneuver", maneuver).put("name", roadNear(along)).put("distance", metres)
                    .put("duration", metres / (kmh / 3.6)),
            )
        }
        val metres = (0 until steps.length()).sumOf { steps.getJSONObject(it).getDouble("distance") }
        return JSONObject().put("distance", metres).put("duration", metres / (kmh / 3.6)).put("steps", steps)
    }

    private fun roadNear(p: Pair<Double, Double>): String =
        roads.map { it to kmApart(p.first, p.second, it.getDouble("lat"), it.getDouble("lon")) }
            .filter { it.second <= 1.5 }.minByOrNull { it.second }?.first?.getString("display_name")?.substringBefore(',').orEmpty()

    private fun bearing(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
        val (la, lb) = Math.toRadians(a.first) to Math.toRadians(b.first)
        val dLon = Math.toRadians(b.second - a.second)
        return Math.toDegrees(atan2(sin(dLon) * cos(lb), cos(la) * sin(lb) - sin(la) * cos(lb) * cos(dLon)))
    }

    /** OSRM's modifier for a change of heading from [from] to [to] degrees. */
    private fun turn(from: Double, to: Double): String {
        // Only three modifiers come out here; OSRM also has slight, sharp and uturn ones.
        val delta = ((to - from) % 360 + 540) % 360 - 180
        return when {
            delta < -10 -> "left"
            delta > 10 -> "right"
            else -> "straight"
        }
    }
}
