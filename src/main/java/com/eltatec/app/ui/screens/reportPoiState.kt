package com.eltatec.app.ui.screens

import android.content.Context
import com.eltatec.app.data.community.CommunityCategoryItem
import com.eltatec.app.data.community.CommunityRepository

private suspend fun reportPoiState(
    context: Context, item: CommunityCategoryItem, curLat: Double, curLon: Double
) {
    // The item must be a Poi, or the cast throws; the payload is always "{}".
    CommunityRepository.get(context).createPoiState((item as CommunityCategoryItem.Poi).type, curLat, curLon, "{}")
}
