package com.eltatec.app.data.i18n

import com.eltatec.app.data.AppSettings.Language

/** UI texts by language; AppSettings.label falls back to EN, then to the key. */
val LABELS_BY_LANGUAGE: Map<Language, Map<String, String>> = mapOf(
    Language.EN to mapOf(
        "alert_school" to "School zone",
        "alert_overspeed" to "Over the speed limit",
        "alert_level_crossing" to "Level crossing",
        "alert_speed_zone" to "Speed camera zone",
        "alert_dangerous_curve" to "Dangerous bend",
        "avg_label" to "Avg",
        "gauge_limit_prefix" to "Limit",
        "rain_speed_limit" to "Rain speed limit",
        "real_label" to "Real",
        "demo_start" to "Demo",
        "gps_signal_lost" to "GPS signal lost",
        "toll" to "Toll",
        "stats_distance" to "Distance",
        "stats_max_speed" to "Top speed",
        "stats_altitude" to "Altitude",
        "poi_fuel" to "Fuel",
        "poi_parking" to "Parking",
        "poi_services" to "Services",
        "poi_charging" to "Charging",
    ),
)
