package com.eltatec.app.data.community

import android.util.Log
import android.util.Xml
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import unnamed.SpacerRow

/**
 * Pulls France's official **fuel price** feed from data.gouv.fr (`donnees.roulez-eco.fr`).
 *
 * The feed is published as a ZIP bundle whose inner XML contains every
 * fuel-price point across the country. We do NOT filter to a bbox — we want
 * nation-wide coverage — but a sentinel tile in the repository's tile bookkeeping
 * keeps us from re-downloading the ZIP more than once per [REFRESH_INTERVAL_MS],
 * unless the refresh is forced.
 *
 * Format details:
 *   - URL: https://donnees.roulez-eco.fr/opendata/instantane
 *   - Content-Type: application/zip
 *   - Inner XML: each <pdv id="…" longitude="…" latitude="…">
 *     contains <prix nom="Gazole" valeur="1.689" … />
 *   - Coordinates are integer-encoded as `value / 100000`.
 */
class OfficialFuelPriceFetcher(private val repo: CommunityRepository) {

    private val tag = "FuelPriceFetcher"

    companion object {
        private const val FEED_URL = "https://donnees.roulez-eco.fr/opendata/instantane"
        /**
         * This is 24 × 60 × 60 × 1000 = 86,400,000 ms.
         */
        private const val REFRESH_INTERVAL_MS: Long = 24 * 60 * 60 * 1000L
        private const val TIMEOUT_MS = 30_000
    }

    /**
     * Download + parse the ZIP. Returns the parsed rows, or an empty list on any HTTP /
     * parse failure. The caller handles the outer throttle and `applyPulledPois`.
     */
    private fun fetchAndParse(): List<CommunityPoiState> {
        val conn = (URL(System.getProperty("eltatec.fuel.fr.url", FEED_URL)).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("User-Agent", Telemetry.userAgent())
            setRequestProperty("Accept", "application/zip, application/octet-stream")
        }
        return try {
            val code = conn.responseCode
            if (code !in 200..299) {
                Log.w(tag, "data.gouv.fr HTTP $code")
                return emptyList()
            }
            ZipInputStream(conn.inputStream).use { zin ->
                var entry = zin.nextEntry
                while (entry != null) {
                    if (entry.name.endsWith(".xml", ignoreCase = true)) {
                        // Only the first entry whose name ends in .xml is parsed, and any later
                        // entries are ignored. Returning from inside use still closes the ZIP
                        // stream, and finally still disconnects.
                        return parseInstantaneXmlStream(zin)
                    }
                    entry = zin.nextEntry
                }
            }
            emptyList()
        } catch (t: Throwable) {
            Log.w(tag, "fetchAndParse failed: ${t.message}")
            emptyList()
        } finally {
            runCatching { conn.disconnect() }
        }
    }

    /**
     * Normalise the wire-format spellings of fuel names that appear in the
     * data.gouv.fr XML: `SP95-E10`, `Gazole B7`, `Diesel`, `GPLc`, etc.
     * Returns `null` for unknown labels.
     */
    private fun mapDataGovFuelName(raw: String?): FuelKind? = when (raw?.uppercase()) {
        "GAZOLE B7"              -> FuelKind.DIESEL_B7
        "GAZOLE"                 -> FuelKind.DIESEL_B7
        "DIESEL"                 -> FuelKind.DIESEL_B7
        "GAZOLE PARAFFINIQUE"    -> FuelKind.DIESEL_XTL
        "GAZOLE B10"             -> FuelKind.DIESEL_XTL
        "SP98"                   -> FuelKind.SP98
        "SANS PLOMB 98"          -> FuelKind.SP98
        "SP95"                   -> FuelKind.E95
        "SANS PLOMB 95"          -> FuelKind.E95
        "SANS PLOMB 95-E5"       -> FuelKind.E95
        "SP95-E10"               -> FuelKind.E10
        "E10"                    -> FuelKind.E10
        "E85"                    -> FuelKind.E85
        "GPL"                    -> FuelKind.LPG
        "GPLC"                   -> FuelKind.LPG
        "GPL-C"                  -> FuelKind.LPG
        else                     -> null
    }

