/*
 * Builds the settings UI in Compose as two levels: a list of categories, and for the chosen
 * category a page of rows. Each row reads its setting from AppSettings once and writes it back
 * when it changes. SettingsScreen keeps in remembered state which category, help dialog and
 * full-screen subpage is open, and its back handler closes them from the innermost outward. The
 * shared rows (SwitchRow, ChoiceRow, PickerRow, SliderRow, ValueRow, ListDialog) keep a local copy
 * of the value so that the UI follows a change at once. Fixed icons and texts come from the
 * lambdas of S, cast by content, rowContent and columnContent to the slot types that the Material
 * components expect.
 */
@file:JvmName("SettingsScreenKt")

package com.eltatec.app.ui.screens

// SettingsScreen lives in this file, not SettingsScreen.kt: the Compose compiler names a file's singleton lambdas after
// the file, and ComposableSingletons$SettingsScreenKt is the Java class of the settings' titles, buttons and watch
// cards. The JVM name keeps SettingsScreenKt, whose AndroidAutoHelpDialog and AaStep those singletons call.

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.speech.tts.TextToSpeech
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.AppSettings.label
import com.eltatec.app.data.OfflinePackManager
import com.eltatec.app.data.OsmTileCache
import com.eltatec.app.data.UpdateChecker
import com.eltatec.app.data.WearableConnection
import com.eltatec.app.data.adb.NsdAdbDiscovery
import com.eltatec.app.data.adb.NsdAdbDiscovery.Discovered
import com.eltatec.app.data.adb.WearAdbInstaller
import com.eltatec.app.engine.EngineHolder
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.BgDark
import com.eltatec.app.ui.theme.CardDark
import com.eltatec.app.ui.theme.ErrRed
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.KMutableProperty0
import unnamed.ComposableFunction
import com.eltatec.app.ui.screens.`ComposableSingletons$SettingsScreenKt` as Singletons

/** One of the singletons' content blocks, as the content lambda it is. */
@Suppress("UNCHECKED_CAST")
private fun content(block: Any): @Composable () -> Unit = block as @Composable () -> Unit

/**
 * Does the same cast as content, for slots whose content runs with a RowScope receiver, such as
 * the content of TextButton and Button.
 */
@Suppress("UNCHECKED_CAST")
private fun rowContent(block: Any): @Composable RowScope.() -> Unit = block as @Composable RowScope.() -> Unit

/**
 * Does the same cast for slots with a ColumnScope receiver, which here are always Card content.
 */
@Suppress("UNCHECKED_CAST")
private fun columnContent(block: Any): @Composable ColumnScope.() -> Unit = block as @Composable ColumnScope.() -> Unit

/**
 * S is a getter, so every use reads Singletons.INSTANCE again and no copy of it is kept in this
 * file.
 */
private val S get() = Singletons.INSTANCE

