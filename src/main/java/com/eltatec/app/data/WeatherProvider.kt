/*
 * Fetches current conditions for a fix from the host in a system property and publishes them as a
 * WeatherState through weather. lastAtMs, lastLat and lastLon record the last attempt and throttle
 * requests by time and by distance. The request runs on the IO dispatcher and is parsed
 * afterwards. emojiFor turns the weather code into the dashboard icon.
 */
package com.eltatec.app.data

import android.location.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlin.math.roundToInt

/** The weather at the car: WMO weather code, temperature and wind as the dashboard shows them. */
data class WeatherState(
    val emoji: String,
    val tempC: Int,
    val windKmh: Int,
    val weatherCode: Int,
)

/**
 * The weather at the car, asked of a forecast service (WMO weather codes) for the car's position. The code names
 * no weather host: the setting `eltatec.weather.url` gives it, and without it no weather is fetched. A fetch
 * happens at the first fix, then again after [REFRESH_MS] or once the car is [REFRESH_KM] away.
 */
class WeatherProvider {
    private val _weather = MutableStateFlow<WeatherState?>(null)
    val weather: StateFlow<WeatherState?> = _weather.asStateFlow()

    /**
     * 0 means no attempt yet, which makes the first fix fetch whatever its distance.
     */
    private var lastAtMs = 0L
    private var lastLat = 0.0
    private var lastLon = 0.0

    /** Fetches the weather at [lat], [lon] when it is due; a failure throws and leaves the last weather in place. */
    suspend fun onFix(lat: Double, lon: Double) {
        val url = System.getProperty(URL_PROPERTY) ?: return
        val now = System.currentTimeMillis()
        val moved = FloatArray(1).also { Location.distanceBetween(lastLat, lastLon, lat, lon, it) }[0] / 1000f
        // Example: 5 minutes and 3 km after the last attempt skips; 5 minutes and 12 km fetches;
        // 16 minutes and 0 km fetches.
        if (lastAtMs != 0L && now - lastAtMs < REFRESH_MS && moved < REFRESH_KM) return
        // Stamped before the fetch, so a failing host is asked again only when the next one is due.
        lastAtMs = now
        lastLat = lat
        lastLon = lon
        val body = withContext(Dispatchers.IO) {
            // Locale.ROOT keeps a dot as the decimal sign; 4 places turn 45.123456 into 45.1235.
            val query = String.format(Locale.ROOT, "?latitude=%.4f&longitude=%.4f&current=temperature_2m,wind_speed_10m,weather_code", lat, lon)
            (URL(url + query).openConnection() as HttpURLConnection).run {
                connectTimeout = 8_000
                readTimeout = 10_000
                try {
                    // A non-2xx status throws out of onFix, with the attempt already stamped.
                    if (responseCode !in 200..299) throw IOException("weather: HTTP $responseCode")
                    inputStream.bufferedReader().readText()
                } finally {
                    disconnect()
                }
            }
        }
        // A missing field throws a JSONException and leaves the last weather published.
        val current = JSONObject(body).getJSONObject("current")
        val code = current.getInt("weather_code")
        // roundToInt rounds half up, so 12.5 °C shows as 13.
        _weather.value = WeatherState(
            emoji = emojiFor(code),
            tempC = current.getDouble("temperature_2m").roundToInt(),
            windKmh = current.getDouble("wind_speed_10m").roundToInt(),
            weatherCode = code,
        )
    }

    companion object {
        const val URL_PROPERTY = "eltatec.weather.url"
        private const val REFRESH_MS = 15 * 60_000L
        private const val REFRESH_KM = 10f

        /** The WMO code's icon: clear, cloudy, fog, drizzle and rain, snow, thunderstorm. */
        fun emojiFor(code: Int): String = when (code) {
            // Branches are tried in order; any code not listed, such as 61, gets the last icon.
            0, 1 -> "\u2600\uFE0F"
            2 -> "\u26C5"
            3 -> "\u2601\uFE0F"
            45, 48 -> "\uD83C\uDF2B\uFE0F"
            in 71..77, 85, 86 -> "\u2744\uFE0F"
            in 95..99 -> "\u26C8\uFE0F"
            else -> "\uD83C\uDF27\uFE0F"
        }
    }
}
