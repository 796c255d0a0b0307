/*
 * Mirrors each keepScreenOnFlow value onto the activity window, adding FLAG_KEEP_SCREEN_ON when it
 * is true and clearing it when it is false.
 */
package com.eltatec.app

import android.view.WindowManager

import com.eltatec.app.data.AppSettings

internal suspend fun MainActivity.collectKeepScreenOn() {
    AppSettings.keepScreenOnFlow.collect { keepOn ->
        applyKeepScreenOn(keepOn)
    }
}

@Suppress("NOTHING_TO_INLINE")
private inline suspend fun MainActivity.applyKeepScreenOn(keepOn: Boolean) {
    if (keepOn) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        // Clearing lets a later false undo an earlier true while the window stays open.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