/**
 * The settings: the list of [SettingsCategory], and each category's page, where every change is written through
 * AppSettings so that the rest of the app follows it.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    // When null, the category list is shown. Any value shows that category's page and adds the
    // help button to the top bar.
    val category = remember { mutableStateOf<SettingsCategory?>(null) }
    // Whether the help dialog is open; the dialog appears only while a page is also open.
    val showHelp = remember { mutableStateOf(false) }
    // While true, the OSM notes screen replaces everything below, including the top bar.
    val osmNotes = remember { mutableStateOf(false) }
    // While true, the offline packs screen replaces the whole settings UI.
    val offlinePacks = remember { mutableStateOf(false) }
    // Back closes the innermost open layer first, in this order: OSM notes, then offline packs,
    // then the category page. Only from the category list does it call onBack.
    BackHandler {
        if (osmNotes.value) osmNotes.value = false else if (offlinePacks.value) offlinePacks.value = false
        else if (category.value != null) category.value = null else onBack()
    }
    // The early return skips composing the list and pages. The remembered states above stay in
    // composition, so closing the subpage returns to the same category page.
    if (osmNotes.value) return OsmReportManageScreen(onBack = { osmNotes.value = false })
    if (offlinePacks.value) {
        // The area around the engine's last fix, if it had one.
        val fix = EngineHolder.engine.renderState.value.takeIf { it.lastValidFixAtMs != null }
        // Reads the context here because the OfflinePackManager below is built from it.
        val context = LocalContext.current
        // The manager is remembered only while this branch is composed. Closing and reopening the
        // packs screen builds a new OfflinePackManager.
        return OfflinePacksScreen(remember { OfflinePackManager(context) }, fix?.latitude, fix?.longitude, ComposableFunction { offlinePacks.value = false })
    }

    Column(Modifier.fillMaxSize().background(BgDark)) {
        // Draws the top bar: a leading icon button, the title and, on a page, a help button.
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            // The open category is captured once per composition, so the click handler and the
            // icon below agree on whether a page is shown.
            val page = category.value
            // On a page the button returns to the list; on the list it leaves settings through
            // onBack.
            IconButton(onClick = { if (page != null) category.value = null else onBack() }) {
                // The icon lambda differs between the list and a page.
                content(if (page == null) S.`getLambda$53815605$app`() else S.`getLambda$236724534$app`())()
            }
            // On the list there is no category, so the title falls back to the "settings" label
            // key.
            Text(label(page?.labelKey ?: "settings"), color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            if (page != null) {
                // Opens the help dialog, whose texts come from the open category's labelKey and
                // helpKey.
                IconButton(onClick = { showHelp.value = true }) { content(S.`getLambda$1721336203$app`())() }
            }
        }
        // Draws the page body, which scrolls vertically as one column with 4 dp between rows.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // A null category shows one CategoryRow per entry. Every other value selects exactly
            // one page composable.
            when (category.value) {
                null -> SettingsCategory.getEntries().filterIsInstance<SettingsCategory>().forEach { entry -> CategoryRow(entry) { category.value = entry } }
                SettingsCategory.GENERAL -> GeneralPage()
                SettingsCategory.DISPLAY -> DisplayPage()
                SettingsCategory.ALERTS -> AlertsPage()
                SettingsCategory.TRIPS -> TripsPage()
                SettingsCategory.WATCH -> WatchPage()
                // The data page receives a callback that switches the whole screen to the offline
                // packs subpage.
                SettingsCategory.DATA -> DataPage { offlinePacks.value = true }
                // The privacy page opens the OSM notes subpage the same way.
                SettingsCategory.PRIVACY -> PrivacyPage { osmNotes.value = true }
                SettingsCategory.ADVANCED -> AdvancedPage()
            }
        }
    }

    // Reads the category again after the body, because the dialog needs a non-null page for its
    // label keys.
    val page = category.value
    if (showHelp.value && page != null) {
        // The help dialog's title and text are the same labelKey and helpKey that the category
        // list shows.
        AlertDialog(
            onDismissRequest = { showHelp.value = false },
            title = { Text(label(page.labelKey), color = TextPrimary) },
            text = { Text(label(page.helpKey), color = TextMuted) },
            confirmButton = { TextButton(onClick = { showHelp.value = false }, content = rowContent(S.`getLambda$1931318596$app`())) },
            containerColor = CardDark,
        )
    }
}

/**
 * Draws a tappable list entry: the category's label, a one-line help text and a trailing icon.
 */
@Composable
private fun CategoryRow(category: SettingsCategory, onOpen: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight of 1f gives the texts all the leftover width, which pushes the icon to the
        // row's end.
        Column(Modifier.weight(1f)) {
            Text(label(category.labelKey), color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // maxLines = 1 cuts a long help text to a single line in the list. The help dialog
            // shows the same text in full.
            Text(label(category.helpKey), color = TextMuted, fontSize = 12.sp, maxLines = 1)
        }
        content(S.`getLambda$_1898132376$app`())()
    }
}

// ── The pages ────────────────────────────────────────────────────────────────────────────────────

@Composable
private fun GeneralPage() {
    // The unit system has two options, each shown with its own singleton content block.
    ChoiceRow(
        "unit_system", AppSettings::unitSystem,
        listOf(
            AppSettings.UnitSystem.METRIC to content(S.`getLambda$1362153585$app`()),
            AppSettings.UnitSystem.IMPERIAL to content(S.`getLambda$_2066153752$app`()),
        ),
    )
    // The language picker lists each enum value by its raw name, not by a label.
    PickerRow("language", AppSettings::language, AppSettings.Language.entries, { it.name }) { Text(label("language"), color = TextPrimary) }
    // The update section keeps its own state: the auto-check switch, a manual check and its
    // result.
    UpdateCheckSection()
    // A fixed card follows, whose content is entirely a singleton block.
    Card(Modifier.fillMaxWidth().padding(top = 8.dp), colors = cardColors, content = columnContent(S.`getLambda$1970278012$app`()))
}

@Composable
private fun DisplayPage() {
    // The theme label keys are built from the enum names. For example, a value named DARK would
    // look up "theme_dark".
    ChoiceRow("theme_mode", AppSettings::themeMode, AppSettings.ThemeMode.entries.map { it to labelContent("theme_${it.name.lowercase()}") })
    // Each SwitchRow reads its property once, when the row enters composition, and writes it on
    // every toggle.
    SwitchRow("gauge_mode", AppSettings::gaugeMode)
    SwitchRow("show_average_speed", AppSettings::showAverageSpeed)
    SwitchRow("show_speed_graph", AppSettings::showSpeedGraph)
    SwitchRow("show_weather", AppSettings::showWeather)
    SwitchRow("show_junction_gantry", AppSettings::showJunctionGantry)
    SwitchRow("keep_screen_on", AppSettings::keepScreenOn)
}

