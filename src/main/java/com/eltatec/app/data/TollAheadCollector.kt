/*
 * Looks up a toll plaza within 2000 m of each fix, using the bearing, and shows it in the engine
 * only while it is being approached. The shared prevTollGareName keeps the last name between
 * emissions.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class TollAheadCollector(
    private val engine: EltaTecManager,
    private val prevTollGareName: Ref.ObjectRef<String?>,
) : FlowCollector<GpsSpeedProvider.Fix?> {
    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        val f = fix ?: return
        val nearest = TollPairesRepository.findNearbyGare(f.lat, f.lon, f.bearingDeg, 2000)
        val gareName = nearest?.takeIf { it.approaching }?.gare?.name
        if (gareName != null) {
            engine.updateTollAhead(nearest!!.distanceM, gareName)
        } else {
            engine.updateTollAhead(null, null)
        }
        // The alert fires once per new plaza name, and the key is cleared only when a plaza
        // disappears. Names null, A, A, null give one alert on the second fix and one clear on the
        // fourth.
        if (gareName != null && gareName != prevTollGareName.element) {
            engine.dispatchTollProximityAlert(nearest!!.distanceM, gareName)
        } else if (gareName == null && prevTollGareName.element != null) {
            engine.clearTollProximityKey()
        }
        prevTollGareName.element = gareName
    }
}
