/*
 * On each precise toll cost, sends it to the engine paired with the detector's current
 * matched-segment count; a null cost is passed through as null.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

class TollCostCollector(
    private val engine: EltaTecManager,
    private val tollDetector: TollDetector,
) : FlowCollector<Float?> {
    override suspend fun emit(cost: Float?) {
        val matched = tollDetector.matchedSegmentCount.value
        engine.updatePreciseTollCost(cost, matched)
    }
}
