package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun endBusinessTrip(
rec: TripRecorder?,
db: TripDatabase?,
pendingBusinessTripId: MutableState<Long?>,
showClientDialog: MutableState<Boolean>
) {
// The trip is ended before its id is read.
rec?.forceEndTrip()
// Falls back to the latest stored trip when there is no recorder or no id.
val tripId = rec?.markCurrentTripBusiness(null) ?: db?.latestTripId()
// The UI state is written on Main; the dialog opens even when tripId is null.
withContext(Dispatchers.Main) {
    pendingBusinessTripId.value = tripId
    showClientDialog.value = true

}
}
