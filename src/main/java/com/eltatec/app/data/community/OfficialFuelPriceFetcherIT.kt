/*
 * Downloads the Italian fuel station list and the daily price list over HTTP on the IO dispatcher,
 * keeps the stations near a given point, and sends one fuel-price record per station and fuel to
 * the community repository. refreshAround runs the whole sequence: it fetches both texts, passes
 * the station text to parseRegistry, and passes the resulting id map to parsePrices. The
 * repository receives records only when some exist. Both parsers find their columns by matching
 * header names, so the order of columns in the source does not matter. The result is true only
 * when records were applied; offline mode, a failed download or an empty result returns false.
 */
package com.eltatec.app.data.community

import android.util.Log
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Italian ministry (MIMIT) fetcher. Two CSVs published at fixed URLs:
 *
 *  - [URL_REGISTRY]   anagrafica_impianti_attivi.csv  — every station's id + GPS
 *  - [URL_PRICES]     prezzo_alle_8.csv                — price per (station, fuel)
 *
 * Flow per refresh:
 *  1. Download both. The registry is filtered to stations inside the requested
 *     radius (haversine ≤ Rkm). Empty → abort early.
 *  2. From the prices CSV, take the row per (station ∈ registry, fuel ∈ known).
 *     Build a [CommunityPoiState] per (id, fuel) and stash it via
 *     [CommunityRepository.applyPulledPois].
 */