    /**
     * Streams the inner XML and emits one row per known fuel price of every
     * station with valid coordinates. Rows expire 26 hours after parsing.
     */
    internal fun parseInstantaneXmlStream(input: InputStream): List<CommunityPoiState> {
        val out = ArrayList<CommunityPoiState>(64_000)
        val nowMs = System.currentTimeMillis()
        // Rows live 26 h against a 24 h refresh interval. The 2 h overlap keeps prices visible
        // until the next daily pull replaces them.
        val expiresAt = nowMs + 26 * 60 * 60 * 1000L
        val parser = Xml.newPullParser()
        // With namespace processing off, parser.name is the literal tag name matched below.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        // A null encoding lets the parser take the charset from the XML declaration.
        parser.setInput(input, null)

        var currentPdvId: String? = null
        var currentLat: Double? = null
        var currentLon: Double? = null
        var inPdv = false

        while (true) {
            val event = try {
                parser.next()
            } catch (t: Throwable) {
                SpacerRow.logFailure("XmlPullParser.next() failed: ", t.message, tag)
                // A read error fails the whole pull, so it is retried. A malformed document keeps
                // the rows parsed before the error instead of discarding the whole feed.
                if (t is IOException) throw t
                return out
            }
            if (event == XmlPullParser.END_DOCUMENT) break
            when (event) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        "pdv" -> {
                            inPdv = true
                            currentPdvId = parser.getAttributeValue(null, "id")
                            val rawLat = parser.getAttributeValue(null, "latitude")
                                ?.toDoubleOrNull()?.div(100_000.0)
                            val rawLon = parser.getAttributeValue(null, "longitude")
                                ?.toDoubleOrNull()?.div(100_000.0)
                            if (rawLat != null && rawLon != null &&
                                rawLat.isFinite() && rawLon.isFinite() &&
                                rawLat in -90.0..90.0 && rawLon in -180.0..180.0
                            ) {
                                currentLat = rawLat
                                currentLon = rawLon
                            } else {
                                // A station with missing or out-of-range coordinates switches off
                                // inPdv, so all of its prix children are skipped until its closing
                                // tag.
                                inPdv = false
                                currentLat = null
                                currentLon = null
                            }
                        }
                        "prix" -> {
                            val id = currentPdvId
                            val lat = currentLat
                            val lon = currentLon
                            if (inPdv && id != null && lat != null && lon != null) {
                                val rawName = parser.getAttributeValue(null, "nom")
                                val rawValue = parser.getAttributeValue(null, "valeur")
                                val fuel = mapDataGovFuelName(rawName)
                                val price = rawValue?.toDoubleOrNull()
                                // This accepts prices above 0.0 and up to 5.0 inclusive, and drops
                                // labels that mapDataGovFuelName does not recognise.
                                if (fuel != null && price != null && !(price <= 0.0) && !(price > 5.0)) {
                                    val payload = JSONObject().apply {
                                        put("fuel", fuel.wireId)
                                        put("price", price)
                                        put("currency", "EUR")
                                        put("source", "datagov_fr")
                                    }.toString()
                                    // The id combines the station and fuel kind, so each fuel at a
                                    // station is its own row. Two labels that map to the same kind
                                    // at one station give the same poiId.
                                    out.add(
                                        CommunityPoiState(
                                            deviceId = "datagov:$id:${fuel.wireId}",
                                            type = PoiStateType.FUEL_PRICE,
                                            osmNodeId = null,
                                            lat = lat,
                                            lon = lon,
                                            reportedAt = nowMs,
                                            expiresAt = expiresAt,
                                            submittedBy = "datagov-fr",
                                            payload = payload,
                                            trustFactor = 2,
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                // This clears the station context so a prix tag outside any pdv is never
                // attributed to the previous station.
                XmlPullParser.END_TAG -> if (parser.name == "pdv") {
                    inPdv = false
                    currentPdvId = null
                    currentLat = null
                    currentLon = null
                }
            }
        }

        return out
    }

    /**
     * Convenience wrapper for the auto-refresh path: checks the repository's
     * sentinel tile and only fetches if it is older than [REFRESH_INTERVAL_MS]
     * (or when [force] is set). Side-effecting writes are gated on
     * [AppSettings.communityEnabled] + offline mode.
     */
    suspend fun refreshIfStaleFr(force: Boolean = false): Boolean = withContext(Dispatchers.IO) {
        // These settings gates run before any network access or repository write.
        if (!AppSettings.communityEnabled) return@withContext false
        if (AppSettings.offlineMode) return@withContext false
        if (!force) {
            // The refresh throttle keys on a fixed sentinel tile at (0.001, 0.001) rather than a
            // real area. It must match the coordinates stamped after a successful apply.
            if (!repo.shouldFetchTile(0.001, 0.001, REFRESH_INTERVAL_MS)) return@withContext false
        }
        val pois = runCatching { fetchAndParse() }.getOrElse { emptyList() }
        // An empty list covers both failure and a feed with no usable rows. Neither writes
        // anything nor counts as fresh.
        if (pois.isEmpty()) {
            Log.w(tag, "data.gouv.fr fetch returned no rows; will retry later")
            return@withContext false
        }
        repo.applyPulledPois(pois)
        // Mark the whole feed as fresh by stamping a sentinel tile at (0.001, 0.001).
        repo.markTileFetched(0.001, 0.001)
        Log.i(tag, "data.gouv.fr → ${pois.size} fuel-price rows applied")
        true
    }
}
