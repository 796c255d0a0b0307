/*
 * Maps each road-context emission onto a single engine update, flattening the optional alert into
 * separate fields and adding the toll distance read from the provider at the moment of emission.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

class RoadContextCollector(
    private val road: RoadContextProvider,
    private val engine: EltaTecManager,
) : FlowCollector<RoadContext> {

    override suspend fun emit(ctx: RoadContext) {
        // With no alert, every alert field including alertId is null. The alertId joins kind,
        // label and place name with colons, an absent place giving an empty last part: kind K,
        // label A and no place give "K:A:". tollDistanceTravelledKm is read from the provider, not
        // from ctx, so it can be newer than the emitted context.
        engine.updateRoadContext(
            speedLimitKmh         = ctx.speedLimitKmh,
            alertKind             = ctx.alert?.kind?.toRenderKind(),
            alertDetail           = ctx.alert?.label,
            alertDistanceM        = ctx.alert?.distanceM,
            alertSpeedLimitKmh    = ctx.alert?.limitKmh,
            alertId               = ctx.alert?.let { "${it.kind}:${it.label}:${it.placeName ?: ""}" },
            roadName              = ctx.currentRoadName,
            localityName          = ctx.locality,
            countryName           = ctx.country,
            isTollRoad            = ctx.isTollRoad,
            tollOperator          = ctx.tollOperator,
            tollDistanceTravelledKm = road.currentTollDistanceKm,
            isHighway             = ctx.isHighway,
            alertPlaceName        = ctx.alert?.placeName,
            currentDestinations   = ctx.currentDestinations,
            currentDestinationRefs = ctx.currentDestinationRefs,
            currentTurnLanes      = ctx.currentTurnLanes,
            nextJunction          = ctx.nextJunction,
            currentCountryCode    = ctx.countryCode,
        )
    }
}