@Composable
private fun AlertsPage() {
    SwitchRow("speed_limit_enabled", AppSettings::speedLimitEnabled)
    SwitchRow("overspeed_alerts_enabled", AppSettings::overspeedAlertsEnabled)
    // A range of 0 to 20 with 19 steps gives 21 positions, one km/h apart. The value is written as
    // a whole number through toInt.
    SliderRow("overspeed_red_kmh", AppSettings.overspeedRedThresholdKmh.toFloat(), 0f..20f, 19, { "+${it.toInt()} km/h" }) {
        AppSettings.overspeedRedThresholdKmh = it.toInt()
    }
    SwitchRow("rain_speed_limit", AppSettings::rainSpeedLimitEnabled)
    SwitchRow("school_alerts_enabled", AppSettings::schoolAlertsEnabled)
    SwitchRow("level_crossing_alerts_enabled", AppSettings::levelCrossingAlertsEnabled)
    SwitchRow("curve_alerts_enabled", AppSettings::curveAlertsEnabled)
    SwitchRow("stop_sign_alerts_enabled", AppSettings::stopSignAlertsEnabled)
    SwitchRow("traffic_signal_alerts_enabled", AppSettings::trafficSignalAlertsEnabled)
    SwitchRow("height_limit_alerts_enabled", AppSettings::heightLimitAlertsEnabled)
    SwitchRow("camera_alerts_enabled", AppSettings::cameraAlertsEnabled)
    SwitchRow("rest_alert_enabled", AppSettings::restAlertEnabled)
    SwitchRow("phone_alerts_enabled", AppSettings::phoneAlertsEnabled)
    // A range of 5 to 20 with 14 steps gives 16 positions, one second apart. The value is stored
    // through setAlertLeadTimeSeconds instead of a property assignment.
    SliderRow("alert_lead_time_sec", AppSettings.alertLeadTimeSeconds.toFloat(), 5f..20f, 14, { "${it.toInt()} s" }) {
        AppSettings.setAlertLeadTimeSeconds(it.toInt())
    }
    SwitchRow("sound_overspeed", AppSettings::soundOverspeedEnabled)
    SwitchRow("sound_danger", AppSettings::soundDangerEnabled)
    SwitchRow("alert_voice", AppSettings::alertVoiceEnabled)
    // Picks the alert voice from the system's text-to-speech voices, listed in a dialog.
    VoicePickerRow()
    // A range of 0.5 to 2 with 14 steps gives 16 positions, 0.1 apart. For example, 1.3 shows as
    // "1.3×", formatted with the default locale.
    SliderRow("alert_voice_rate", AppSettings.alertVoiceRate, 0.5f..2f, 14, { "%.1f×".format(it) }) { AppSettings.alertVoiceRate = it }
    SwitchRow("duck_music_on_alert", AppSettings::duckMusicOnAlerts)
    SwitchRow("nav_voice", AppSettings::navVoiceEnabled)
    SwitchRow("nav_instructions", AppSettings::showNavInstructions)
    // The label keys follow the lowercased enum names, so a value named SPEAKER would look up
    // "nav_audio_speaker".
    ChoiceRow("nav_audio_output", AppSettings::navAudioOutput, AppSettings.NavAudioOutput.entries.map { it to labelContent("nav_audio_${it.name.lowercase()}") })
}

@Composable
private fun TripsPage() {
    SwitchRow("record_trips", AppSettings::recordTrips)
    SwitchRow("auto_start_trip_enabled", AppSettings::autoStartTripEnabled)
    // A range of 5 to 20 with 14 steps gives whole-number positions. The text goes through
    // formatSpeed and speedUnit, while the stored value is the slider's number truncated by toInt.
    SliderRow("auto_start_trip_threshold_kmh", AppSettings.autoStartTripThresholdKmh.toFloat(), 5f..20f, 14, { "${AppSettings.formatSpeed(it)} ${AppSettings.speedUnit()}" }) {
        AppSettings.autoStartTripThresholdKmh = it.toInt()
    }
    SwitchRow("business_mode_enabled", AppSettings::businessModeEnabled)
    // Unlike the language picker, vehicle types are shown by their "vehicle_<name>" labels.
    PickerRow("vehicle_type", AppSettings::vehicleType, AppSettings.VehicleType.entries, { label("vehicle_${it.name.lowercase()}") }) {
        Text(label("vehicle_type"), color = TextPrimary)
    }
    // The electric flag is a getter and setter pair rather than a property, so the overload that
    // takes an initial value and a writer is used.
    SwitchRow("vehicle_electric", AppSettings.isElectricVehicle, AppSettings::setElectricVehicle)
    // Edits an optional custom height, which takes the place of the vehicle type's default.
    VehicleHeightRow()
    SwitchRow("show_toll", AppSettings::showToll)
    SwitchRow("toll_proximity_sound", AppSettings::tollProximitySoundEnabled)
    // Asks for confirmation before clearing all saved destinations.
    ClearDestinationsRow()
}

