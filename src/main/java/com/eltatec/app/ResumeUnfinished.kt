/*
 * Hands the pending trip and its points to the trip recorder to resume that trip, rather than
 * finalize or discard it.
 */
package com.eltatec.app

import com.eltatec.app.data.DriverAidSetup
import com.eltatec.app.data.Trip
import com.eltatec.app.data.TripPoint

@Suppress("NOTHING_TO_INLINE")
internal inline suspend fun DriverAidSetup.resumeUnfinished(pending: Trip, pts: List<TripPoint>) {
    tripRecorder.resumeUnfinished(pending, pts)
}
