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
        "nav_to_drawer_title" to "Navigate to…",
        "history_title" to "Trip history",
        "stats_title" to "Statistics",
        "achievements_title" to "Achievements",
        "nearby_pois" to "Nearby places",
        "cd_info" to "Info",
        "settings" to "Settings",
        "more_actions" to "More actions",
        "demo_tap_to_stop" to "Demo – tap to stop",
        "business_activate_title" to "Business trip",
        "business_activate_message" to "Record this trip as a business trip?",
        "business_activate_confirm" to "Activate",
        "history_cancel" to "Cancel",
        "alert_rest" to "Time for a break",
        "rest_alert_modal_message" to "You have been driving for a long time. Stop and rest for a while.",
        "rest_alert_ok" to "OK",
        "business_trip_toggle" to "Business trip",
        "trip_action_start" to "Start trip",
        "trip_action_stop" to "Stop trip",
    ),
)
