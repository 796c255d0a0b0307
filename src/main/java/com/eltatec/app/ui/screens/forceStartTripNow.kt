package com.eltatec.app.ui.screens

import com.eltatec.app.data.TripRecorder

private suspend fun forceStartTripNow(rec: TripRecorder) {
// Needs a non-null recorder, unlike restartTrip, which tolerates null.
rec.forceStartTrip()
}
