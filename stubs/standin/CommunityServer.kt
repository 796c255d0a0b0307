// Stand-in for the community server, which can't be reached here: it keeps the reports, votes and station states
// that devices send to POST /sync, and answers each sync with those still unexpired around the device's position.
package standin

import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class CommunityServer : StandInServer() {
    private class Report(val json: JSONObject, val votes: MutableMap<String, Boolean> = mutableMapOf())

    private val reports = LinkedHashMap<String, Report>()
    private val poiStates = LinkedHashMap<String, JSONObject>()

    @Synchronized
    override fun handle(req: Request): Response {
        if (req.method != "POST" || req.path != "/sync") return Response(404, "{}")
        val sync = JSONObject(req.body)
        val device = sync.getString("device")
        sync.objects("reports").forEach { reports.getOrPut(it.getString("uid")) { Report(it.put("device", device)) } }
        sync.objects("votes").forEach { vote ->
            val report = reports[vote.getString("uid")] ?: return@forEach
            report.votes[device] = vote.getBoolean("up")
            // A confirmation gives the report the new lifetime its voter computed.
            if (vote.getBoolean("up")) report.json.put("expires_at", maxOf(report.json.getLong("expires_at"), vote.getLong("expires_at")))
        }
        sync.objects("poi_states").forEach { poiStates[it.getString("key")] = it.put("device", device) }

        val now = System.currentTimeMillis()
        val lat = sync.getDouble("lat")
        val lon = sync.getDouble("lon")
        val radiusKm = sync.getDouble("radius_km")
        fun around(o: JSONObject) = o.getLong("expires_at") > now && kmApart(lat, lon, o.getDouble("lat"), o.getDouble("lon")) <= radiusKm
        val answer = JSONObject()
            .put("reports", JSONArray(reports.values.filter { around(it.json) }.map { r ->
                JSONObject(r.json.toString()).put("up", r.votes.values.count { it }).put("down", r.votes.values.count { !it })
            }))
            .put("poi_states", JSONArray(poiStates.values.filter(::around)))
        return Response(200, answer.toString())
    }

    private fun JSONObject.objects(key: String): List<JSONObject> =
        optJSONArray(key)?.let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.orEmpty()
}

/** Haversine distance in km. */
internal fun kmApart(latA: Double, lonA: Double, latB: Double, lonB: Double): Double {
    val dLat = Math.toRadians(latB - latA)
    val dLon = Math.toRadians(lonB - lonA)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(latA)) * cos(Math.toRadians(latB)) * sin(dLon / 2).pow(2)
    return atan2(sqrt(a), sqrt(1 - a)) * 12_742.0
}