@Composable
private fun WatchPage() {
    val context = LocalContext.current
    // Stays null until the probe returns, and may stay null afterwards.
    val state = remember { mutableStateOf<WearableConnection.State?>(null) }
    // Tells "not probed yet" apart from "probed, but no state".
    val probed = remember { mutableStateOf(false) }
    // Probes once each time the watch page enters composition.
    LaunchedEffect(Unit) {
        state.value = probeWearableConnection(context)
        probed.value = true
    }
    // Before the probe returns, the key is "watch_state_probing", and after a null result it is
    // "watch_state_unknown". A state named CONNECTED would give "watch_state_connected".
    val stateKey = if (probed.value) state.value?.name?.lowercase() ?: "unknown" else "probing"
    Text(label("watch_state_$stateKey"), color = TextPrimary, fontSize = 15.sp)
    val showInstall = remember { mutableStateOf(false) }
    // Opens the install dialog, which starts discovery and keeps its own install state.
    Button(
        onClick = { showInstall.value = true }, modifier = Modifier.padding(vertical = 8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Accent, contentColor = BgDark),
        content = rowContent(S.`getLambda$198251014$app`()),
    )
    // Two fixed cards follow, built entirely from singleton blocks.
    Card(Modifier.fillMaxWidth(), colors = cardColors, content = columnContent(S.`getLambda$_969619440$app`()))
    Card(Modifier.fillMaxWidth().padding(top = 8.dp), colors = cardColors, content = columnContent(S.`getLambda$_376130769$app`()))
    // The dialog's state, including discovered endpoints and progress, is dropped when it closes.
    // Reopening starts from scratch.
    if (showInstall.value) WearInstallDialog { showInstall.value = false }
}

@Composable
private fun DataPage(openOfflinePacks: () -> Unit) {
    SwitchRow("offline_mode", AppSettings::offlineMode)
    SwitchRow("offline_download_wifi_only", AppSettings::offlineDownloadWifiOnly)
    // Hands control to SettingsScreen, which swaps the whole screen for the offline packs subpage.
    TextButton(onClick = openOfflinePacks) { Text(label("offline_packs"), color = Accent) }
    // The range runs from the minimum to the maximum constant, and 48 steps split it into 49 equal
    // intervals. The written value is truncated by toInt.
    SliderRow(
        "cache_size_limit_mb", AppSettings.cacheSizeLimitMb.toFloat(),
        AppSettings.MIN_CACHE_SIZE_LIMIT_MB.toFloat()..AppSettings.MAX_CACHE_SIZE_LIMIT_MB.toFloat(), 48, { "${it.toInt()} MB" },
    ) { AppSettings.cacheSizeLimitMb = it.toInt() }
    // The section stays empty until the cache's disk usage has been measured.
    CacheSection()
    SwitchRow("show_station_info", AppSettings::showStationInfo)
}

@Composable
private fun PrivacyPage(openOsmNotes: () -> Unit) {
    // Each privacy switch writes straight through to AppSettings, like every other SwitchRow.
    SwitchRow("share_usage_stats", AppSettings::shareUsageStats)
    SwitchRow("community_enabled", AppSettings::communityEnabled)
    SwitchRow("osm_contribution_enabled", AppSettings::osmContributionEnabled)
    // The drafts that community reports queue while contributing is on.
    TextButton(onClick = openOsmNotes) { Text(label("osm_manage_title"), color = Accent) }
}

@Composable
private fun AdvancedPage() {
    // Set after every change to eco mode, and cleared by either dialog button or by dismissing.
    val askRestart = remember { mutableStateOf(false) }
    // The new value is stored before the dialog appears, so declining the restart still keeps it.
    SwitchRow("eco_mode", AppSettings.ecoModeEnabled) {
        AppSettings.ecoModeEnabled = it
        askRestart.value = true
    }
    if (askRestart.value) {
        // The context is read only while the dialog is shown. recreate runs only when that context
        // is a ComponentActivity; otherwise the confirm button just closes the dialog.
        val context = LocalContext.current
        AlertDialog(
            onDismissRequest = { askRestart.value = false },
            text = { Text(label("eco_mode_restart_message"), color = TextPrimary) },
            confirmButton = {
                TextButton(onClick = {
                    askRestart.value = false
                    (context as? ComponentActivity)?.recreate()
                }, content = rowContent(S.`getLambda$305183960$app`()))
            },
            dismissButton = { TextButton(onClick = { askRestart.value = false }, content = rowContent(S.`getLambda$768520982$app`())) },
            containerColor = CardDark,
        )
    }
}

// ── Sections with their own state ────────────────────────────────────────────────────────────────

