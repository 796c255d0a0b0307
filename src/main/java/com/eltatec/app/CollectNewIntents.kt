package com.eltatec.app

import android.content.Intent

import androidx.compose.runtime.MutableState

internal suspend fun MainActivity.collectNewIntents(showHistoryDelegate: MutableState<Boolean>) {
    newIntentEvents.collect { intent ->
        collectNewIntents_collectBody(showHistoryDelegate, intent)
    }
}

@Suppress("NOTHING_TO_INLINE")
private inline suspend fun MainActivity.collectNewIntents_collectBody(showHistoryDelegate: MutableState<Boolean>, intent: Intent) {
    // A missing extra reads as false and leaves the state unchanged.
    if (intent.getBooleanExtra("com.eltatec.app.OPEN_HISTORY", false)) {
        // Only ever set to true here, so repeated intents change nothing.
        showHistoryDelegate.value = true
    }
}
