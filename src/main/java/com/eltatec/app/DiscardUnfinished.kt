/*
 * Passes only the pending trip's id to the trip recorder, which discards that unfinished trip.
 */
package com.eltatec.app

import com.eltatec.app.data.DriverAidSetup
import com.eltatec.app.data.Trip

@Suppress("NOTHING_TO_INLINE")
internal inline suspend fun DriverAidSetup.discardUnfinished(pending: Trip) {
    tripRecorder.discardUnfinished(pending.id)
}
