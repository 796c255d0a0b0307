package com.eltatec.app.ui.screens

import com.eltatec.app.data.TripRecorder

private suspend fun forceEndTripIfAny(rec: TripRecorder?) {
// Does nothing when there is no recorder.
rec?.forceEndTrip()
}
