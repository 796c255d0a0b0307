package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshCacheUsedMb(
    onCacheSize: () -> Long,
    usedMb: MutableState<Long>
) {
    // The cache size is computed off the main thread.
    val mb = withContext(Dispatchers.IO) {
        // Integer division truncates: 1,572,864 bytes (1.5 MiB) gives 1.
        onCacheSize() / (1024 * 1024)
    }
    usedMb.value = mb
}
