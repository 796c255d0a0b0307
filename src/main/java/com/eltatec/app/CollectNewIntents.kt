/*
 * Collects each intent from the activity's newIntentEvents and raises showHistory when that intent
 * asks for the history view.
 */
package com.eltatec.app

import android.content.Intent

import androidx.compose.runtime.MutableState

internal suspend fun MainActivity.collectNewIntents(showHistory: MutableState<Boolean>) {
    newIntentEvents.collect { intent ->
        openHistoryIfAsked(showHistory, intent)
    }
}

@Suppress("NOTHING_TO_INLINE")
private inline suspend fun MainActivity.openHistoryIfAsked(showHistory: MutableState<Boolean>, intent: Intent) {
    // A missing extra reads as false, so this only ever sets the state to true and never clears
    // it.
    if (intent.getBooleanExtra("com.eltatec.app.OPEN_HISTORY", false)) {
        showHistory.value = true
    }
}
