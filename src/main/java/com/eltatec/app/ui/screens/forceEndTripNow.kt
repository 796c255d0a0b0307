package com.eltatec.app.ui.screens

import com.eltatec.app.data.TripRecorder

private suspend fun forceEndTripNow(rec: TripRecorder) {
// Needs a non-null recorder; the nullable variant is forceEndTripIfAny.
rec.forceEndTrip()
}
