package com.eltatec.app.data.community

import android.util.Log
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Spanish MINETUR "Precios Carburantes" feed.
 *
 * Endpoint (no auth):
 *   GET https://sedeaplicaciones.minetur.gob.es/ServiciosRESTCarburantes/
 *       PreciosCarburantes/EstacionesTerrestres/
 *
 * The full feed is downloaded and handed to [parseMineturBody] together
 * with the caller's position and radius before the resulting rows are
 * bridged into [CommunityRepository.applyPulledPois].
 *
 * Fuel keys (Spanish field names) → FuelKind:
 *   "Precio Gasolina 95 E5"          → E95
 *   "Precio Gasolina 95 E10"         → E10
 *   "Precio Gasolina 98 E5"          → SP98
 *   "Precio Gasoleo A"               → DIESEL_B7
 *   "Precio Gasoleo Premium"         → DIESEL_XTL
 *   "Precio Bioetanol"               → E85
 *   "Precio Gases licuados del petróleo" → LPG
 */
class OfficialFuelPriceFetcherES(private val repo: CommunityRepository) {

    private val tag = "FuelPriceFetcherES"

    /**
     * The whole national feed is downloaded once, and the parser keeps only stations within
     * radiusKm of lat/lon.
     */
    suspend fun refreshAround(lat: Double, lon: Double, radiusKm: Double = 25.0): Boolean =
        withContext(Dispatchers.IO) {
            if (!AppSettings.communityEnabled) return@withContext false
            if (AppSettings.offlineMode) return@withContext false

            // fetchAll returns null on HTTP or read failures. This catch also covers URL
            // construction and opening the connection.
            val raw: String = try {
                fetchAll() ?: return@withContext false
            } catch (t: Throwable) {
                Log.w(tag, "minetur fetch failed: ${t.message}")
                return@withContext false
            }
            val rows = parse(raw, lat, lon, radiusKm)
            // When nothing falls inside the radius, nothing is applied and earlier rows stay in
            // place.
            if (rows.isEmpty()) {
                Log.w(tag, "minetur returned no rows in radius")
                return@withContext false
            }
            repo.applyPulledPois(rows)
            Log.i(tag, "minetur → ${rows.size} fuel-price rows applied")
            true
        }

    @Throws(IOException::class)
    private fun fetchAll(): String? {
        val url = URL(System.getProperty("eltatec.fuel.es.url", FEED_URL))
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod  = "GET"
            connectTimeout = TIMEOUT_MS
            readTimeout    = TIMEOUT_MS
            setRequestProperty("Accept",     "application/json")
            setRequestProperty("User-Agent", Telemetry.userAgent())
        }
        try {
            val code = conn.responseCode
            if (code !in 200..299) {
                Log.w(tag, "minetur HTTP $code")
                return null
            }
            // The entire feed is held in memory as one String before parsing.
            return conn.inputStream.reader().buffered().use { it.readText() }
        } catch (t: Throwable) {
            Log.w(tag, "fetchAll failed: ${t.message}")
            return null
        } finally {
            runCatching { conn.disconnect() }
        }
    }

    private fun parse(body: String, lat: Double, lon: Double, radiusKm: Double): List<CommunityPoiState> =
        parseMineturBody(body, lat, lon, radiusKm, tag)

    companion object {
        // Same parsing as the instance path, callable without a fetcher.
        internal fun parseBody(body: String, lat: Double, lon: Double, radiusKm: Double): List<CommunityPoiState> =
            parseMineturBody(body, lat, lon, radiusKm, "FuelPriceFetcherES")

        private const val FEED_URL  =
            "https://sedeaplicaciones.minetur.gob.es/ServiciosRESTCarburantes/PreciosCarburantes/EstacionesTerrestres/"
        private const val TIMEOUT_MS = 15_000

        internal val fuelKeys: List<Pair<FuelKind, String>> = listOf(
            Pair(FuelKind.E95,         "Precio Gasolina 95 E5"),
            Pair(FuelKind.E10,         "Precio Gasolina 95 E10"),
            Pair(FuelKind.SP98,        "Precio Gasolina 98 E5"),
            Pair(FuelKind.DIESEL_B7,   "Precio Gasoleo A"),
            Pair(FuelKind.DIESEL_XTL,  "Precio Gasoleo Premium"),
            Pair(FuelKind.E85,         "Precio Bioetanol"),
            Pair(FuelKind.LPG,         "Precio Gases licuados del petróleo")
        )
    }
}

/**
 * Parses the MINETUR feed: a JSON object whose `ListaEESSPrecio` array holds every station of the country, with
 * string fields in comma decimals (`"1,459"`) and `""` for a fuel the station doesn't sell. Keeps the stations within
 * [radiusKm] of lat/lon and gives one row per sold fuel, keyed `minetur:<IDEESS>:<wireId>`, TTL 26 h.
 */
internal fun parseMineturBody(body: String, lat: Double, lon: Double, radiusKm: Double, tag: String): List<CommunityPoiState> {
    val stations = runCatching { JSONObject(body).getJSONArray("ListaEESSPrecio") }.getOrElse {
        Log.w(tag, "minetur body unreadable: ${it.message}")
        return emptyList()
    }
    val now = System.currentTimeMillis()
    val expiresAt = now + 26L * 60L * 60L * 1000L
    val out = ArrayList<CommunityPoiState>()
    for (i in 0 until stations.length()) {
        val s = stations.optJSONObject(i) ?: continue
        val id = s.optString("IDEESS").takeIf { it.isNotBlank() } ?: continue
        val sLat = s.optString("Latitud").replace(',', '.').toDoubleOrNull() ?: continue
        val sLon = s.optString("Longitud (WGS84)").replace(',', '.').toDoubleOrNull() ?: continue
        // Written so that a NaN distance is outside too.
        if (!(metresBetween(lat, lon, sLat, sLon) <= radiusKm * 1000.0)) continue
        val brand = s.optString("Rótulo").trim().takeIf { it.isNotEmpty() }
        for ((kind, key) in OfficialFuelPriceFetcherES.fuelKeys) {
            val price = s.optString(key).replace(',', '.').toDoubleOrNull() ?: continue
            if (!price.isFinite() || price <= 0.0 || price > 5.0) continue
            val payload = JSONObject().apply {
                put("fuel", kind.wireId)
                put("price", price)
                put("currency", "EUR")
                put("source", "minetur_es")
                if (brand != null) put("brand", brand)
            }.toString()
            out += CommunityPoiState(
                0L, "minetur:$id:${kind.wireId}", PoiStateType.FUEL_PRICE, null, sLat, sLon, now, expiresAt, "minetur",
                payload, 2,
            )
        }
    }
    return out
}
