/*
 * Builds a search URL from the configured base, the trimmed and URL-encoded query and a limit of
 * ten, then reads the JSON array reply and maps each element to a Match. Every failure, whether a
 * non-2xx status, a timeout or a malformed element, ends in an empty list.
 */
package com.eltatec.app.data

import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Place search for the destination flow: Nominatim's `search` endpoint, whose address the setting
 * `eltatec.geocoder.url` replaces. It blocks: call it off the main thread.
 */
object NominatimGeocoder {
    const val URL_PROPERTY = "eltatec.geocoder.url"
    private const val SEARCH_URL = "https://nominatim.openstreetmap.org/search"
    private const val TIMEOUT_MS = 15_000
    private const val LIMIT = 10

    data class Match(val displayName: String, val lat: Double, val lon: Double, val type: String)

    /** The places matching [query], best first; empty when none matches or the server can't be reached. */
    fun search(query: String): List<Match> = runCatching {
        /**
         * A query of "  Rome " is sent as q=Rome, and a space inside the query becomes +.
         */
        val url = "${System.getProperty(URL_PROPERTY, SEARCH_URL)}?format=json&limit=$LIMIT&q=${URLEncoder.encode(query.trim(), "UTF-8")}"
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            // Nominatim's usage policy asks for a User-Agent that names the app.
            setRequestProperty("User-Agent", Telemetry.userAgent())
        }
        try {
            // Returning here still runs the finally block, so the connection is disconnected on
            // every path once it has been opened.
            if (conn.responseCode !in 200..299) return@runCatching emptyList()
            val arr = JSONArray(conn.inputStream.reader().use { it.readText() })
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                // lat and lon arrive as strings and are parsed to doubles; a missing type becomes
                // an empty string.
                Match(o.getString("display_name"), o.getString("lat").toDouble(), o.getString("lon").toDouble(), o.optString("type"))
            }
        } finally {
            conn.disconnect()
        }
    }.getOrDefault(emptyList())
}
