/*
 * Keeps availableUpdate holding the feed's release when its versionCode is above the installed
 * one, and null otherwise. check runs only when the automatic check setting is on, then calls
 * forceCheck. forceCheck reads the feed address from a system property, fetches on the IO
 * dispatcher and turns any failure into no change. get builds one shared instance from the
 * installed package's version code.
 */
package com.eltatec.app.data

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Asks the update feed for the latest release and keeps it in [availableUpdate] when it is newer than the
 * installed one. The feed answers a JSON object `{versionCode, versionName, url}`; its address is the
 * `eltatec.update.url` setting, since the code names none.
 */
class UpdateChecker(private val installedVersionCode: Long) {

    /**
     * versionName and url come back as "" when the feed omits them; versionCode is required.
     */
    data class Update(val versionCode: Long, val versionName: String, val url: String)

    private val _availableUpdate = MutableStateFlow<Update?>(null)
    val availableUpdate: StateFlow<Update?> = _availableUpdate.asStateFlow()

    /** The check at the app's start: only while the automatic check setting is on. */
    suspend fun check() {
        if (AppSettings.autoUpdateCheckEnabled) forceCheck()
    }

    /** Checks now, whatever the automatic check setting says. A failed request keeps the last answer. */
    suspend fun forceCheck() {
        // Without the property no request is made and the last value stays.
        val feedUrl = System.getProperty(URL_PROPERTY) ?: return
        // runCatching turns network and JSON errors into null, and fetch gives null for a non-2xx
        // answer; either way the state is left as it was.
        val latest = withContext(Dispatchers.IO) { runCatching { fetch(feedUrl) }.getOrNull() } ?: return
        // Example: installed 42 with feed 43 gives the Update; feed 42 or 41 gives null, which
        // clears an earlier offer.
        _availableUpdate.value = latest.takeIf { it.versionCode > installedVersionCode }
    }

    private fun fetch(feedUrl: String): Update? {
        // Each of connect and read may take up to 15 seconds.
        val conn = (URL(feedUrl).openConnection() as HttpURLConnection).apply {
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Accept", "application/json")
        }
        try {
            // Reading responseCode sends the request; any status outside 2xx yields null.
            if (conn.responseCode !in 200..299) return null
            val json = JSONObject(conn.inputStream.reader().use { it.readText() })
            // getLong throws when versionCode is missing, and forceCheck catches it.
            return Update(json.getLong("versionCode"), json.optString("versionName"), json.optString("url"))
        } finally {
            // Runs on every exit, including the early null and a parse error.
            conn.disconnect()
        }
    }

    companion object {
        const val URL_PROPERTY = "eltatec.update.url"
        private const val TIMEOUT_MS = 15_000

        @Volatile
        private var instance: UpdateChecker? = null

        /** The app's one checker, against the installed package's version code. */
        fun get(context: Context): UpdateChecker = instance ?: synchronized(this) {
            instance ?: UpdateChecker(
                context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode,
            ).also { instance = it }
        }
    }
}
