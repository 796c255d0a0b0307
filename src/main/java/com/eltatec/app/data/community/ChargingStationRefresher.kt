/*
 * refreshAround is gated by three settings and a system-property URL. It GETs the stations around
 * a point and turns each into a CommunityPoiState keyed "charging:" plus its id, with a JSON
 * payload of whichever optional fields are present. The rows go to the repository's
 * applyPulledPois. get keeps one refresher per CommunityRepository, replacing it when the
 * repository instance changes. Network and JSON failures reach the caller.
 */
package com.eltatec.app.data.community

import android.content.Context
import android.util.Log
import com.eltatec.app.data.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Pulls the charging stations around a position from the charging-station directory (the `eltatec.charging.url`
 * setting) into station states: one CHARGING_AVAILABILITY row per station, whose payload carries its name, network,
 * operator, power and price per kWh for the station panel.
 */
class ChargingStationRefresher private constructor(private val repo: CommunityRepository) {
    private val tag = "ChargingStationRefresher"

    /** Returns how many stations were stored; 0 when opted out, offline or with no directory set. */
    suspend fun refreshAround(lat: Double, lon: Double, radiusKm: Double = RADIUS_KM): Int = withContext(Dispatchers.IO) {
        // Community off, station info hidden or offline mode: returns 0 without a request.
        if (!AppSettings.communityEnabled || !AppSettings.showStationInfo || AppSettings.offlineMode) return@withContext 0
        val url = System.getProperty(URL_PROPERTY) ?: return@withContext 0
        // Example: 45.5, 7.25 and 25 give "?lat=45.500000&lon=7.250000&radius_km=25.0";
        // Locale.ROOT keeps dots.
        val query = String.format(Locale.ROOT, "?lat=%.6f&lon=%.6f&radius_km=%.1f", lat, lon, radiusKm)
        val conn = URL(url + query).openConnection() as HttpURLConnection
        val body = try {
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            conn.setRequestProperty("Accept", "application/json")
            // A non-2xx status throws IllegalStateException after disconnect, and nothing is
            // stored.
            if (conn.responseCode !in 200..299) error("HTTP ${conn.responseCode}")
            conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
        val now = System.currentTimeMillis()
        // Stations with a missing or blank id are dropped.
        val rows = JSONArray(body).objects().mapNotNull { s ->
            val id = s.optString("id").takeIf { it.isNotBlank() } ?: return@mapNotNull null
            val payload = JSONObject()
            // Only non-blank strings are copied, so a payload can be "{}".
            for (key in listOf("name", "network", "operator")) s.optString(key).takeIf { it.isNotBlank() }?.let { payload.put(key, it) }
            // A missing kw reads as -1 and is left out, as is 0 or below.
            s.optInt("kw", -1).takeIf { it > 0 }?.let { payload.put("kw", it) }
            // optDouble gives NaN when the field is absent, which isFinite rejects; prices of 0 or
            // below are dropped too.
            s.optDouble("price_kwh").takeIf { it.isFinite() && it > 0.0 }?.let { payload.put("price_kwh", it) }
            CommunityPoiState(
                0L, "charging:$id", PoiStateType.CHARGING_AVAILABILITY, null, s.getDouble("lat"), s.getDouble("lon"),
                now, now + TTL_MS, "charging-directory", payload.toString(), 2,
            )
        }
        // The list is passed on even when empty.
        repo.applyPulledPois(rows)
        Log.i(tag, "${rows.size} charging stations applied")
        rows.size
    }

    companion object {
        const val URL_PROPERTY = "eltatec.charging.url"
        private const val RADIUS_KM = 25.0
        private const val TIMEOUT_MS = 15_000
        /** Until the next session's refresh, with a margin. */
        private const val TTL_MS = 26L * 60 * 60 * 1000

        @Volatile private var INSTANCE: ChargingStationRefresher? = null

        /**
         * Locks on every call; the repository is compared by identity, so a new
         * CommunityRepository instance gets a new refresher.
         */
        fun get(context: Context): ChargingStationRefresher = synchronized(this) {
            val repo = CommunityRepository.get(context)
            INSTANCE?.takeIf { it.repo === repo } ?: ChargingStationRefresher(repo).also { INSTANCE = it }
        }
    }
}
