/*
 * Fetches Austrian fuel prices for stations around a point and stores them as fuel-price rows in
 * the community repository. refreshAround checks the settings, then makes one request per entry in
 * fuelTypes through fetchOne, which does the HTTP GET and hands the JSON array to convert. convert
 * turns each usable station into a row. A failed fuel type adds no rows and does not stop the
 * others. All rows are collected first and applied in a single repository call.
 */
package com.eltatec.app.data.community

import android.util.Log
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Austrian E-Control fuel-price feed.
 *
 * Endpoint (no auth):
 *   GET https://api.e-control.at/sprit/1.0/search/gas-stations/by-address
 *       ?latitude={lat}&longitude={lon}&fuelType={DIE|SUP|GAS}&includeClosed=false
 *
 * Response is a JSON array of station objects; the fields read are:
 *   {
 *     "id": "12345",
 *     "name": "...",
 *     "location": { "latitude": 48.1, "longitude": 16.3 },
 *     "prices": [ { "amount": 1.737 } ],
 *     "open": true
 *   }
 * A station that cannot be parsed is skipped rather than failing the batch.
 *
 * Fuel-type → FuelKind mapping:
 *   DIE  → DIESEL_B7
 *   SUP  → E95
 *   GAS  → LPG
 *
 * Each station in a response yields one `PoiStateType.FUEL_PRICE` row,
 * keyed `econtrol:<id>:<wireId>`, TTL 26h.
 */
class OfficialFuelPriceFetcherAT(private val repo: CommunityRepository) {

    private val tag = "FuelPriceFetcherAT"

    /**
     * Returns true only if at least one row was applied; returns false when community is off, when
     * offline mode is on, or when every fuel type came back empty.
     */
    suspend fun refreshAround(lat: Double, lon: Double, radiusKm: Double = 25.0): Boolean =
        withContext(Dispatchers.IO) {
            if (!AppSettings.communityEnabled) return@withContext false
            if (AppSettings.offlineMode) return@withContext false

            // Rows from all fuel types are gathered here so that applyPulledPois receives them as
            // one batch.
            val all = ArrayList<CommunityPoiState>(64)
            for ((kind, fuelType) in fuelTypes) {
                try {
                    val rows = fetchOne(lat, lon, fuelType, kind)
                    all.addAll(rows)
                } catch (t: Throwable) {
                    Log.w(tag, "e-control fetch ($fuelType) failed: ${t.message}")
                    // Continue with the next fuel type; partial result is OK.
                }
            }
            if (all.isEmpty()) {
                Log.w(tag, "e-control returned no rows")
                return@withContext false
            }
            repo.applyPulledPois(all)
            Log.i(tag, "e-control → ${all.size} fuel-price rows applied")
            true
        }

