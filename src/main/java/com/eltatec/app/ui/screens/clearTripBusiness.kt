package com.eltatec.app.ui.screens

import com.eltatec.app.data.TripRecorder

/**
 * Returns what markCurrentTripBusiness returns, or null when rec is null.
 */
private suspend fun clearTripBusiness(rec: TripRecorder?) = rec?.markCurrentTripBusiness(null)
