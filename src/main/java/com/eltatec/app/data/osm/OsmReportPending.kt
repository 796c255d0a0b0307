package com.eltatec.app.data.osm

/** One OSM note draft of the outbox. State 0 is pending; [submittedAt] is set once it is submitted. */
data class OsmReportPending(
    val id: Long,
    val category: String,
    val description: String,
    val lat: Double,
    val lon: Double,
    val createdAt: Long,
    val state: Int,
    val submittedAt: Long?,
)
