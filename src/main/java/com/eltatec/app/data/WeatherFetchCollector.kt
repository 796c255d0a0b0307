/*
 * Asks the weather provider to fetch for each non-null fix, but only while the weather setting is
 * on. Because runCatching wraps the call, an exception from onFix does not end collection.
 */
package com.eltatec.app.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class WeatherFetchCollector(
    private val scope: CoroutineScope,
    private val weather: WeatherProvider,
) : FlowCollector<GpsSpeedProvider.Fix?> {
    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        fix ?: return
        if (!AppSettings.showWeather) return
        // Weather fetch failures are ignored
        runCatching { weather.onFix(fix.lat, fix.lon) }
    }
}