@Composable
private fun UpdateCheckSection() {
    // Provides the context that the update checker is fetched with.
    val context = LocalContext.current
    // Coroutines launched in this scope are cancelled when the section leaves composition.
    val scope = rememberCoroutineScope()
    // Fetches the checker through UpdateChecker.get once, for as long as the section stays
    // composed.
    val checker = remember { UpdateChecker.get(context) }
    // The result of a manual check. Once set, it takes the place of the found-update text.
    val message = remember { mutableStateOf<String?>(null) }
    // The newer version that the check at the start found shows without a tap.
    val update by checker.availableUpdate.collectAsState()
    // The automatic check is a plain switch. The section only shows what availableUpdate holds.
    SwitchRow("auto_update_check", AppSettings::autoUpdateCheckEnabled)
    // The message shown is the manual result if there is one; otherwise the found update's version
    // name; otherwise nothing.
    Row(verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = { scope.launch { runUpdateCheck(checker, message) } }) {
            Text(label("update_check_now"), color = Accent)
        }
        (message.value ?: update?.let { "${label("update_check_found")}: ${it.versionName}" })?.let { Text(it, color = TextMuted, fontSize = 13.sp) }
    }
}

/** The tile cache's size and clearing. */
@Composable
private fun CacheSection() {
    // Provides the context that the tile cache is built from.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The cache object is built once per composition of this section.
    val cache = remember { OsmTileCache(context) }
    // -1 means "not measured yet", and the early return below hides the section until a real size
    // arrives.
    val usedMb = remember { mutableStateOf(-1L) }
    val cacheMessage = remember { mutableStateOf<String?>(null) }
    // A counter that only serves as an effect key: raising it restarts the LaunchedEffect, which
    // measures the usage again.
    val refresh = remember { mutableStateOf(0) }
    // Measures on entry and again after every change of refresh, writing the result into usedMb.
    LaunchedEffect(refresh.value) { refreshCacheUsedMb({ cache.diskUsageBytes() }, usedMb) }
    if (usedMb.value < 0) return
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Shows the used size next to the limit that is set, for example "120 / 500 MB".
        Text("${label("cache_used")} ${usedMb.value} / ${AppSettings.cacheSizeLimitMb} MB", color = TextPrimary, modifier = Modifier.weight(1f))
        // Clearing runs on Dispatchers.IO and hands clearCacheAndRefresh the message and refresh
        // states, so it can report and trigger a new measurement.
        TextButton(onClick = {
            scope.launch(Dispatchers.IO) { clearCacheAndRefresh({ cache.clearAll() }, cacheMessage, refresh) }
        }) { Text(label("clear_cache"), color = Accent) }
    }
    cacheMessage.value?.let { Text(it, color = TextMuted, fontSize = 13.sp) }
}

@Composable
private fun VoicePickerRow() {
    // Whether the voice list dialog is open.
    val open = remember { mutableStateOf(false) }
    // An empty name stands for the system's default voice, both here and in the list.
    var name by remember { mutableStateOf(AppSettings.alertVoiceName) }
    // An empty name shows the default-voice label instead of a blank.
    ValueRow(label("alert_voice_name"), name.ifEmpty { label("alert_voice_default") }, content(S.`getLambda$2116622378$app`())) { open.value = true }
    // Returning here means the text-to-speech engine below exists only while the dialog is open.
    if (!open.value) return
    // The voices are the system text-to-speech's, read once it is ready.
    val context = LocalContext.current
    // Starts empty, so until the engine reports success the dialog lists only the default entry.
    val voices = remember { mutableStateOf(emptyList<String>()) }
    // Creates the engine when the dialog opens and shuts it down when the dialog leaves
    // composition, so it never outlives the list.
    DisposableEffect(Unit) {
        // Declared before it is assigned so that the init callback can reach the instance it
        // belongs to.
        var tts: TextToSpeech? = null
        // Only a SUCCESS status fills the list, sorted by voice name. On failure, the list stays
        // at the default entry.
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) voices.value = tts?.voices.orEmpty().map { it.name }.sorted()
        }
        onDispose { tts.shutdown() }
    }
    // The empty string is put first as the default entry. Picking it stores an empty name.
    ListDialog(content(S.`getLambda$250705371$app`()), listOf("") + voices.value, { it.ifEmpty { label("alert_voice_default") } }, { open.value = false }) {
        // Stores the pick first, then updates the row's text. ListDialog closes the dialog
        // afterwards.
        AppSettings.alertVoiceName = it
        name = it
    }
}

