/*
 * Relays each trip distance in kilometres to the engine without filtering.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

class TripDistanceCollector(
    private val engine: EltaTecManager,
) : FlowCollector<Float> {
    override suspend fun emit(km: Float) {
        engine.updateTripDistance(km)
    }
}
