/*
 * Fetches fuel prices for German stations around a position and stores them as feed rows in
 * CommunityRepository, where FuelStationProximityEngine later groups them by position. fetchAround
 * builds the list request, parses the answer, and turns every priced fuel of every usable station
 * into one FUEL_PRICE row with a JSON payload. The whole batch is then written in a single
 * applyPulledPois call, which replaces rows an earlier fetch stored under the same keys. Network
 * and API failures are logged and return 0 rather than throwing.
 */
package com.eltatec.app.data.community

import android.util.Log
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * German fuel prices from the Tankerkönig API (the MTS-K data, CC BY 4.0).
 *
 * Endpoint (an API key is needed, the `eltatec.fuel.de.apikey` setting):
 *   GET https://creativecommons.tankerkoenig.de/json/list.php
 *       ?lat={lat}&lng={lon}&rad={km}&sort=dist&type=all&apikey={key}
 *
 * The answer is a JSON object whose `ok` flag is false (with a `message`) on any error. Its `stations` array holds
 * the stations within the radius: `id`, `name`, `brand`, `lat`, `lng`, `isOpen` and the prices `e5`, `e10` and
 * `diesel` in euros, null or false for a fuel the station doesn't sell.
 *
 * Each price gives one `PoiStateType.FUEL_PRICE` row keyed `tankerkoenig:<id>:<wireId>`, TTL 26 h.
 */
class TankerKoenigFetcher(private val repo: CommunityRepository) {

    private val tag = "TankerKoenigFetcher"

    /** Returns how many stations were applied; 0 when opted out, offline, refused or with none around. */
    suspend fun fetchAround(lat: Double, lon: Double, radiusKm: Double): Int = withContext(Dispatchers.IO) {
        if (!AppSettings.communityEnabled) return@withContext 0
        if (AppSettings.offlineMode) return@withContext 0
        // The key is URL-encoded so that characters such as & cannot break the query string; an
        // unset key sends an empty apikey.
        val key = URLEncoder.encode(System.getProperty(API_KEY_PROPERTY, ""), "UTF-8")
        // Locale.ROOT keeps decimal points, so lat 48.137154 with a 5 km radius gives
        // lat=48.137154 and rad=5.0 even where the default locale would write commas.
        val url = String.format(
            Locale.ROOT, "%s?lat=%.6f&lng=%.6f&rad=%.1f&sort=dist&type=all&apikey=%s",
            System.getProperty(URL_PROPERTY, LIST_URL), lat, lon, radiusKm, key,
        )
        val json = try {
            JSONObject(fetch(url))
        } catch (t: Throwable) {
            Log.w(tag, "Tankerkönig fetch failed: ${t.message}")
            return@withContext 0
        }
        // optBoolean gives false when ok is absent, so an answer without the flag counts as
        // refused.
        if (!json.optBoolean("ok")) {
            Log.w(tag, "Tankerkönig refused: ${json.optString("message")}")
            return@withContext 0
        }
        val stations = json.optJSONArray("stations") ?: return@withContext 0
        val now = System.currentTimeMillis()
        val rows = ArrayList<CommunityPoiState>()
        var applied = 0
        for (i in 0 until stations.length()) {
            val s = stations.optJSONObject(i) ?: continue
            // A station without an id or with non-finite coordinates is skipped: the id makes the
            // row key, and the position is what the proximity engine groups by.
            val id = s.optString("id").takeIf { it.isNotBlank() } ?: continue
            val sLat = s.optDouble("lat", Double.NaN)
            val sLon = s.optDouble("lng", Double.NaN)
            if (!sLat.isFinite() || !sLon.isFinite()) continue
            val brand = s.optString("brand").trim().takeIf { it.isNotEmpty() }
            val name = s.optString("name").trim().takeIf { it.isNotEmpty() }
            // The row count before this station's fuels; it is compared after the loop so the
            // station counts as applied only if it gave at least one price.
            val before = rows.size
            for ((kind, field) in fuelFields) {
                // null and false (not sold) give NaN.
                val price = s.optDouble(field, Double.NaN)
                // Keeps prices above 0 and up to 5 euros: 1.789 is kept, while 0 and 9.99 are
                // dropped.
                if (!price.isFinite() || price <= 0.0 || price > 5.0) continue
                val payload = JSONObject().apply {
                    put("fuel", kind.wireId)
                    put("price", price)
                    put("currency", "EUR")
                    put("source", "tankerkoenig_de")
                    if (brand != null) put("brand", brand)
                    if (name != null) put("name", name)
                    // isOpen defaults to true when the station omits it.
                    put("is_open", s.optBoolean("isOpen", true))
                }.toString()
                // The key holds the station id and the fuel, for example ending in ":e95" for the
                // API's e5 price, so the next fetch replaces exactly that row. The trust factor is
                // 2, against 1 for community states.
                rows += CommunityPoiState(
                    0L, "tankerkoenig:$id:${kind.wireId}", PoiStateType.FUEL_PRICE, null, sLat, sLon, now, now + TTL_MS,
                    "tankerkoenig", payload, 2,
                )
            }
            if (rows.size > before) applied++
        }
        // Nothing is written when no prices came, which leaves earlier rows to their own expiry.
        if (rows.isNotEmpty()) repo.applyPulledPois(rows)
        Log.i(tag, "Tankerkönig → $applied stations, ${rows.size} fuel-price rows applied")
        applied
    }

    private fun fetch(url: String): String {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Accept", "application/json")
            setRequestProperty("User-Agent", Telemetry.userAgent())
        }
        try {
            // Reading responseCode sends the request; a non-2xx status throws, which fetchAround
            // catches and logs.
            if (conn.responseCode !in 200..299) error("HTTP ${conn.responseCode}")
            return conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            // disconnect is wrapped so that an error while closing cannot replace the returned
            // body or the first exception.
            runCatching { conn.disconnect() }
        }
    }

    companion object {
        private const val LIST_URL = "https://creativecommons.tankerkoenig.de/json/list.php"
        private const val URL_PROPERTY = "eltatec.fuel.de.url"
        /** No key ships with the app; unset, the API answers ok=false and nothing is stored. */
        private const val API_KEY_PROPERTY = "eltatec.fuel.de.apikey"
        private const val TTL_MS = 26L * 60L * 60L * 1000L
        private const val TIMEOUT_MS = 15_000

        /** The API's price fields. */
        private val fuelFields: List<Pair<FuelKind, String>> = listOf(
            Pair(FuelKind.E95, "e5"),
            Pair(FuelKind.E10, "e10"),
            Pair(FuelKind.DIESEL_B7, "diesel"),
        )
    }
}