@Composable
private fun VehicleHeightRow() {
    // Whether the height dialog is open.
    val open = remember { mutableStateOf(false) }
    // Holds the effective height: the custom height if one is set, otherwise the vehicle type's
    // default.
    var height by remember { mutableStateOf(AppSettings.effectiveVehicleHeightM()) }
    // Shows one decimal, for example 2.5 as "2.5 m".
    ValueRow(label("vehicle_height"), "%.1f m".format(height), content(S.`getLambda$_1898132376$app`())) { open.value = true }
    if (!open.value) return
    // Prefilled with the custom height, or empty when there is none. It is remembered only while
    // the dialog is open, so each opening starts from the stored value.
    val text = remember { mutableStateOf(AppSettings.customVehicleHeightM?.toString().orEmpty()) }
    // On confirm, a comma is accepted as the decimal mark: "2,8" becomes 2.8. "0" or "-1" fails
    // the check for a positive value and also clears the custom height.
    AlertDialog(
        onDismissRequest = { open.value = false },
        text = {
            OutlinedTextField(
                text.value, { text.value = it }, singleLine = true,
                label = content(S.`getLambda$100591766$app`()), placeholder = content(S.`getLambda$_298121001$app`()),
            )
        },
        confirmButton = {
            TextButton(onClick = {
                // An empty or unreadable height goes back to the vehicle type's default.
                AppSettings.customVehicleHeightM = text.value.replace(',', '.').toFloatOrNull()?.takeIf { it > 0f }
                height = AppSettings.effectiveVehicleHeightM()
                open.value = false
            }, content = rowContent(S.`getLambda$_2048446286$app`()))
        },
        dismissButton = { TextButton(onClick = { open.value = false }, content = rowContent(S.`getLambda$1598504244$app`())) },
        containerColor = CardDark,
    )
}

@Composable
private fun ClearDestinationsRow() {
    // Whether the confirmation dialog is open.
    val open = remember { mutableStateOf(false) }
    // The row and the dialog title use the same singleton block.
    Box(Modifier.fillMaxWidth().clickable { open.value = true }.padding(vertical = 10.dp)) {
        content(S.`getLambda$_1502287623$app`())()
    }
    if (!open.value) return
    // AppSettings.clearAllDestinationData runs only on confirm. Dismissing leaves the data as it
    // is.
    AlertDialog(
        onDismissRequest = { open.value = false },
        title = content(S.`getLambda$_1502287623$app`()),
        text = content(S.`getLambda$_1826296006$app`()),
        confirmButton = {
            TextButton(onClick = {
                AppSettings.clearAllDestinationData()
                open.value = false
            }, content = rowContent(S.`getLambda$_363671646$app`()))
        },
        dismissButton = { TextButton(onClick = { open.value = false }, content = rowContent(S.`getLambda$585720731$app`())) },
        containerColor = CardDark,
    )
}

/**
 * The watch app's install: over adb to a watch found on the Wi-Fi or to an address typed in, or the first install's
 * instructions by email.
 */
@Composable
private fun WearInstallDialog(onDismiss: () -> Unit) {
    // Provides the context used for discovery, installing and the mail intent.
    val context = LocalContext.current
    // Installs launched in this scope are cancelled if the dialog leaves composition.
    val scope = rememberCoroutineScope()
    // The typed host and port form the manual endpoint. The install button is enabled only when
    // the port parses as an Int and the host is not blank.
    val host = remember { mutableStateOf("") }
    val port = remember { mutableStateOf("") }
    // Whether the dialog with the first install's instructions is open on top of this one.
    val firstInstall = remember { mutableStateOf(false) }
    // Discovered endpoints, filled by DiscoveredCollector as the discovery flow emits them.
    val found = remember { mutableStateMapOf<String, Discovered>() }
    // Byte progress of the current install, reset to 0 at the start of each install.
    val progressBytes = remember { mutableStateOf(0L) }
    // While this is 0, no progress line is shown.
    val totalBytes = remember { mutableStateOf(0L) }
    // The outcome of the last install, shown in red when it failed.
    val result = remember { mutableStateOf<WearAdbInstaller.Result?>(null) }
    // Discovery runs while the dialog is open.
    LaunchedEffect(Unit) { NsdAdbDiscovery.discover(context).collect(DiscoveredCollector(found)) }
    // Each install starts with no progress and no result.
    val install = { endpoint: Discovered ->
        progressBytes.value = 0L; totalBytes.value = 0L; result.value = null
        scope.launch { result.value = installWearApk(context, endpoint, progressBytes, totalBytes) }
    }
    // A typed endpoint is always installed as Kind.ADB, with the host trimmed.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = content(S.`getLambda$_47895178$app`()),
        text = {
            Column {
                // Splits the endpoints into ADB kind and all other kinds. The ADB ones are listed
                // first, and each group is sorted by its own comparator.
                val (adb, tls) = found.values.partition { it.kind == NsdAdbDiscovery.Kind.ADB }
                for (d in adb.sortedWith(AdbHostPortComparator()) + tls.sortedWith(TlsHostPortComparator())) {
                    // Each endpoint is a button that starts an install to that host and port.
                    TextButton(onClick = { install(d) }) { Text("${d.host}:${d.port}", color = Accent) }
                }
                // Shows progress as plain byte counts, for example "1048576 / 4194304 B".
                if (totalBytes.value > 0) Text("${progressBytes.value} / ${totalBytes.value} B", color = TextMuted, fontSize = 13.sp)
                // The installer's message, coloured by its success flag.
                result.value?.let { Text(it.message, color = if (it.success) TextPrimary else ErrRed) }
                OutlinedTextField(host.value, { host.value = it }, singleLine = true, placeholder = content(S.`getLambda$1665517740$app`()))
                OutlinedTextField(port.value, { port.value = it }, singleLine = true, placeholder = content(S.`getLambda$1725387093$app`()))
                // Opens the second dialog, with the first install's instructions.
                TextButton(onClick = { firstInstall.value = true }, content = rowContent(S.`getLambda$_829846306$app`()))
            }
        },
        confirmButton = {
            val typed = port.value.toIntOrNull()?.takeIf { host.value.isNotBlank() }
            TextButton(onClick = { typed?.let { install(Discovered(NsdAdbDiscovery.Kind.ADB, host.value.trim(), it)) } },
                enabled = typed != null, content = rowContent(S.`getLambda$1166086860$app`()))
        },
        dismissButton = { TextButton(onClick = onDismiss, content = rowContent(S.`getLambda$_760099563$app`())) },
        containerColor = CardDark,
    )
    // The confirm button opens a mail composer through ACTION_SENDTO with a "mailto:" URI and a
    // subject label. runCatching swallows the failure when no app handles it, and the dialog
    // closes either way.
    if (firstInstall.value) {
        AlertDialog(
            onDismissRequest = { firstInstall.value = false },
            title = content(S.`getLambda$153982106$app`()),
            text = content(S.`getLambda$188806043$app`()),
            confirmButton = {
                TextButton(onClick = {
                    val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_SUBJECT, label("watch_first_install_title"))
                    runCatching { context.startActivity(mail) }
                    firstInstall.value = false
                }, content = rowContent(S.`getLambda$_829747437$app`()))
            },
            dismissButton = { TextButton(onClick = { firstInstall.value = false }, content = rowContent(S.`getLambda$_760099563$app`())) },
            containerColor = CardDark,
        )
    }
}

