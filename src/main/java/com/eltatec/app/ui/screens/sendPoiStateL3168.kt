package com.eltatec.app.ui.screens

import android.content.Context
import com.eltatec.app.data.community.CommunityRepository
import com.eltatec.app.data.community.PoiStateType

// ── Helper: envía un reporte de estado de POI a la comunidad ──────────────
private suspend fun sendPoiStateL3168(
    ctx: Context,
    poiType: PoiStateType,
    curLat: Double,
    curLon: Double,
    payload: String
) {
    // The payload is passed through unchanged as payloadJson, so callers must supply valid JSON
    // text.
    CommunityRepository.get(ctx).createPoiState(
        poiType = poiType,
        latitude = curLat,
        longitude = curLon,
        payloadJson = payload
    )
}
