package com.eltatec.app.ui.screens

import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripRecorder

private suspend fun clearTripClientName(rec: TripRecorder?, tripId: Long?, db: TripDatabase?) {
// The recorder is cleared first; a failing database write is ignored.
rec?.clearCurrentTripBusiness()
if (tripId != null) {
    runCatching {
        db?.setTripClientName(tripId, null, false)
    }

}
}
