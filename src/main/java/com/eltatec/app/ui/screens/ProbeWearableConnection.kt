package com.eltatec.app.ui.screens

import android.content.Context
import com.eltatec.app.data.WearableConnection
import kotlinx.coroutines.CancellationException

/** Returns `null` on any failure; a cancellation still cancels. */
internal suspend fun probeWearableConnection(context: Context): WearableConnection.State? =
    try {
        // Any other throwable from the probe becomes null.
        WearableConnection.probe(context)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        null
    }
