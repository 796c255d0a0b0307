package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import com.eltatec.app.data.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Clears the cache and reports the count returned by [onClearCache]. Both the
 * message and the refresh bump are set on the main thread.
 */
internal suspend fun clearCacheAndRefresh(
    onClearCache: () -> Int,
    cacheMessage: MutableState<String?>,
    refresh: MutableState<Int>
) {
    // Runs on the caller's dispatcher; only the two state writes below move to Main.
    val evicted = onClearCache()
    withContext(Dispatchers.Main) {
        cacheMessage.value = AppSettings.label("clear_cache_done")
            .replace("%d", evicted.toString())
        // Each bump gives observers a new value.
        refresh.value++
    }
}
