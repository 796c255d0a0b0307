package com.eltatec.app.ui.screens

import android.content.Context
import com.eltatec.app.data.WearableConnection

/** Returns `null` on any failure. */
internal suspend fun probeWearableConnection(context: Context): WearableConnection.State? =
    try {
        // Any throwable from the probe, of whatever kind, becomes null.
        WearableConnection.probe(context)
    } catch (e: Throwable) {
        null
    }