// ── Called by the singletons (ComposableSingletons$SettingsScreenKt) ─────────────────────────────────

/** The Android Auto help, opened from the Android Auto card; the Java hands in its composer wrapper. */
fun AndroidAutoHelpDialog(context: Context, onDismiss: () -> Any?, composer: androidx.compose.runtime.Composer, changed: Int) =
    composer.runReal {
        // The help text sits in a Box capped at 420 dp. The confirm button launches Android Auto
        // only if the package manager returns a launch intent for it, swallows any failure, and
        // closes the dialog either way.
        AlertDialog(
            onDismissRequest = { onDismiss() },
            title = content(S.`getLambda$935788774$app`()),
            text = { Box(Modifier.heightIn(max = 420.dp)) { content(S.`getLambda$_967671321$app`())() } },
            confirmButton = {
                TextButton(onClick = {
                    context.packageManager.getLaunchIntentForPackage(ANDROID_AUTO_PACKAGE)?.let { runCatching { context.startActivity(it) } }
                    onDismiss()
                }, content = rowContent(S.`getLambda$_1385001633$app`()))
            },
            dismissButton = { TextButton(onClick = { onDismiss() }, content = rowContent(S.`getLambda$_896954527$app`())) },
            containerColor = CardDark,
        )
    }

/** One numbered step of the Android Auto help. */
fun AaStep(number: Int, text: String, composer: androidx.compose.runtime.Composer, changed: Int) =
    composer.runReal {
        // Draws one help step as a row whose number sits in a fixed 20 dp column, so the step
        // texts line up.
        Row(Modifier.padding(top = 6.dp)) {
            // The number is shown as "3." for step 3.
            Text("$number.", color = Accent, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(20.dp))
            Text(text, color = TextMuted, fontSize = 12.sp, lineHeight = 16.sp)
        }
    }

/** Runs [block] on the real composer behind the Java's wrapper, whose remember marker is its own. */
@Suppress("UNCHECKED_CAST")
private fun androidx.compose.runtime.Composer.runReal(block: @Composable () -> Unit) =
    (block as (androidx.compose.runtime.Composer, Int) -> Unit)((this as? unnamed.Composer)?.real ?: this, 1)

/**
 * The package looked up for Android Auto's launch intent when the help is confirmed.
 */
private const val ANDROID_AUTO_PACKAGE = "com.google.android.projection.gearhead"

// ── Rows ─────────────────────────────────────────────────────────────────────────────────────────────

private val cardColors @Composable get() = CardDefaults.cardColors(containerColor = CardDark, contentColor = TextPrimary)

/**
 * No colour is set, so the text takes LocalContentColor, which ChoiceRow sets by selection.
 */
private fun labelContent(key: String): @Composable () -> Unit = { Text(label(key)) }

/**
 * Reads the property once and passes its setter as the writer.
 */
@Composable
private fun SwitchRow(key: String, setting: KMutableProperty0<Boolean>) = SwitchRow(key, setting.get(), setting::set)

