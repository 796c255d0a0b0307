/*
 * For each non-null weather state, sends its display fields and a rain flag to the engine, then
 * stores the same flag on the road context provider.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

class WeatherStateCollector(
    private val engine: EltaTecManager,
    private val road: RoadContextProvider,
) : FlowCollector<WeatherState?> {

    override suspend fun emit(w: WeatherState?) {
        w ?: return
        // Weather codes 51..99 count as rain
        val raining = w.weatherCode in 51..99
        // This range is wider than the one TripRecordingCollector uses, so codes it treats as
        // snow, 71–77 and 85–86, also count as raining here.
        engine.updateWeather(w.emoji, w.tempC, w.windKmh, raining, w.weatherCode)
        road.isRaining = raining
    }
}
