/*
 * Forwards the altitude of each non-null GPS fix to the engine; a null fix makes no call at all.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

class AltitudeCollector(
    private val engine: EltaTecManager,
) : FlowCollector<GpsSpeedProvider.Fix?> {

    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        fix?.let { engine.updateAltitude(it.altitudeM) }
    }
}
