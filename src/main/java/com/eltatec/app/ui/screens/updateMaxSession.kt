package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Keep a running maximum within the current session. ───────────────────────────── */
private fun updateMaxSession(speed: Float, maxSession: MutableState<Float>) {
// Equal speeds cause no write, and NaN is never stored because comparisons with NaN are false.
if (speed > maxSession.value) maxSession.value = speed
}
