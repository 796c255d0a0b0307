/*
 * Records each non-null fix into the trip recorder while trip recording is enabled, attaching the
 * current road context and snow and rain flags derived from the latest weather code.
 */
package com.eltatec.app.data

import kotlinx.coroutines.flow.FlowCollector

class TripRecordingCollector(
    private val road: RoadContextProvider,
    private val weather: WeatherProvider,
    private val tripRecorder: TripRecorder,
) : FlowCollector<GpsSpeedProvider.Fix?> {
    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        if (fix != null && AppSettings.recordTrips) {
            val ctx = road.context.value
            val weatherState = weather.weather.value
            // Snow means codes 71–77 or 85–86; rain means 51–67, 80–82 or 95–99. So 73 sets snow
            // only, 96 sets rain only, and a missing weather state or code leaves both false.
            val code = weatherState?.weatherCode
            tripRecorder.onFix(
                lat        = fix.lat,
                lon        = fix.lon,
                speed      = fix.speedKmh,
                isTollRoad = ctx.isTollRoad,
                country    = ctx.country,
                countryCode = ctx.countryCode,
                tollOperator = ctx.tollOperator,
                isSnowing  = code != null && (code in 71..77 || code in 85..86),
                isRaining  = code != null && (code in 51..67 || code in 80..82 || code in 95..99),
            )
        }
    }
}
