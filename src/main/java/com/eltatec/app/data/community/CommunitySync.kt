/*
 * Performs one round trip with the community server. It gathers what CommunityRepository has
 * queued as unsent and posts it in one JSON body with the position and a 25 km radius. It then
 * stores the reports and station states the server sends back. Rows are marked sent only after the
 * post returns a 2xx answer, so a failed exchange leaves them queued for the next call. The
 * settings are checked first, so nothing is read or sent while the feature is off or offline.
 */
package com.eltatec.app.data.community

import android.util.Log
import com.eltatec.app.data.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * One exchange with the community server: sends this device's new reports, votes and station states, and pulls the
 * others' around the position. The server's address is the `eltatec.community.url` setting.
 */
class CommunitySync(private val repo: CommunityRepository) {
    private val tag = "CommunitySync"

    /** Returns how many reports and station states were pulled; 0 when opted out, offline or with no server set. */
    suspend fun runOnceAround(lat: Double, lon: Double): Int = withContext(Dispatchers.IO) {
        if (!AppSettings.communityEnabled || AppSettings.offlineMode) return@withContext 0
        // The server address is read from a JVM system property; when it is unset, the sync does
        // nothing.
        val url = System.getProperty(URL_PROPERTY) ?: return@withContext 0
        val reports = repo.unsentReports()
        val votes = repo.unsentVotes()
        val pois = repo.unsentPoiStates()
        // Votes go out as uid, up flag and the locally extended expiry. Station states go out
        // under their key, taken from the device_id column.
        val body = JSONObject()
            .put("device", repo.deviceId)
            .put("lat", lat)
            .put("lon", lon)
            .put("radius_km", RADIUS_KM)
            .put("reports", JSONArray(reports.map { r ->
                JSONObject().put("uid", r.uid).put("type", r.type.name).put("lat", r.lat).put("lon", r.lon)
                    .put("created_at", r.createdAt).put("expires_at", r.expiresAt)
            }))
            .put("votes", JSONArray(votes.map { JSONObject().put("uid", it.uid).put("up", it.myVote == true).put("expires_at", it.expiresAt) }))
            .put("poi_states", JSONArray(pois.map { p ->
                JSONObject().put("key", p.deviceId).put("type", p.type.name).put("lat", p.lat).put("lon", p.lon)
                    .put("reported_at", p.reportedAt).put("expires_at", p.expiresAt).put("payload", p.payload)
            }))
        // post throws on a network error or a non-2xx status, and JSONObject throws on a body that
        // is not an object; either way the exception leaves this method before markSent.
        val answer = JSONObject(post("$url/sync", body.toString()))
        repo.markSent(reports, votes, pois)
        // Pulled reports carry local id 0, own false and no vote; applyPulledReports matches them
        // by uid and never writes those fields. Missing vote counts read as 0.
        val pulledReports = answer.optJSONArray("reports").objects().mapNotNull { o ->
            val type = runCatching { ReportType.valueOf(o.getString("type")) }.getOrNull() ?: return@mapNotNull null
            CommunityReport(
                0L, o.getString("uid"), type, o.getDouble("lat"), o.getDouble("lon"), o.getLong("created_at"),
                o.getLong("expires_at"), o.optInt("up"), o.optInt("down"), false, null,
            )
        }
        // Pulled states get trust factor 1, no OSM node, the sender's device id as submitter
        // (empty if absent), and an empty JSON object when no payload came.
        val pulledPois = answer.optJSONArray("poi_states").objects().mapNotNull { o ->
            val type = runCatching { PoiStateType.valueOf(o.getString("type")) }.getOrNull() ?: return@mapNotNull null
            CommunityPoiState(
                0L, o.getString("key"), type, null, o.getDouble("lat"), o.getDouble("lon"), o.getLong("reported_at"),
                o.getLong("expires_at"), o.optString("device"), o.optString("payload", "{}"), 1,
            )
        }
        // Reports and states are written in two separate transactions, one per call.
        repo.applyPulledReports(pulledReports)
        repo.applyPulledPois(pulledPois)
        Log.i(tag, "sent ${reports.size} reports, ${votes.size} votes, ${pois.size} states; pulled ${pulledReports.size + pulledPois.size}")
        pulledReports.size + pulledPois.size
    }

    private fun post(url: String, body: String): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            // toByteArray encodes UTF-8, which matches the JSON content type.
            conn.outputStream.use { it.write(body.toByteArray()) }
            if (conn.responseCode !in 200..299) error("HTTP ${conn.responseCode}")
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        const val URL_PROPERTY = "eltatec.community.url"
        private const val RADIUS_KM = 25.0
        private const val TIMEOUT_MS = 15_000
    }
}

/**
 * A null array gives an empty list, and entries that are not objects are dropped, so a missing or
 * malformed section pulls nothing.
 */
internal fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }
