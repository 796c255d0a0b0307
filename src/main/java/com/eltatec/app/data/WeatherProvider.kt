package com.eltatec.app.data

/** The weather at the car: WMO weather code, temperature and wind as the dashboard shows them. */
data class WeatherState(
    val emoji: String,
    val tempC: Int,
    val windKmh: Int,
    val weatherCode: Int,
)
