/*
 * Maps a country and an OSM highway class to a default limit in km/h. Each profile zips the fixed
 * class order with its vararg limits into a map. findSpeedProfile normalises the country code and
 * picks the first profile that matches, by code or, when there is no code, by any of its known
 * names.
 */
package com.eltatec.app.data

import java.util.Locale

/**
 * A country's general speed limits by OSM highway class, for roads that carry no maxspeed tag. A link
 * takes the limit of its road; a class the country sets no limit for (German motorways) gives null.
 */
class SpeedProfile(private val countryCode: String, private val names: Set<String>, vararg limits: Int?) {
    /**
     * zip stops at the shorter list, so a profile given fewer than eight limits has no entry for
     * the last classes, and forHighway returns null for them, the same as an explicit null.
     */
    private val byHighway: Map<String, Int?> = HIGHWAY_CLASSES.zip(limits.toList()).toMap()

    /**
     * motorway_link becomes motorway; a class outside the list, such as service, gives null.
     */
    fun forHighway(highway: String): Int? = byHighway[highway.removeSuffix("_link")]

    /**
     * A non-null code decides alone: names are compared only when no code is given, so a matching
     * name cannot rescue a wrong code.
     */
    internal fun isFor(country: String?, code: String?): Boolean =
        if (code != null) code.equals(countryCode, ignoreCase = true) else names.any { it.equals(country, ignoreCase = true) }

    companion object {
        /** The order of the limits given to each profile. */
        private val HIGHWAY_CLASSES = listOf(
            "motorway", "trunk", "primary", "secondary", "tertiary", "unclassified", "residential", "living_street",
        )

        /**
         * The first match wins, so the order here matters only if two profiles share a code or a
         * name.
         */
        internal val PROFILES = listOf(
            SpeedProfile("FR", setOf("France"), 130, 110, 80, 80, 80, 80, 50, 20),
            SpeedProfile("BE", setOf("Belgium", "Belgique", "België", "Belgien"), 120, 120, 90, 90, 70, 70, 50, 20),
            SpeedProfile("LU", setOf("Luxembourg", "Luxemburg"), 130, 90, 90, 90, 90, 90, 50, 20),
            SpeedProfile("CH", setOf("Switzerland", "Suisse", "Schweiz", "Svizzera"), 120, 100, 80, 80, 80, 80, 50, 20),
            SpeedProfile("DE", setOf("Germany", "Deutschland", "Allemagne"), null, 100, 100, 100, 100, 100, 50, 7),
            SpeedProfile("AT", setOf("Austria", "Österreich", "Autriche"), 130, 100, 100, 100, 100, 100, 50, 5),
            SpeedProfile("IT", setOf("Italy", "Italia", "Italie"), 130, 110, 90, 90, 90, 90, 50, 30),
            SpeedProfile("ES", setOf("Spain", "España", "Espagne"), 120, 100, 90, 90, 90, 90, 50, 20),
            SpeedProfile("PT", setOf("Portugal"), 120, 100, 90, 90, 90, 90, 50, 20),
            SpeedProfile("NL", setOf("Netherlands", "Nederland", "Pays-Bas"), 100, 100, 80, 80, 80, 60, 50, 15),
            SpeedProfile("GB", setOf("United Kingdom", "Royaume-Uni"), 112, 112, 96, 96, 96, 96, 48, 32),
        )
    }
}

/** The profile of the country, by its ISO code when there is one, else by its name; null for other countries. */
fun findSpeedProfile(country: String?, countryCode: String?): SpeedProfile? {
    // A blank code counts as none.
    val code = countryCode?.takeIf { it.isNotBlank() }?.uppercase(Locale.ROOT)
    // With neither a code nor a name there is nothing to compare, so there is no profile.
    if (code == null && country.isNullOrBlank()) return null
    return SpeedProfile.PROFILES.firstOrNull { it.isFor(country, code) }
}
