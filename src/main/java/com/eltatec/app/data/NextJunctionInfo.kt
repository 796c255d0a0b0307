package com.eltatec.app.data

/** The next motorway junction ahead on the road being driven. */
data class NextJunctionInfo(
    val osmId: Long,
    val ref: String?,
    val name: String?,
    val exitTo: String?,
    val distanceM: Int,
)
