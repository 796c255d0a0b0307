package com.eltatec.app.ui.screens

import android.content.Context
import com.eltatec.app.data.community.CommunityRepository
import com.eltatec.app.data.community.PoiStateType

// ── Helper: envía reporte de estado de POI con su payload ───────────────────
private suspend fun sendPoiStateL3203(
    ctx: Context,
    poiType: PoiStateType,
    curLat: Double,
    curLon: Double,
    payload: String
) {
    // The caller builds the payload; it is forwarded unchanged as payloadJson together with the
    // current coordinates.
    CommunityRepository.get(ctx).createPoiState(
        poiType = poiType,
        latitude = curLat,
        longitude = curLon,
        payloadJson = payload
    )
}
