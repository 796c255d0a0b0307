package com.eltatec.app.ui.screens

import com.eltatec.app.data.community.CommunityProximityEngine
import com.eltatec.app.data.community.CommunityRepository

private suspend fun downvoteApproach(
    communityRepo: CommunityRepository,
    approach: CommunityProximityEngine.PendingApproach
) {
    // false records a downvote on the report behind this approach.
    communityRepo.voteOnReport(approach.reportLocalId, false)
}
