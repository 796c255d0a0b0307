/*
 * Converts each nearby-POI snapshot into the engine's NearbyPois model, copying name, distance and
 * coordinates for every entry of the fuel, parking, services and charging lists, and pushes the
 * result in one update.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.engine.NearbyPoi
import com.eltatec.app.engine.NearbyPois
import kotlinx.coroutines.flow.FlowCollector

class NearbyPoisCollector(
    private val engine: EltaTecManager,
) : FlowCollector<NearbyPoiSnapshot> {
    override suspend fun emit(snap: NearbyPoiSnapshot) {
        // Each mapped list keeps the order and size of its source, so an empty snapshot list
        // becomes an empty engine list, not null.
        engine.updateNearbyPois(NearbyPois(
            fuel     = snap.fuel.map { NearbyPoi(it.name, it.distanceM, it.lat, it.lon) },
            parking  = snap.parking.map { NearbyPoi(it.name, it.distanceM, it.lat, it.lon) },
            services = snap.services.map { NearbyPoi(it.name, it.distanceM, it.lat, it.lon) },
            charging = snap.charging.map { NearbyPoi(it.name, it.distanceM, it.lat, it.lon) },
        ))
    }
}