    @Throws(IOException::class)
    private fun fetchOne(
        lat: Double,
        lon: Double,
        fuelType: String,
        kind: FuelKind
    ): List<CommunityPoiState> {
        // The eltatec.fuel.at.url system property, when set, replaces BASE_URL; coordinates are
        // appended with Kotlin's Double formatting, so 48.2 becomes "48.2".
        val url = URL("${System.getProperty("eltatec.fuel.at.url", BASE_URL)}?latitude=$lat&longitude=$lon&fuelType=$fuelType&includeClosed=false")
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod  = "GET"
            connectTimeout = TIMEOUT_MS
            readTimeout    = TIMEOUT_MS
            setRequestProperty("Accept",        "application/json")
            setRequestProperty("User-Agent",    Telemetry.userAgent())
        }
        try {
            val code = conn.responseCode
            // A non-2xx status gives an empty list instead of an exception, so refreshAround just
            // gets no rows for this fuel type.
            if (code !in 200..299) {
                Log.w(tag, "e-control HTTP $code for $fuelType")
                return emptyList()
            }
            val text = conn.inputStream.reader().buffered().use { it.readText() }
            // A body that does not parse as a JSON array, such as an error object, is treated as
            // no stations.
            val arr = runCatching { JSONArray(text) }.getOrNull() ?: return emptyList()
            return convert(arr, kind)
        } catch (t: Throwable) {
            Log.w(tag, "fetchOne($fuelType) failed: ${t.message}")
            return emptyList()
        } finally {
            // The finally block runs on every path, including the early returns, so the connection
            // is always released.
            runCatching { conn.disconnect() }
        }
    }

    private fun convert(array: JSONArray, kind: FuelKind): List<CommunityPoiState> {
        val out = ArrayList<CommunityPoiState>(array.length())
        val now = System.currentTimeMillis()
        // Every row in one response gets the same fetch time and an expiry 93,600,000 ms later.
        val expiresAt = now + TTL_MS
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            try {
                // The id falls back from "id" to "stationId" to "name"; a station without any of
                // them is skipped, and two stations with the same id produce the same key.
                val id = obj.optString("id").takeIf { it.isNotBlank() }
                    ?: obj.optString("stationId").takeIf { it.isNotBlank() }
                    ?: obj.optString("name").takeIf { it.isNotBlank() }
                if (id == null) continue
                val loc = obj.optJSONObject("location")
                val stationLat = loc?.optDouble("latitude", Double.NaN) ?: Double.NaN
                val stationLon = loc?.optDouble("longitude", Double.NaN) ?: Double.NaN
                // A missing location leaves NaN, which fails isFinite, so such stations are
                // dropped along with out-of-range coordinates.
                if (!(stationLat.isFinite() && stationLon.isFinite() &&
                        stationLat in -90.0..90.0 && stationLon in -180.0..180.0)) continue

                val prices = obj.optJSONArray("prices")
                // First finite amount in the station's price list.
                val priceEur = run {
                    if (prices == null) return@run Double.NaN
                    var v = Double.NaN
                    for (j in 0 until prices.length()) {
                        val p = prices.optJSONObject(j) ?: continue
                        val cand = p.optDouble("amount", Double.NaN)
                        if (cand.isFinite()) { v = cand; break }
                    }
                    v
                }
                // Only prices in the range (0, 5] EUR are kept; for example, 1.737 passes but 0.0
                // and 17.37 are skipped.
                if (!priceEur.isFinite() || priceEur <= 0.0 || priceEur > 5.0) continue

                val brand = obj.optString("name").takeIf { it.isNotBlank() }
                // A station without an "open" field is treated as open.
                val isOpen = obj.optBoolean("open", true)

                val payload = JSONObject().apply {
                    put("fuel", kind.wireId)
                    put("price", priceEur)
                    put("currency", "EUR")
                    put("source", "econtrol_at")
                    if (brand != null) put("brand", brand)
                    // The station name is written under both "brand" and "name".
                    if (brand != null) put("name", brand)
                    put("is_open", isOpen)
                }.toString()

                // For a station with id 12345 the key is "econtrol:12345:" followed by the fuel
                // kind's wireId.
                out += CommunityPoiState(
                    0L,
                    "econtrol:$id:${kind.wireId}",
                    PoiStateType.FUEL_PRICE,
                    null,
                    stationLat,
                    stationLon,
                    now,
                    expiresAt,
                    "econtrol",
                    payload,
                    2
                )
            } catch (t: Throwable) {
                // An exception here skips only this station, and the loop goes on to the next one.
                Log.v(tag, "skip malformed station: ${t.message}")
            }
        }
        return out
    }

    companion object {
        private const val BASE_URL    = "https://api.e-control.at/sprit/1.0/search/gas-stations/by-address"
        /**
         * 26 h × 60 min × 60 s × 1000 ms gives 93,600,000.
         */
        private const val TTL_MS      = 26L * 60L * 60L * 1000L
        private const val TIMEOUT_MS  = 15_000

        /** Fuel-type values queried from e-control, one request each. */
        private val fuelTypes: List<Pair<FuelKind, String>> = listOf(
            Pair(FuelKind.DIESEL_B7, "DIE"),
            Pair(FuelKind.E95,        "SUP"),
            Pair(FuelKind.LPG,        "GAS")
        )
    }
}
