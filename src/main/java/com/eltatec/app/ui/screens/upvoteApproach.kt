package com.eltatec.app.ui.screens

import com.eltatec.app.data.community.CommunityProximityEngine
import com.eltatec.app.data.community.CommunityRepository

private suspend fun upvoteApproach(
    communityRepo: CommunityRepository,
    approach: CommunityProximityEngine.PendingApproach
) {
    // true records an upvote on the report behind this approach.
    communityRepo.voteOnReport(approach.reportLocalId, true)
}
