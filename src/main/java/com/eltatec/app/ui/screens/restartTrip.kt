package com.eltatec.app.ui.screens

import com.eltatec.app.data.TripRecorder

private suspend fun restartTrip(rec: TripRecorder?) {
// The fresh trip starts first, so the business reset applies to it.
rec?.forceStartTrip()
rec?.markCurrentTripBusiness(null)
}