/** A toggle: the row or its switch writes the new value, and the row shows what the setting then holds. */
@Composable
private fun SwitchRow(key: String, initial: Boolean, write: (Boolean) -> Unit) {
    // Seeded once from the setting. A change made elsewhere shows only after the row leaves
    // composition and enters again.
    var checked by remember { mutableStateOf(initial) }
    // The row click and the switch share this handler. It writes the setting first, then updates
    // the switch.
    val toggle = { value: Boolean ->
        write(value)
        checked = value
    }
    // Tapping anywhere on the row toggles the switch, like tapping the switch itself.
    Row(Modifier.fillMaxWidth().clickable { toggle(!checked) }.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label(key), color = TextPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
        // The switch shows the local copy, not the setting itself.
        Switch(checked, onCheckedChange = toggle, colors = SwitchDefaults.colors(
            checkedTrackColor = Accent, checkedThumbColor = BgDark, uncheckedTrackColor = CardDark, uncheckedThumbColor = TextMuted,
        ))
    }
}

/** A choice among a few values, side by side; the chosen one is filled with the accent. */
@Composable
private fun <T> ChoiceRow(key: String, setting: KMutableProperty0<T>, options: List<Pair<T, @Composable () -> Unit>>) {
    // Seeded once from the setting, and updated only by taps in this row.
    var chosen by remember { mutableStateOf(setting.get()) }
    Text(label(key), color = TextPrimary, fontSize = 15.sp, modifier = Modifier.padding(top = 8.dp))
    Row(Modifier.padding(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // Options are compared by equality with the chosen value, so at most one option is
        // highlighted when the values are distinct.
        options.forEach { (value, text) ->
            val selected = value == chosen
            // A tap writes the setting and moves the highlight. The selected option has an Accent
            // fill and dark content; the others have a card fill and light content.
            Box(
                Modifier.background(if (selected) Accent else CardDark, RoundedCornerShape(8.dp))
                    .clickable { setting.set(value); chosen = value }.padding(horizontal = 12.dp, vertical = 8.dp),
            ) { CompositionLocalProvider(LocalContentColor provides if (selected) BgDark else TextPrimary, content = text) }
        }
    }
}

/** A choice among many values, in a dialog that the row opens. */
@Composable
private fun <T> PickerRow(key: String, setting: KMutableProperty0<T>, values: List<T>, name: (T) -> String, title: @Composable () -> Unit) {
    // Whether the dialog is open.
    val open = remember { mutableStateOf(false) }
    var chosen by remember { mutableStateOf(setting.get()) }
    // The row shows the chosen value's name, for example a language's raw enum name.
    ValueRow(label(key), name(chosen), content(S.`getLambda$_1898132376$app`())) { open.value = true }
    if (open.value) {
        // Writes the pick to the setting, then to the row. ListDialog then closes the dialog
        // through onDismiss.
        ListDialog(title, values, name, { open.value = false }) {
            setting.set(it)
            chosen = it
        }
    }
}

/**
 * Lists the values in a scrolling column capped at 420 dp. An empty list shows only the title and
 * the close button.
 */
@Composable
private fun <T> ListDialog(title: @Composable () -> Unit, values: List<T>, name: (T) -> String, onDismiss: () -> Unit, onPick: (T) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = title,
        text = {
            Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                // A tap calls onPick and then onDismiss, so picking always closes the dialog.
                values.forEach { value ->
                    Text(
                        name(value), color = TextPrimary, fontSize = 15.sp,
                        modifier = Modifier.fillMaxWidth().clickable { onPick(value); onDismiss() }.padding(vertical = 8.dp),
                    )
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss, content = rowContent(S.`getLambda$1691864212$app`())) },
        containerColor = CardDark,
    )
}

/**
 * A row with a title on the left and the current value and a chevron on the right. A tap calls
 * onClick.
 */
@Composable
private fun ValueRow(title: String, value: String, chevron: @Composable () -> Unit, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = TextPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Text(value, color = TextMuted, fontSize = 14.sp)
        // The chevron is drawn in the muted text colour through LocalContentColor.
        CompositionLocalProvider(LocalContentColor provides TextMuted, content = chevron)
    }
}

/** A value on a range; it is written when the slider is let go. */
@Composable
private fun SliderRow(key: String, initial: Float, range: ClosedFloatingPointRange<Float>, steps: Int, format: (Float) -> String, write: (Float) -> Unit) {
    // While dragging, only this local value changes, so the label follows the thumb.
    var value by remember { mutableStateOf(initial) }
    Row(Modifier.fillMaxWidth().padding(top = 8.dp)) {
        Text(label(key), color = TextPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Text(format(value), color = TextMuted, fontSize = 14.sp)
    }
    // The setting is written once per drag or tap, when onValueChangeFinished fires, with the
    // value at that moment.
    Slider(
        value, { value = it }, valueRange = range, steps = steps, onValueChangeFinished = { write(value) },
        colors = SliderDefaults.colors(thumbColor = Accent, activeTrackColor = Accent, inactiveTrackColor = CardDark),
    )
}
