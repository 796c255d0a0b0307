/*
 * On each matched-segment count, sends it to the engine with the detector's current precise total;
 * TollCostCollector does the same pairing when the total changes.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

class SegmentCountCollector(
    private val engine: EltaTecManager,
    private val tollDetector: TollDetector,
) : FlowCollector<Int> {
    override suspend fun emit(count: Int) {
        engine.updatePreciseTollCost(tollDetector.preciseTotalEur.value, count)
    }
}
