/*
 * Forwards each non-null fix to the toll detector, together with the toll flag and operator from
 * the current road context and a vehicle class taken from settings.
 */
package com.eltatec.app.data

import kotlinx.coroutines.flow.FlowCollector

class TollCheckCollector(
    private val road: RoadContextProvider,
    private val tollDetector: TollDetector,
) : FlowCollector<GpsSpeedProvider.Fix?> {
    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        val f = fix ?: return
        val ctx = road.context.value
        val vehicleClass = when (AppSettings.vehicleType) {
            // Pedestrians and cyclists use the same toll class as a car.
            AppSettings.VehicleType.PEDESTRIAN,
            AppSettings.VehicleType.BICYCLE    -> 1
            AppSettings.VehicleType.MOTORCYCLE -> 5
            AppSettings.VehicleType.SEMI_TRAILER -> 4
            AppSettings.VehicleType.TRUCK      -> 3
            AppSettings.VehicleType.CAMPER_VAN -> 2
            // A car gets class 2 only when a custom height above 2.0 m is set. An unset height
            // counts as 0, so the class is 1. For example, 2.1 m gives 2, and exactly 2.0 m gives
            // 1.
            AppSettings.VehicleType.CAR ->
                if ((AppSettings.customVehicleHeightM ?: 0f) > 2.0f) 2
                else 1
        }
        tollDetector.observe(f.lat, f.lon, ctx.isTollRoad, ctx.tollOperator, vehicleClass)
    }
}
