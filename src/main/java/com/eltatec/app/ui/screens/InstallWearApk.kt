/*
 * Passes a discovered endpoint's host and port to WearAdbInstaller and mirrors its progress
 * callback into two states.
 */
package com.eltatec.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.eltatec.app.data.adb.NsdAdbDiscovery.Discovered
import com.eltatec.app.data.adb.WearAdbInstaller

internal suspend fun installWearApk(
    context: Context,
    endpoint: Discovered,
    progressBytes: MutableState<Long>,
    totalBytes: MutableState<Long>
): WearAdbInstaller.Result {
    return WearAdbInstaller.installEmbeddedWearApk(
        context, endpoint.host, endpoint.port
    ) { sent, total ->
        progressBytes.value = sent
        totalBytes.value = total
    }
}
