/*
 * Draws a page with a back header, then a scrolling column: a download button for the current
 * position's region, a status line, one row per stored region with its centre, size and remove
 * button, and the total size. The region list sits in remembered state that is re-read from
 * OfflinePackManager after each download progress call, at the end of a download and after each
 * removal, so the rows follow what the manager holds. A busy flag disables download and remove
 * while a download coroutine runs. recomposeOfflinePacks enters the same screen on the real
 * composer.
 */
package com.eltatec.app.ui.screens

import android.text.format.Formatter
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.data.AppSettings.label
import com.eltatec.app.data.OfflinePackManager
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.BgDark
import com.eltatec.app.ui.theme.ErrRed
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import kotlinx.coroutines.launch
import unnamed.ChangedFlags
import unnamed.ComposableFunction
import unnamed.Composer
import unnamed.UnitResult

/**
 * The offline packs, from the settings' "Data & offline" page: the area around the position ([lat], [lon], null
 * before a fix) to download, and the downloaded areas with their sizes, each removable.
 */
@Composable
fun OfflinePacksScreen(manager: OfflinePackManager, lat: Double?, lon: Double?, onBack: ComposableFunction) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // manager.regions() runs once when this state is first remembered; after that it is called
    // again only in the callbacks below, whose writes trigger recomposition.
    val regions = remember { mutableStateOf(manager.regions()) }
    val status = remember { mutableStateOf<String?>(null) }
    // Stays true from a download tap until that download's coroutine ends, so both buttons are
    // disabled and this screen starts no second download or removal meanwhile.
    val busy = remember { mutableStateOf(false) }
    // Gives a short, rounded size with units for a byte count, styled by the platform and locale.
    val size = { bytes: Long -> Formatter.formatShortFileSize(context, bytes) }
    Column(Modifier.fillMaxSize().background(BgDark)) {
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { onBack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, label("cd_back"), tint = TextPrimary) }
            Text(label("offline_packs"), color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Without both coordinates there is no region to pick, so a hint takes the download
            // button's place.
            if (lat == null || lon == null) {
                Text(label("offline_pack_no_position"), color = TextMuted, fontSize = 15.sp)
            } else {
                // busy is set in the click itself, before launching, so the button is disabled
                // from the next recomposition.
                Button(enabled = !busy.value, colors = ButtonDefaults.buttonColors(containerColor = Accent, contentColor = BgDark), onClick = {
                    busy.value = true
                    scope.launch {
                        // Each progress call puts done and total into the progress label and
                        // re-reads regions, so the list can change while the download runs.
                        val outcome = manager.download(manager.regionIdFor(lat, lon)) { done, total ->
                            status.value = label("offline_pack_progress").format(done, total)
                            regions.value = manager.regions()
                        }
                        // The outcome's name, lowercased, picks the label: an outcome named
                        // SOME_NAME looks up offline_pack_some_name.
                        status.value = label("offline_pack_" + outcome.name.lowercase())
                        // A last refresh after the download, then busy is cleared so the buttons
                        // come back.
                        regions.value = manager.regions()
                        busy.value = false
                    }
                }) { Text(label("offline_pack_download")) }
            }
            // Shown once a download has set a message; the last message stays after the download
            // ends.
            status.value?.let { Text(it, color = TextMuted, fontSize = 14.sp) }
            regions.value.forEach { id ->
                val (centreLat, centreLon) = manager.centre(id)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Centres are shown to two decimals in the default locale, e.g. 48.1372 and
                    // 11.5756 become 48.14, 11.58, then the region's size.
                    Text("%.2f, %.2f  %s".format(centreLat, centreLon, size(manager.sizeBytes(id))), color = TextPrimary, modifier = Modifier.weight(1f))
                    // Removal runs on the main thread in the click, and regions is read again
                    // right after so the row goes away.
                    TextButton(enabled = !busy.value, onClick = {
                        manager.remove(id)
                        regions.value = manager.regions()
                    }) { Text(label("offline_pack_remove"), color = ErrRed) }
                }
            }
            // With no regions, this text stands where the rows would be, above the total.
            if (regions.value.isEmpty()) Text(label("offline_packs_none"), color = TextMuted, fontSize = 14.sp)
            // The total is asked of the manager rather than summed from the rows shown.
            Text(label("offline_packs_total") + " " + size(manager.totalSizeBytes()), color = TextMuted, fontSize = 14.sp)
        }
    }
}

/** The restart of [OfflinePacksScreen] that unnamed.ComposeLambda (id 5) runs: the screen again, on the real composer. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun recomposeOfflinePacks(manager: OfflinePackManager, lat: Double?, lon: Double?, onBack: ComposableFunction, changed: Int, composer: Composer, force: Int): UnitResult {
    // The screen is wrapped in a composable lambda so it can be called directly with a composer.
    val screen: @Composable () -> Unit = { OfflinePacksScreen(manager, lat, lon, onBack) }
    (screen as (androidx.compose.runtime.Composer, Int) -> Unit)(composer.real, ChangedFlags.update(changed or 1))
    return UnitResult
}
