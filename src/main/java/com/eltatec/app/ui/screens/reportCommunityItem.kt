package com.eltatec.app.ui.screens

import android.content.Context
import com.eltatec.app.data.community.CommunityCategoryItem
import com.eltatec.app.data.community.CommunityRepository

private suspend fun reportCommunityItem(
    context: Context, item: CommunityCategoryItem, curLat: Double, curLon: Double
) {
    // The item must be a Report, or the cast throws ClassCastException.
    CommunityRepository.get(context).createReport((item as CommunityCategoryItem.Report).type, curLat, curLon)
}