class OfficialFuelPriceFetcherIT(
    private val repo: CommunityRepository,
) {

    private val tag = "FuelPriceFetcherIT"

    /**
     * One registry row that passed the radius test; name and brand are null when their column is
     * absent or the row is too short to reach it.
     */
    data class Station(
        val id: String,
        val name: String?,
        val brand: String?,
        val lat: Double,
        val lon: Double,
    )

    /**
     * The downloads run one after the other, so a registry failure returns before the price list
     * is requested.
     */
    suspend fun refreshAround(
        lat: Double,
        lon: Double,
        radiusKm: Double = DEFAULT_RADIUS_KM,
    ): Boolean = withContext(Dispatchers.IO) {
        if (AppSettings.offlineMode) return@withContext false

        /**
         * A JVM system property can override the URL, otherwise the constant is used; runCatching
         * turns any network or HTTP status failure from fetch into null.
         */
        val regCsv = runCatching { fetch(System.getProperty("eltatec.fuel.it.registry.url", URL_REGISTRY)) }.getOrNull()
        if (regCsv == null) {
            Log.w(tag, "registry fetch failed"); return@withContext false
        }
        val priCsv = runCatching { fetch(System.getProperty("eltatec.fuel.it.prices.url", URL_PRICES)) }.getOrNull()
        if (priCsv == null) {
            Log.w(tag, "prices fetch failed"); return@withContext false
        }
        /**
         * Parsing starts only after both downloads succeed, so a refresh with no nearby station
         * still costs the second download.
         */
        val stations = parseRegistry(regCsv, lat, lon, radiusKm)
        if (stations.isEmpty()) {
            Log.i(tag, "no MIMIT station within ${radiusKm}$lat, $lon)")
            return@withContext false
        }
        /**
         * This is empty when no nearby station had a usable price row; the repository is then left
         * untouched.
         */
        val pois = parsePrices(priCsv, stations)
        if (pois.isEmpty()) return@withContext false

        repo.applyPulledPois(pois)
        Log.i(tag, "MIMIT → ${pois.size} fuel rows applied around ($lat, $lon)")
        true
    }

    /**
     * Parses the station registry, keeping only the stations within [radiusKm]
     * of the given centre, keyed by station id.
     */
    private fun parseRegistry(
        csv: String,
        centerLat: Double,
        centerLon: Double,
        radiusKm: Double,
    ): Map<String, Station> {
        val out = HashMap<String, Station>(2000)
        val lines = csv.lineSequence()
        val it = lines.iterator()
        if (!it.hasNext()) return out
        it.next() // skip header
        if (!it.hasNext()) return out
        // Columns are found by substring match on the second line, after the first line is
        // discarded; indexOfFirst gives -1 when no name matches.
        val cols = it.next().split(*charArrayOf())
        val iId = cols.indexOfFirst { it.contains("idImpianto") }
        val iName = cols.indexOfFirst { it.contains("Nome Impianto") }
        val iBrand = cols.indexOfFirst { it.contains("Bandiera") }
        val iLat = cols.indexOfFirst { it.contains("Latitudine") }
        val iLon = cols.indexOfFirst { it.contains("Longitudine") }
        // Name and brand are optional; only id and coordinates are required.
        if (iId < 0 || iLat < 0 || iLon < 0) {
            Log.w(tag, "registry header missing required columns: $cols")
            return out
        }
        val radiusM = radiusKm * 1000.0
        while (it.hasNext()) {
            val line = it.next()
            if (line.isBlank()) continue
            val f = line.split(*charArrayOf())
            // Rows too short to hold every required column are dropped instead of failing on
            // indexing.
            if (f.size <= maxOf(iId, iLat, iLon)) continue
            val id = f[iId].trim()
            if (id.isEmpty()) continue
            // Decimal commas become points, so 45,4642 parses as 45.4642; an unparseable value
            // skips the row.
            val sLat = f[iLat].replace(',', '.').toDoubleOrNull() ?: continue
            val sLon = f[iLon].replace(',', '.').toDoubleOrNull() ?: continue
            if (!sLat.isFinite() || !sLon.isFinite()) continue
            if (sLat !in -90.0..90.0 || sLon !in -180.0..180.0) continue
            // Quick lat-band filter first — cheaper than haversine.
            if (abs(sLat - centerLat) > radiusKm / 110.0) continue
            // For 25 km the band is 25/110 ≈ 0.227 degrees of latitude; rows inside the band are
            // then checked against the exact distance of 25,000 m.
            if (haversineM(centerLat, centerLon, sLat, sLon) > radiusM) continue
            // A repeated id replaces the earlier entry, so its last occurrence in the file wins.
            out[id] = Station(
                id = id,
                name = f.getOrNull(iName)?.trim(),
                brand = f.getOrNull(iBrand)?.trim(),
                lat = sLat,
                lon = sLon,
            )
        }
        return out
    }

    private fun parsePrices(csv: String, interestingStations: Map<String, Station>): List<CommunityPoiState> {
        // The capacity assumes about two fuels per station and is only a sizing hint.
        val out = ArrayList<CommunityPoiState>(interestingStations.size * 2)
        // All records from one refresh share the same reportedAt, and their expiry is TTL_MS (26
        // h) later.
        val now = System.currentTimeMillis()
        val expiry = now + TTL_MS

        val lines = csv.lineSequence()
        val it = lines.iterator()
        if (!it.hasNext()) return out
        it.next() // skip header
        if (!it.hasNext()) return out
        val cols = it.next().split(*charArrayOf())
        val iId = cols.indexOfFirst { it.contains("idImpianto") }
        // Either of two spellings of the fuel column is accepted.
        val iCarb = cols.indexOfFirst { it.contains("descCarburante") || it.contains("descrizione carburante") }
        // The first column whose name contains prezzo is taken as the price.
        val iPrezzo = cols.indexOfFirst { it.contains("prezzo") }
        if (iId < 0 || iCarb < 0 || iPrezzo < 0) {
            Log.w(tag, "prices header missing required columns: $cols")
            return out
        }
        while (it.hasNext()) {
            val line = it.next()
            if (line.isBlank()) continue
            val f = line.split(*charArrayOf())
            if (f.size <= maxOf(iId, iCarb, iPrezzo)) continue
            val id = f[iId].trim()
            // The lookup in the radius map is what limits prices to the requested area; rows for
            // any other station stop here.
            val station = interestingStations[id] ?: continue
            val kind = mapMimitFuelName(f[iCarb]) ?: continue
            val pStr = f[iPrezzo].trim().replace(',', '.')
            val pVal = pStr.toDoubleOrNull() ?: continue
            // Only prices above 0 and up to 5.0 are kept; for example 1,859 becomes 1.859 and
            // passes, while 0 or 12.5 is dropped.
            if (!pVal.isFinite() || pVal <= 0.0 || pVal > 5.0) continue // sanity cap
            // The deviceId combines station id and fuel, so station 1234 gives mimit:1234:
            // followed by the fuel's wireId; the same pair appearing twice produces two records.
            out.add(
                CommunityPoiState(
                    id = 0L,
                    deviceId = "mimit:$id:${kind.wireId}",
                    type = PoiStateType.FUEL_PRICE,
                    osmNodeId = null,
                    lat = station.lat,
                    lon = station.lon,
                    reportedAt = now,
                    expiresAt = expiry,
                    submittedBy = "mimit",
                    payload = JSONObject().apply {
                        put("fuel", kind.wireId)
                        put("price", pVal)
                        put("currency", "")
                        put("source", "mimit_it")
                        // Brand and name are added only when present and non-blank.
                        if (!station.brand.isNullOrBlank()) put("brand", station.brand)
                        if (!station.name.isNullOrBlank()) put("name", station.name)
                    }.toString(),
                    trustFactor = 2,
                ),
            )
        }
        return out
    }

    /**
     * Works on the trimmed, lower-cased name and tests the branches from top to bottom, so the
     * first match wins; a null name returns null.
     */
    private fun mapMimitFuelName(raw: String?): FuelKind? {
        val s = raw?.trim()?.lowercase() ?: return null
        return when {
            s.contains("100") || s.contains("blue super") || s.startsWith("supreme") -> FuelKind.SP98
            s.contains("") -> FuelKind.E10
            s.contains("benzina") -> FuelKind.E95
            s.contains("blu diesel") || s.contains("diesel premium") || s.contains("diesel +") ||
                s.contains("tech diesel") -> FuelKind.DIESEL_XTL
            s.contains("gasolio") || s.contains("diesel") -> FuelKind.DIESEL_B7
            s.contains("") -> FuelKind.LPG
            else -> null
        }
    }

    /**
     * Great-circle distance in metres on a sphere of radius 6,371 km; points one degree of
     * latitude apart give about 111,195 m.
     */
    private fun haversineM(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val R = 6_371_000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return R * c
    }

    /**
     * Reads the whole body as UTF-8 text; any status outside 200..299 throws IOException, which
     * the runCatching in refreshAround absorbs.
     */
    private fun fetch(url: String): String {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Accept", "text/csv, text/plain")
            setRequestProperty("User-Agent", Telemetry.userAgent())
        }
        return try {
            val code = conn.responseCode
            if (code !in 200..299) throw IOException("HTTP $code")
            conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            // disconnect runs after both success and failure, and its own errors are swallowed so
            // they cannot replace the result or the first exception.
            runCatching { conn.disconnect() }
        }
    }

    companion object {
        private const val URL_REGISTRY = "https://www.mimit.gov.it/images/exportCSV/anagrafica_impianti_attivi.csv"
        private const val URL_PRICES = "https://www.mimit.gov.it/images/exportCSV/prezzo_alle_8.csv"

        // TTL = 26 h.
        private const val TTL_MS = 26L * 60 * 60 * 1000

        /**
         * Used for both the connect and the read timeout, 30 seconds each.
         */
        private const val TIMEOUT_MS = 30_000

        // Default radius when caller doesn't pass one.
        const val DEFAULT_RADIUS_KM = 25.0
    }
}
