/*
 * Holds two small shared values: a fixed User-Agent that includes the Android release, and the
 * last country code, kept in a volatile field so that all threads see it.
 */
package com.eltatec.app.data

import android.os.Build
import java.util.Locale

/** How the app names itself to the servers it asks, and the country the car was last seen in. */
object Telemetry {
    @Volatile private var lastCountry: String? = null

    /** Overpass and the open data feeds ask for a User-Agent that names the app. */
    fun userAgent(): String = "EltaTec/1.0 (Android ${Build.VERSION.RELEASE})"

    /** Set from reverse geocoding; an unknown country keeps the last one known. */
    fun rememberCountry(iso2: String?) {
        // Null or blank input leaves the stored code unchanged; "fr" is kept as "FR".
        if (!iso2.isNullOrBlank()) lastCountry = iso2.uppercase(Locale.ROOT)
    }

    /** ISO 3166 alpha-2 code, upper case, or null before the first geocoded fix. */
    fun lastCountryIso(): String? = lastCountry
}
