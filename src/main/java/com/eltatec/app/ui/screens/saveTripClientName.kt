package com.eltatec.app.ui.screens

import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripRecorder

private suspend fun saveTripClientName(rec: TripRecorder?, trimmed: String, tripId: Long?, db: TripDatabase?) {
// A blank name becomes null, which clears the mark rather than storing "".
rec?.markCurrentTripBusiness(trimmed.ifEmpty { null })
if (tripId != null) {
    // A failed database write is swallowed, so the recorder update above still stands.
    runCatching {
        db?.setTripClientName(tripId, trimmed.ifEmpty { null })
    }
}
}
