/*
 * Draws the driving dashboard from the engine's render state and the AppSettings flows, inside a
 * navigation drawer whose entries either call the navigation callbacks or set `view` to cover the
 * dashboard with an in-place panel. Business-trip work goes through TripRecorderHolder in a fixed
 * order: the trip is ended, its id is read, and then, back on the main thread, the client dialog
 * opens, and its answer writes the client name to the recorder and to that trip in the database.
 * CommunityLayer looks up reports and stations ahead on a background dispatcher whenever the
 * position, the settings or the shared 30 s clock change, and sends new reports through
 * CommunityRepository. The private suspend helpers at the end run the drawer, animation, trip and
 * report steps inside coroutines launched from the composables' scopes.
 */
package com.eltatec.app.ui.screens

// GpsScreen lives in this file, not GpsScreen.kt: the Compose compiler names a file's singleton lambdas after it, and
// ComposableSingletons$GpsScreenKt is the Java class of the drawer's labels and icons.

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.TurnByTurnEngine
import com.eltatec.app.data.osm.OsmOutboxDatabase
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripRecorder
import com.eltatec.app.data.TripRecorderHolder
import com.eltatec.app.data.TripState
import com.eltatec.app.engine.DemoSimulator
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.engine.GpsRenderState
import com.eltatec.app.engine.NearbyPoi
import com.eltatec.app.engine.RoadAlertState
import com.eltatec.app.ui.components.AltimeterGaugeKt
import com.eltatec.app.ui.components.ArtificialHorizonKt
import com.eltatec.app.ui.components.AverageSpeedDisplayKt
import com.eltatec.app.ui.components.RoadSignPanelsKt
import com.eltatec.app.ui.components.SevenSegmentGaugeKt
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.BgDark
import com.eltatec.app.ui.theme.CardDark
import com.eltatec.app.ui.theme.ErrRed
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ComposableFunction
import unnamed.ComposerImpl
import unnamed.LayoutModifier
import kotlin.math.atan
import unnamed.BoxScope as JavaBoxScope
import com.eltatec.app.ui.screens.`ComposableSingletons$GpsScreenKt` as Singletons
import android.content.Context
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.KeyboardType
import com.eltatec.app.data.community.CommunityCategoriesKt
import com.eltatec.app.data.community.CommunityCategory
import com.eltatec.app.data.community.CommunityCategoryItem
import com.eltatec.app.data.community.CommunityProximityEngine
import com.eltatec.app.data.community.CommunityRepository
import com.eltatec.app.data.community.FuelKind
import com.eltatec.app.data.community.FuelStationProximityEngine
import com.eltatec.app.data.community.PoiStateType
import com.eltatec.app.ui.community.FuelStationPanel
import org.json.JSONObject

/** What a drawer entry opens over the dashboard, for the entries whose screen lives here. */
private enum class DrawerView { STATS, ACHIEVEMENTS, NEARBY, INFO }

/** The composer that the Java composables take. */
private val javaComposer: ComposerImpl
    @Composable get() = ComposerImpl.wrap(currentComposer)

/** One of the singletons' content blocks, as the content lambda it is. */
@Suppress("UNCHECKED_CAST")
private fun content(block: Any): @Composable () -> Unit = block as @Composable () -> Unit

/**
 * Same as content, but for the RowScope receiver that TextButton's content takes; the suppression
 * covers the unchecked cast to a function type.
 */
@Suppress("UNCHECKED_CAST")
private fun rowContent(block: Any): @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =
    block as @Composable androidx.compose.foundation.layout.RowScope.() -> Unit

/**
 * The dashboard: the engine's render state, the navigation drawer and the demo.
 */
@Composable
fun GpsScreen(
    engine: EltaTecManager, demo: DemoSimulator, onOpenHistory: () -> Unit, onOpenSettings: () -> Unit, onOpenDestination: () -> Unit,
) {
    // Every new render state recomposes this function, and the readers below get the fresh values
    // from this one collection.
    val state by engine.renderState.collectAsState()
    // The settings flows are collected here and passed down as plain values, so Dashboard itself
    // collects nothing.
    val gaugeMode by AppSettings.gaugeModeFlow.collectAsState()
    val showAverageSpeed by AppSettings.showAverageSpeedFlow.collectAsState()
    val showSpeedGraph by AppSettings.showSpeedGraphFlow.collectAsState()
    val showWeather by AppSettings.showWeatherFlow.collectAsState()
    val showToll by AppSettings.showTollFlow.collectAsState()
    val showGantry by AppSettings.showJunctionGantryFlow.collectAsState()
    // businessMode decides whether the tie row exists at all; businessTripActive only changes how
    // it looks.
    val businessMode by AppSettings.businessModeEnabledFlow.collectAsState()
    val businessTripActive by AppSettings.businessTripActiveFlow.collectAsState()
    // Kept as a State rather than delegated, because animateDemoGantry takes the State itself and
    // reads its value when it starts.
    val demoRunning = demo.isRunningFlow.collectAsState()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Null means the dashboard only; any other value composes DrawerViewPanel after the drawer, so
    // the panel covers everything.
    val view = remember { mutableStateOf<DrawerView?>(null) }
    val showActivateDialog = remember { mutableStateOf(false) }
    // The trip controls work once setupDriverAid has made the recorder.
    val context = LocalContext.current
    // Remembered so that, while no recorder exists, the same IDLE flow is collected on every
    // recomposition and no new collection is started each time.
    val noRecorder = remember { MutableStateFlow(TripState.IDLE) }
    // The holder is read again on each recomposition, so a recorder that appears later is picked
    // up at the next one, and its tripState is collected from then on.
    val tripState by (TripRecorderHolder.instance?.tripState ?: noRecorder).collectAsState()
    // Set by endBusinessTrip on the main thread, then read by the client dialog's callbacks to
    // pick the stored trip that receives the name.
    val pendingBusinessTripId = remember { mutableStateOf<Long?>(null) }
    val showClientDialog = remember { mutableStateOf(false) }

    // The highest speed since this screen entered composition; it is not saved, so it starts again
    // at 0 when the screen is recreated.
    val maxSessionState = remember { mutableStateOf(0f) }
    // Keyed on the speed, so the effect runs once for each distinct speed value, and a speed that
    // repeats does not run it again.
    LaunchedEffect(state.speedKmh) { updateMaxSession(state.speedKmh, maxSessionState) }
    // Serves as the clock for the lost-signal check and the community lookups, and it only moves
    // every 30 s. With a fix at 5 s and ticks at 30 s and 60 s, the check sees 25 s and then 55 s,
    // so the warning shows between 30 s and 60 s after the last fix.
    val nowTick = remember { mutableStateOf(System.currentTimeMillis()) }
    // Keyed on Unit, so one loop runs for the screen's whole life and is cancelled when it leaves
    // composition.
    LaunchedEffect(Unit) { tickNowLoop(nowTick) }

    val demoGantryVisible = remember { mutableStateOf(false) }
    // Restarts on each change of the demo flag; the run that starts when the demo stops hides the
    // demo gantry.
    LaunchedEffect(demoRunning.value) { animateDemoGantry(demoRunning, demoGantryVisible) }
    // Needs the setting on and then any one of these: destinations, a next junction, or the demo's
    // timed flag. With the setting off, nothing shows it, not even the demo.
    val gantryShown = showGantry && (state.currentDestinations.isNotEmpty() || state.nextJunction != null || demoGantryVisible.value)
    // 0f is hidden and 1f fully slid in; remembered so a new animation starts from wherever the
    // last one stopped.
    val gantrySlideAnim = remember { Animatable(0f) }
    // A change of gantryShown cancels the running effect, and the next animateTo reverses from the
    // current value instead of jumping.
    LaunchedEffect(gantryShown) { animateGantrySlide(gantrySlideAnim, gantryShown) }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = CardDark) {
                // Each entry launches the drawer close without waiting for it, then acts at once,
                // so navigation or the panel starts while the drawer is still sliding shut.
                DrawerEntry(Singletons.INSTANCE.`getLambda$_980027805$app`(), Singletons.INSTANCE.`getLambda$1831947999$app`()) {
                    scope.launch { closeDrawerForDestination(drawerState) }
                    onOpenDestination()
                }
                DrawerEntry(Singletons.INSTANCE.`getLambda$143650728$app`(), Singletons.INSTANCE.`getLambda$_425468636$app`()) {
                    scope.launch { closeDrawerForHistory(drawerState) }
                    onOpenHistory()
                }
                // The entries that set view open a panel on this screen; the others leave through
                // the callbacks.
                DrawerEntry(Singletons.INSTANCE.`getLambda$_1114904495$app`(), Singletons.INSTANCE.`getLambda$1717200589$app`()) {
                    scope.launch { closeDrawerForStats(drawerState) }
                    view.value = DrawerView.STATS
                }
                DrawerEntry(Singletons.INSTANCE.`getLambda$_1677197748$app`(), Singletons.INSTANCE.`getLambda$_902879288$app`()) {
                    scope.launch { closeDrawerForAchievements(drawerState) }
                    view.value = DrawerView.ACHIEVEMENTS
                }
                DrawerEntry(Singletons.INSTANCE.`getLambda$141081169$app`(), Singletons.INSTANCE.`getLambda$_1321781043$app`()) {
                    scope.launch { closeDrawerForNearby(drawerState) }
                    view.value = DrawerView.NEARBY
                }
                DrawerEntry(Singletons.INSTANCE.`getLambda$2025683978$app`(), Singletons.INSTANCE.`getLambda$_1494964858$app`()) {
                    scope.launch { closeDrawerForSettings(drawerState) }
                    onOpenSettings()
                }
                DrawerEntry(Singletons.INSTANCE.`getLambda$_1973240533$app`(), Singletons.INSTANCE.`getLambda$_1198922073$app`()) {
                    scope.launch { closeDrawerForInfo(drawerState) }
                    view.value = DrawerView.INFO
                }
            }
        },
    ) {
        // Children are drawn in order, each over the ones before: dashboard, gantry, destination
        // card, menu button, tie row, community layer, demo overlay, and the rest alert on top.
        Box(Modifier.fillMaxSize().background(BgDark)) {
            Dashboard(state, gaugeMode, showAverageSpeed, showSpeedGraph, showWeather, showToll, nowTick.value)
            // Not composed at exactly 0f, so a hidden gantry takes no layout; while sliding out it
            // stays until the value reaches 0. Gantry lifts itself by (1 - slide) of its height
            // and fades by slide, so at 0.5 it is half its height up and half transparent.
            if (gantrySlideAnim.value > 0f) Gantry(state, gantrySlideAnim.value)
            DestinationCard()
            // Read during composition and captured by the click lambda, so the orientation used is
            // the one from the last recomposition.
            val landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
            IconButton(
                onClick = { scope.launch { if (landscape) openDrawerLandscape(drawerState) else openDrawerPortrait(drawerState) } },
                modifier = Modifier.align(Alignment.TopStart).padding(4.dp),
            ) { content(Singletons.INSTANCE.`getLambda$_944510353$app`())() }
            // The third argument is true whenever the recorder is in any state but IDLE.
            if (businessMode) {
                TieActionRowKt.TieActionRow_YlGCr2M(
                    JavaBoxScope(this), businessTripActive, tripState != TripState.IDLE, 56f, 56f, false,
                    ComposableFunction {
                        // The setting is read directly at click time, not from the collected
                        // value. The flag is cleared before the background work, so the row flips
                        // at once while the trip is ended and the client dialog prepared.
                        if (AppSettings.businessTripActive) {
                            AppSettings.businessTripActive = false
                            scope.launch(Dispatchers.IO) {
                                endBusinessTrip(TripRecorderHolder.instance, TripDatabase.get(context), pendingBusinessTripId, showClientDialog)
                            }
                        } else {
                            showActivateDialog.value = true
                        }
                    },
                    ComposableFunction {
                        // With no recorder the click does nothing. Otherwise it compares against
                        // the recorder's current value: RECORDING ends the trip, and any other
                        // state starts one.
                        val rec = TripRecorderHolder.instance
                        if (rec != null) {
                            scope.launch(Dispatchers.IO) {
                                if (rec.tripState.value == TripState.RECORDING) forceEndTripNow(rec) else forceStartTripNow(rec)
                            }
                        }
                    },
                    javaComposer, 0,
                )
            }
            // Gets the 30 s tick, so its lookups run again even when the car stands still and the
            // position does not change.
            CommunityLayer(state, nowTick.value)
            if (demoRunning.value) {
                // A full-screen clickable layer while the demo runs. A tap anywhere stops the
                // demo, and taps aimed at the controls beneath reach this layer instead.
                Box(Modifier.fillMaxSize().clickable { demo.stop() }) {
                    Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp).background(CardDark, RoundedCornerShape(16.dp))) {
                        content(Singletons.INSTANCE.`getLambda$2024847567$app`())()
                    }
                }
            }
            // The modal stays as long as the engine's state carries a start time, whatever the
            // dismiss call does to it.
            if (state.restAlertActiveSinceMs != null) {
                RestAlertModalKt.RestAlertModal(ComposableFunction { engine.dismissRestAlert() }, javaComposer, 0)
            }
        }
    }

    // The BackHandler exists only while a panel is open, so back closes the panel rather than
    // leaving the screen.
    view.value?.let { entry ->
        BackHandler { view.value = null }
        DrawerViewPanel(entry, state, maxSessionState.value, demo) { view.value = null }
    }

    // Confirming sets the flag before launching the restart, so the tie row shows the trip as
    // active before the recorder has started it.
    if (showActivateDialog.value) {
        AlertDialog(
            onDismissRequest = { showActivateDialog.value = false },
            title = content(Singletons.INSTANCE.`getLambda$_1863842179$app`()),
            text = content(Singletons.INSTANCE.`getLambda$_1504427842$app`()),
            confirmButton = {
                TextButton(onClick = {
                    AppSettings.businessTripActive = true
                    showActivateDialog.value = false
                    // A business trip starts now; it is marked once its client is named at its end.
                    scope.launch(Dispatchers.IO) { restartTrip(TripRecorderHolder.instance) }
                }, content = rowContent(Singletons.INSTANCE.`getLambda$_483728842$app`()))
            },
            dismissButton = {
                TextButton(onClick = { showActivateDialog.value = false }, content = rowContent(Singletons.INSTANCE.`getLambda$235099832$app`()))
            },
            containerColor = CardDark,
        )
    }

    // onSave gets a trimmed name. An empty name is not recorded as a client, yet
    // saveTripClientName still runs and stores null for the trip.
    if (showClientDialog.value) {
        ClientNameDialog(
            onSave = { name ->
                showClientDialog.value = false
                if (name.isNotEmpty()) AppSettings.recordClient(name)
                scope.launch(Dispatchers.IO) {
                    saveTripClientName(TripRecorderHolder.instance, name, pendingBusinessTripId.value, TripDatabase.get(context))
                }
            },
            onNotBusiness = {
                showClientDialog.value = false
                scope.launch(Dispatchers.IO) {
                    clearTripClientName(TripRecorderHolder.instance, pendingBusinessTripId.value, TripDatabase.get(context))
                }
            },
            onDismiss = { showClientDialog.value = false },
        )
    }
}

/** Asks for the client of the business trip that just ended; the last client is proposed. */
@Composable
private fun ClientNameDialog(onSave: (String) -> Unit, onNotBusiness: () -> Unit, onDismiss: () -> Unit) {
    // remember has no key, but the dialog leaves composition when hidden, so each opening takes
    // lastClientName afresh, or an empty field when there is none.
    val name = remember { mutableStateOf(AppSettings.lastClientName.orEmpty()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(AppSettings.label("business_client_title"), color = TextPrimary) },
        text = {
            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                label = { Text(AppSettings.label("business_client_name")) },
                singleLine = true,
            )
        },
        confirmButton = {
            TextButton(onClick = { onSave(name.value.trim()) }) { Text(AppSettings.label("business_client_save"), color = Accent) }
        },
        dismissButton = {
            TextButton(onClick = onNotBusiness) { Text(AppSettings.label("business_client_not_business"), color = TextMuted) }
        },
        containerColor = CardDark,
    )
}

/**
 * selected is always false, so no entry is ever highlighted; the label and icon blocks go through
 * the unchecked content cast.
 */
@Composable
private fun DrawerEntry(label: Any, icon: Any, onClick: () -> Unit) {
    NavigationDrawerItem(
        label = content(label), icon = content(icon), selected = false, onClick = onClick,
        colors = NavigationDrawerItemDefaults.colors(unselectedTextColor = TextPrimary, unselectedIconColor = TextMuted),
    )
}

@Composable
private fun BoxScope.Dashboard(
    state: GpsRenderState,
    gaugeMode: Boolean,
    showAverageSpeed: Boolean,
    showSpeedGraph: Boolean,
    showWeather: Boolean,
    showToll: Boolean,
    now: Long,
) {
    // Read once, so the sign and the banner below use the same alert.
    val alert = state.roadAlert
    // The sign is composed only when a limit is known; the limit goes through formatSpeed, as the
    // speed readout does.
    state.speedLimitKmh?.let { limit ->
        SpeedLimitSignKt.SpeedLimitSign_FJfuzF0(
            JavaBoxScope(this), AppSettings.formatSpeed(limit.toFloat()).toInt(), alert != null, state.isRaining, 0f,
            javaComposer, 0, 0,
        )
    }
    // Road and place beside the menu button, above the speed-limit sign's corner.
    Column(Modifier.padding(start = 56.dp, top = 12.dp, end = 12.dp)) {
        // orEmpty keeps the line even without a road name, so the place line below stays where it
        // is.
        Text(state.roadName.orEmpty(), color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        // Only the known parts are joined: locality A with no country gives "A", both gives "A,
        // B", and neither gives an empty line.
        Text(listOfNotNull(state.locality, state.country).joinToString(", "), color = TextMuted, fontSize = 14.sp, maxLines = 1)
    }
    // The 164 dp top padding keeps the readouts below the header and the gantry's band.
    Column(
        Modifier.fillMaxSize().padding(top = 164.dp, start = 12.dp, end = 12.dp, bottom = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The seven-segment gauge replaces the large text readout; the speed graph and the average
        // speed only show in text mode.
        if (gaugeMode) {
            SevenSegmentGaugeKt.SevenSegmentGauge_TgFrcIs(
                state.speedKmh, state.speedLimitKmh, Accent.value.toLong(), state.averageSpeedKmh, state.tripDistanceKm, null,
                LayoutModifier(Modifier.fillMaxWidth().size(200.dp)), javaComposer, 0, 0,
            )
        } else {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(AppSettings.formatSpeed(state.speedKmh), color = TextPrimary, fontSize = 96.sp, fontWeight = FontWeight.Bold)
                if (showSpeedGraph) SpeedGraph(state.speedHistory)
            }
            Text(AppSettings.speedUnit(), color = TextMuted, fontSize = 18.sp)
            if (showAverageSpeed) AverageSpeedDisplayKt.AverageSpeedDisplay(state.averageSpeedKmh, LayoutModifier(Modifier), javaComposer, 0, 0)
        }
        alert?.let { AlertBanner(it) }
        // Copied to a local so that the null check smart-casts it for the subtraction.
        val lastFix = state.lastValidFixAtMs
        if (lastFix != null && now - lastFix > GPS_STALE_MS) {
            Text(AppSettings.label("gps_signal_lost"), color = ErrRed, fontSize = 14.sp)
        }
        if (showWeather && state.weatherEmoji != null) {
            // A missing temperature or wind shows as "-"; the wind goes through formatSpeed and
            // the display unit.
            Text("${state.weatherEmoji} ${state.weatherTempC ?: "-"}°C  ${state.weatherWindKmh?.let { AppSettings.formatSpeed(it.toFloat()) } ?: "-"} ${AppSettings.speedUnit()}", color = TextPrimary, fontSize = 16.sp)
        }
        if (showToll && state.isTollRoad) {
            // The suffix exists only with an estimate: 12.5 gives " · 12.50 €". format uses the
            // default locale, so the decimal separator can be a comma.
            val cost = state.tollEstimatedCost?.let { " · %.2f €".format(it) }.orEmpty()
            // The cost is added before format runs, and format then fills only the distance: 23.44
            // km gives "23.4 km".
            Text("${AppSettings.label("toll")} ${state.tollOperator.orEmpty()} · %.1f km$cost".format(state.tollDistanceKm), color = Accent, fontSize = 14.sp)
        }
        // Hidden until the trip has covered some distance.
        if (state.tripDistanceKm > 0f) Text("%.1f km".format(state.tripDistanceKm), color = TextMuted, fontSize = 14.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            AltimeterGaugeKt.AltimeterGauge(state.altitudeM, LayoutModifier(Modifier.size(120.dp)), javaComposer, 0, 0)
            // Both g values become tilt angles through degrees: 0 g gives 0°, and 1 g gives 45°.
            ArtificialHorizonKt.ArtificialHorizon(degrees(state.gForce), degrees(state.gLateral), LayoutModifier(Modifier.size(120.dp)), javaComposer, 0, 0)
        }
    }
}

/** The last speeds as a line across the graph, from 0 up to the top speed, which shows above it in the display unit. */
@Composable
private fun SpeedGraph(history: List<Float>) {
    // An empty history draws nothing, not even the label. The floor of 1 keeps the division below
    // finite when every speed is 0.
    val top = history.maxOrNull()?.coerceAtLeast(1f) ?: return
    Column {
        Text("${AppSettings.formatSpeed(top)} ${AppSettings.speedUnit()}", color = TextMuted, fontSize = 12.sp)
        Canvas(Modifier.size(96.dp, 48.dp)) {
            // n points span the width in n - 1 steps: 5 points over 96 dp are 24 dp apart. A
            // single point gives a divisor of 1, and the loop then draws nothing.
            val dx = size.width / (history.size - 1).coerceAtLeast(1)
            // y runs down from the top: the top speed sits on the upper edge and 0 on the lower
            // one. With top 100, a speed of 50 sits halfway down.
            fun at(i: Int) = Offset(i * dx, size.height * (1f - history[i] / top))
            for (i in 1 until history.size) drawLine(Accent, at(i - 1), at(i), strokeWidth = 2.dp.toPx())
        }
    }
}

/** The tilt a force of [g] gives the horizon, in degrees. */
private fun degrees(g: Float) = Math.toDegrees(atan(g.toDouble())).toFloat()

@Composable
private fun AlertBanner(alert: RoadAlertState) {
    Row(
        Modifier.fillMaxWidth().background(ErrRed.copy(alpha = 0.2f), RoundedCornerShape(12.dp)).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // One size for the three sign panels; any other kind of alert shows only its text.
        val panel = LayoutModifier(Modifier.size(56.dp))
        when (alert.kind) {
            RoadAlertState.Kind.DANGEROUS_CURVE -> RoadSignPanelsKt.DangerousCurvePanel(panel, javaComposer, 0, 0)
            RoadAlertState.Kind.STOP_SIGN -> RoadSignPanelsKt.StopSignPanel(panel, javaComposer, 0, 0)
            RoadAlertState.Kind.TRAFFIC_SIGNAL -> RoadSignPanelsKt.TrafficLightPanel(panel, javaComposer, 0, 0)
            else -> Unit
        }
        Column {
            // Without a detail text, the kind's enum name is shown.
            Text(alert.detail ?: alert.kind.name, color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            val distance = alert.distanceM?.let { "$it m" }
            val limit = alert.speedLimitKmh?.let { "${AppSettings.formatSpeed(it.toFloat())} ${AppSettings.speedUnit()}" }
            // Only the known parts show: 150 m with no limit and place X gives "150 m · X".
            Text(listOfNotNull(distance, limit, alert.placeName).joinToString(" · "), color = TextMuted, fontSize = 14.sp)
        }
    }
}

/** The junction gantry: the next exit and the destinations of the current leg, slid in by [slide]. */
@Composable
private fun BoxScope.Gantry(state: GpsRenderState, slide: Float) {
    // Under the road name, beside the speed-limit sign.
    Column(
        Modifier.align(Alignment.TopStart).padding(top = 64.dp, start = 12.dp, end = 124.dp).fillMaxWidth()
            .graphicsLayer { translationY = -(1f - slide) * size.height; alpha = slide }
            .background(GANTRY_BLUE, RoundedCornerShape(8.dp)).padding(12.dp),
    ) {
        // Reference, then the name or else exitTo, then the distance, skipping the missing ones.
        state.nextJunction?.let { j ->
            Text(listOfNotNull(j.ref, j.name ?: j.exitTo, "${j.distanceM} m").joinToString(" · "), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        // Refs come before names. With neither, the locality fills the gantry, and that is what
        // the demo's gantry shows when there is no route data.
        val destinations = (state.currentDestinationRefs + state.currentDestinations).ifEmpty { listOfNotNull(state.locality) }
        destinations.forEach { Text(it, color = Color.White, fontSize = 16.sp) }
        if (state.currentTurnLanes.isNotEmpty()) {
            // Each lane's entries are joined by commas and lanes by bars: [[left], [through,
            // right]] gives "left  |  through,right".
            Text(state.currentTurnLanes.joinToString("  |  ") { it.joinToString(",") }, color = Color.White, fontSize = 12.sp)
        }
    }
}

/** The stats, achievements, nearby POIs and info views: what the app computes for each, in its plainest form. */
@Composable
private fun DrawerViewPanel(entry: DrawerView, state: GpsRenderState, maxSessionKmh: Float, demo: DemoSimulator, onClose: () -> Unit) {
    // Fills the screen on the dark background, so the dashboard beneath is hidden while a panel is
    // open.
    Column(
        Modifier.fillMaxSize().background(BgDark).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onClose) { Text("←", color = TextPrimary, fontSize = 20.sp) }
            // The title uses the same blocks that the matching drawer entries pass as their
            // labels.
            val title = when (entry) {
                DrawerView.STATS -> Singletons.INSTANCE.`getLambda$_1114904495$app`()
                DrawerView.ACHIEVEMENTS -> Singletons.INSTANCE.`getLambda$_1677197748$app`()
                DrawerView.NEARBY -> Singletons.INSTANCE.`getLambda$141081169$app`()
                DrawerView.INFO -> Singletons.INSTANCE.`getLambda$_1973240533$app`()
            }
            content(title)()
        }
        when (entry) {
            DrawerView.STATS -> {
                StatLine(AppSettings.label("stats_distance"), "%.1f km".format(state.tripDistanceKm))
                StatLine(AppSettings.label("avg_label"), "${AppSettings.formatSpeed(state.averageSpeedKmh)} ${AppSettings.speedUnit()}")
                StatLine(AppSettings.label("stats_max_speed"), "${AppSettings.formatSpeed(maxSessionKmh)} ${AppSettings.speedUnit()}")
                StatLine(AppSettings.label("stats_altitude"), "%.0f m".format(state.altitudeM))
                // Collected only while the stats panel is composed.
                val sport by com.eltatec.app.data.SportStatsHolder.stats.collectAsState()
                StatLine(AppSettings.label("stats_climb"), "%.0f m".format(sport.gainM))
                StatLine(AppSettings.label("stats_descent"), "%.0f m".format(sport.lossM))
                StatLine(AppSettings.label("stats_slope"), "%.1f %%".format(sport.slopePct))
            }
            DrawerView.ACHIEVEMENTS -> {
                // The achievements of the running driving pipeline.
                val achievements = com.eltatec.app.engine.EngineHolder.driverAidOrNull?.achievements ?: return@Column
                val unlocked by achievements.unlocked.collectAsState()
                // Every achievement is listed, and each one's label is chosen by whether it is in
                // the unlocked set.
                com.eltatec.app.data.AchievementManager.Achievement.entries.forEach {
                    StatLine(AppSettings.label(it.labelKey), AppSettings.label(if (it in unlocked) "achievement_unlocked" else "achievement_locked"))
                }
            }
            DrawerView.NEARBY -> {
                // Empty categories are skipped by PoiSection, so an empty result shows only the
                // header.
                val pois = state.nearbyPois
                PoiSection("poi_fuel", pois.fuel)
                PoiSection("poi_parking", pois.parking)
                PoiSection("poi_services", pois.services)
                PoiSection("poi_charging", pois.charging)
            }
            DrawerView.INFO -> {
                val ctx = LocalContext.current
                // Remembered, so the package lookup runs once each time the info panel opens;
                // versionName can be null, hence orEmpty below.
                val version = remember { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName }
                StatLine("EltaTec", version.orEmpty())
                // The panel closes first, then the demo starts, and the demo overlay then covers
                // the dashboard.
                TextButton(onClick = { onClose(); demo.start() }) {
                    content(Singletons.INSTANCE.`getLambda$_1617823828$app`())()
                    Text(AppSettings.label("demo_start"), color = Accent, modifier = Modifier.padding(start = 8.dp))
                }
            }
        }
    }
}

@Composable
private fun StatLine(label: String, value: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = TextMuted, fontSize = 16.sp)
        Text(value, color = TextPrimary, fontSize = 16.sp)
    }
}

@Composable
private fun PoiSection(labelKey: String, pois: List<NearbyPoi>) {
    // An empty list shows no heading at all.
    if (pois.isEmpty()) return
    Text(AppSettings.label(labelKey), color = Accent, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    pois.forEach { StatLine(it.name, "${it.distanceM} m") }
}

private val GANTRY_BLUE = Color(0xFF1565C0)

/** A fix older than this shows the signal as lost. */
private const val GPS_STALE_MS = 30_000L

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerForDestination(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerForHistory(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerForStats(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerForAchievements(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerForNearby(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerForSettings(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerForInfo(drawerState: DrawerState) {
    drawerState.close()
}

private suspend fun openDrawerPortrait(drawerState: DrawerState) {
// Suspends until the drawer settles open or the animation is cancelled.
drawerState.open()
}

private suspend fun openDrawerLandscape(drawerState: DrawerState) {
// Suspends until the drawer settles open or the animation is cancelled.
drawerState.open()
}

/** Slides the gantry in or out when its visibility changes. */
private suspend fun animateGantrySlide(gantrySlideAnim: Animatable<Float, *>, showGantry: Boolean) {
// 1f means fully slid in and 0f hidden; 380 ms per change.
val target = if (showGantry) 1f else 0f
// A new call cancels any running animation, so rapid toggles reverse smoothly.
gantrySlideAnim.animateTo(target, tween(380, easing = FastOutSlowInEasing))
}

private suspend fun animateDemoGantry(demoRunning: State<Boolean>, demoGantryVisible: MutableState<Boolean>) {
// The demo flag is read only once; the loop below stops only on cancellation.
if (!demoRunning.value) {
    // The gantry slides out after the demo stops unless real route data keeps gantryShown true.
    demoGantryVisible.value = false
    return

}
// Shown and hidden durations in milliseconds.
val onDemos  = 7_000L
val offDemos = 11_000L
// Timeline: shown at 2.5 s, hidden at 9.5 s, shown again at 20.5 s; repeats every 18 s.
delay(2_500L)
demoGantryVisible.value = true
delay(onDemos)
while (true) {
    demoGantryVisible.value = false
    delay(offDemos)
    demoGantryVisible.value = true
    delay(onDemos)
}
}

private suspend fun tickNowLoop(nowTick: MutableState<Long>) {
while (true) {
    // The first update lands after 30 s, so the caller must seed nowTick.
    delay(30_000)
    nowTick.value = System.currentTimeMillis()
}
}

/** Keeps the session's highest speed. */
private fun updateMaxSession(speed: Float, maxSession: MutableState<Float>) {
// Equal speeds cause no write, and NaN is never stored because comparisons with NaN are false.
if (speed > maxSession.value) maxSession.value = speed
}

/**
 * Community reports and station info on the dashboard: the report control and its categories' menu, the prompt to
 * confirm a report ahead, and the panel of the station ahead. Reports and states take the engine's position.
 */
@Composable
private fun BoxScope.CommunityLayer(state: GpsRenderState, now: Long) {
    val context = LocalContext.current
    // The repository is remembered per context, and each engine per repository, so what an engine
    // remembers between calls (dismissals, answers) survives recomposition.
    val communityRepo = remember(context) { CommunityRepository.get(context) }
    val approachEngine = remember(communityRepo) { CommunityProximityEngine(communityRepo) }
    val stationEngine = remember(communityRepo) { FuelStationProximityEngine(communityRepo) }
    val communityEnabled by AppSettings.communityEnabledFlow.collectAsState()
    val showStationInfo by AppSettings.showStationInfoFlow.collectAsState()
    val scope = rememberCoroutineScope()
    val menuOpen = remember { mutableStateOf(false) }
    val priceItem = remember { mutableStateOf<CommunityCategoryItem.Poi?>(null) }
    val thanks = remember { mutableStateOf<String?>(null) }
    val approach = remember { mutableStateOf<CommunityProximityEngine.PendingApproach?>(null) }
    val fuelAlert = remember { mutableStateOf<FuelStationProximityEngine.PendingFuelAlert?>(null) }
    val hasFix = state.lastValidFixAtMs != null

    // Any change of these keys cancels a lookup still in flight and starts a new one; now makes it
    // run again every 30 s while parked.
    LaunchedEffect(state.latitude, state.longitude, hasFix, communityEnabled, showStationInfo, now) {
        // The values are taken before switching threads, so both lookups use one consistent
        // position.
        val (lat, lon, bearing) = Triple(state.latitude, state.longitude, state.bearingDeg)
        // Each side is null when community is off or there is no fix, and the station side also
        // when station info is off; a null clears that prompt or panel.
        val found = withContext(Dispatchers.IO) {
            (if (hasFix && communityEnabled) approachEngine.approachAt(lat, lon, bearing) else null) to
                (if (hasFix && communityEnabled && showStationInfo) stationEngine.alertAt(lat, lon, bearing) else null)
        }
        // The effect resumes here on the composition's dispatcher, so both states are written from
        // the main thread.
        approach.value = found.first
        fuelAlert.value = found.second
    }
    // Each new label starts a 4 s timer. The same label set again while shown changes nothing, so
    // the timer is not restarted: reports at 0 s and 3 s hide it at 4 s.
    LaunchedEffect(thanks.value) {
        if (thanks.value != null) {
            delay(THANKS_MS)
            thanks.value = null
        }
    }

    /**
     * The report is stored at the position of the moment; the item's label then thanks the driver. A station's state is
     * about something OSM maps: while contributing to OSM is on, it also queues a note draft.
     */
    fun made(item: CommunityCategoryItem, send: suspend (Double, Double) -> Unit) {
        // The position is taken at the tap, before the launch, so a slow send still files the
        // report where the driver was.
        val (lat, lon) = state.latitude to state.longitude
        // This runs in the composition's scope, so the send is cancelled if the layer leaves
        // composition. If send throws, no draft is queued and no thanks is shown.
        scope.launch {
            send(lat, lon)
            // Only station states queue a draft, and only while contribution is on; plain reports
            // never do.
            if (item is CommunityCategoryItem.Poi && AppSettings.osmContributionEnabled) {
                OsmOutboxDatabase.get(context).insert(item.type.name, AppSettings.label(item.labelKey), lat, lon)
            }
            thanks.value = AppSettings.label(item.labelKey)
        }
    }

    // Dismissing tells the station engine and clears the panel until the next lookup sets it
    // again.
    fuelAlert.value?.let { alert ->
        val landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        FuelStationPanel(alert, landscape) {
            stationEngine.dismiss()
            fuelAlert.value = null
        }
    }
    // The engine learns of the answer first, the prompt is hidden, and then the vote goes out in
    // the background.
    approach.value?.let { a -> ApproachPrompt(a) { up ->
        approachEngine.answered(a)
        approach.value = null
        scope.launch { if (up) upvoteApproach(communityRepo, a) else downvoteApproach(communityRepo, a) }
    } }
    thanks.value?.let { label ->
        Text(
            "${AppSettings.label("comm_report_thanks")}: $label", color = TextPrimary, fontSize = 16.sp,
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 64.dp).background(CardDark, RoundedCornerShape(12.dp)).padding(12.dp),
        )
    }
    // A report is made at the car's position, so the button waits for a fix, as the lookups above do.
    IconButton(
        onClick = { menuOpen.value = true }, enabled = hasFix,
        modifier = Modifier.align(Alignment.BottomEnd).padding(end = 12.dp, bottom = 132.dp).background(CardDark, RoundedCornerShape(24.dp)),
    ) { Icon(Icons.Filled.Campaign, AppSettings.label("comm_report"), tint = if (hasFix) Accent else TextMuted) }

    // The menu closes on every pick. Reports are filed directly, priced states open the price
    // dialog, and other station states are sent with an empty JSON payload.
    if (menuOpen.value) {
        ReportMenu(onDismiss = { menuOpen.value = false }) { item ->
            menuOpen.value = false
            when {
                item is CommunityCategoryItem.Report -> made(item) { lat, lon -> reportCommunityItem(context, item, lat, lon) }
                // Report is checked first, so only Poi items ever reach the price test.
                item is CommunityCategoryItem.Poi && item.type in PRICED_STATES -> priceItem.value = item
                else -> made(item) { lat, lon -> reportPoiState(context, item, lat, lon) }
            }
        }
    }
    // The payload from the dialog goes to the sender matching the type: FUEL_PRICE to the fuel
    // sender, and anything else here to the charging one.
    priceItem.value?.let { item ->
        PriceDialog(item, onDismiss = { priceItem.value = null }) { payload ->
            priceItem.value = null
            made(item) { lat, lon ->
                if (item.type == PoiStateType.FUEL_PRICE) sendFuelPriceState(context, item.type, lat, lon, payload)
                else sendChargingPriceState(context, item.type, lat, lon, payload)
            }
        }
    }
}

/** The states reported with a price, which the driver types. */
private val PRICED_STATES = setOf(PoiStateType.FUEL_PRICE, PoiStateType.CHARGING_PRICE)

private const val THANKS_MS = 4_000L

/** The categories, then the chosen category's items. */
@Composable
private fun ReportMenu(onDismiss: () -> Unit, onPick: (CommunityCategoryItem) -> Unit) {
    // Null shows the category list, and a chosen category shows its items; the cancel button steps
    // back from the items to the categories before it closes the dialog.
    val category = remember { mutableStateOf<CommunityCategory?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(AppSettings.label(category.value?.labelKey ?: "comm_report"), color = TextPrimary) },
        text = {
            Column {
                val open = category.value
                if (open == null) {
                    // The top-level category list, read through its Kotlin accessor.
                    CommunityCategoriesKt.getCOMMUNITY_CATEGORIES().forEach { c ->
                        MenuRow(c.icon.real, c.color, AppSettings.label(c.labelKey)) { category.value = c }
                    }
                } else {
                    open.items.forEach { item -> MenuRow(item.icon.real, item.color, AppSettings.label(item.labelKey)) { onPick(item) } }
                }
            }
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = { if (category.value != null) category.value = null else onDismiss() }) {
                Text(AppSettings.label("history_cancel"), color = TextMuted)
            }
        },
        containerColor = CardDark,
    )
}

@Composable
private fun MenuRow(icon: ImageVector, color: Color, label: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Icon(icon, null, tint = color, modifier = Modifier.size(28.dp))
        Text(label, color = TextPrimary, fontSize = 16.sp)
    }
}

/** A fuel price (with its fuel) or a charging price, as the payload the station panel reads. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PriceDialog(item: CommunityCategoryItem.Poi, onDismiss: () -> Unit, onSend: (String) -> Unit) {
    // E10 is preselected; the choice and the price reset each time the dialog opens, since it
    // leaves composition when closed.
    val fuel = remember { mutableStateOf(FuelKind.E10) }
    val price = remember { mutableStateOf("") }
    val charging = item.type == PoiStateType.CHARGING_PRICE
    // A comma is accepted as the decimal point, and the bounds are exclusive: fuel must be above 0
    // and below 5, charging above 0 and below 2. "1,859" gives 1.859, while "5", "0" and "abc"
    // give null, which disables the send button.
    val value = price.value.replace(',', '.').toDoubleOrNull()?.takeIf { it > 0.0 && it < if (charging) 2.0 else 5.0 }
    // On send, charging builds {"price_kwh": v}, and fuel builds {"fuel": the kind's wireId,
    // "price": v, "currency": "EUR"}, both sent as JSON text.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(AppSettings.label(item.labelKey), color = TextPrimary) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The fuel chips only show for fuel prices; a charging price has no fuel kind.
                if (!charging) {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        FuelKind.entries.forEach { kind ->
                            FilterChip(
                                selected = fuel.value == kind, onClick = { fuel.value = kind },
                                label = { Text(AppSettings.label("fuel_" + kind.name.lowercase())) },
                                colors = FilterChipDefaults.filterChipColors(
                                    labelColor = TextPrimary, selectedContainerColor = Accent, selectedLabelColor = BgDark,
                                ),
                            )
                        }
                    }
                }
                OutlinedTextField(
                    price.value, { price.value = it }, singleLine = true,
                    label = { Text(if (charging) "€/kWh" else "€/L") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    colors = OutlinedTextFieldDefaults.colors(focusedTextColor = TextPrimary, unfocusedTextColor = TextPrimary),
                )
            }
        },
        confirmButton = {
            TextButton(enabled = value != null, onClick = {
                val payload = if (charging) JSONObject().put("price_kwh", value) else
                    JSONObject().put("fuel", fuel.value.wireId).put("price", value).put("currency", "EUR")
                onSend(payload.toString())
            }) { Text(AppSettings.label("alert_ok_button"), color = if (value != null) Accent else TextMuted) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(AppSettings.label("history_cancel"), color = TextMuted) } },
        containerColor = CardDark,
    )
}

/** Asks whether a report ahead is still there. */
@Composable
private fun BoxScope.ApproachPrompt(approach: CommunityProximityEngine.PendingApproach, onVote: (Boolean) -> Unit) {
    // The category item can be null; then no icon shows and the type's enum name is passed to
    // label instead.
    val item = CommunityCategoriesKt.categoryItemFor(approach.type)
    Row(
        Modifier.align(Alignment.BottomCenter).padding(bottom = 196.dp).fillMaxWidth(0.94f)
            .background(CardDark, RoundedCornerShape(16.dp)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (item != null) Icon(item.icon.real, null, tint = item.color, modifier = Modifier.size(32.dp))
        Column(Modifier.weight(1f)) {
            // The label and the distance to the report, as in "label · 300 m".
            Text("${AppSettings.label(item?.labelKey ?: approach.type.name)} · ${approach.distanceM} m", color = TextPrimary, fontSize = 16.sp)
            Text(AppSettings.label("comm_still_there"), color = TextMuted, fontSize = 14.sp)
        }
        TextButton(onClick = { onVote(true) }) { Text(AppSettings.label("comm_yes"), color = Accent) }
        TextButton(onClick = { onVote(false) }) { Text(AppSettings.label("comm_no"), color = ErrRed) }
    }
}

private suspend fun reportCommunityItem(
    context: Context, item: CommunityCategoryItem, curLat: Double, curLon: Double
) {
    // The item must be a Report, or the cast throws ClassCastException.
    CommunityRepository.get(context).createReport((item as CommunityCategoryItem.Report).type, curLat, curLon)
}

private suspend fun reportPoiState(
    context: Context, item: CommunityCategoryItem, curLat: Double, curLon: Double
) {
    // The item must be a Poi, or the cast throws; the payload is always "{}".
    CommunityRepository.get(context).createPoiState((item as CommunityCategoryItem.Poi).type, curLat, curLon, "{}")
}

private suspend fun sendFuelPriceState(
    ctx: Context,
    poiType: PoiStateType,
    curLat: Double,
    curLon: Double,
    payload: String
) {
    // The payload is passed through unchanged as payloadJson, so callers must supply valid JSON
    // text.
    CommunityRepository.get(ctx).createPoiState(
        poiType = poiType,
        latitude = curLat,
        longitude = curLon,
        payloadJson = payload
    )
}

private suspend fun sendChargingPriceState(
    ctx: Context,
    poiType: PoiStateType,
    curLat: Double,
    curLon: Double,
    payload: String
) {
    // The caller builds the payload; it is forwarded unchanged as payloadJson together with the
    // current coordinates.
    CommunityRepository.get(ctx).createPoiState(
        poiType = poiType,
        latitude = curLat,
        longitude = curLon,
        payloadJson = payload
    )
}

private suspend fun upvoteApproach(
    communityRepo: CommunityRepository,
    approach: CommunityProximityEngine.PendingApproach
) {
    // true records an upvote on the report behind this approach.
    communityRepo.voteOnReport(approach.reportLocalId, true)
}

private suspend fun downvoteApproach(
    communityRepo: CommunityRepository,
    approach: CommunityProximityEngine.PendingApproach
) {
    // false records a downvote on the report behind this approach.
    communityRepo.voteOnReport(approach.reportLocalId, false)
}

private suspend fun forceStartTripNow(rec: TripRecorder) {
// Needs a non-null recorder, unlike restartTrip, which tolerates null.
rec.forceStartTrip()
}

private suspend fun forceEndTripNow(rec: TripRecorder) {
// Needs a non-null recorder; the nullable variant is forceEndTripIfAny.
rec.forceEndTrip()
}

private suspend fun forceEndTripIfAny(rec: TripRecorder?) {
// Does nothing when there is no recorder.
rec?.forceEndTrip()
}

private suspend fun restartTrip(rec: TripRecorder?) {
// The fresh trip starts first, so the business reset applies to it.
rec?.forceStartTrip()
// The id returned here is not used; endBusinessTrip is the caller that reads it.
rec?.markCurrentTripBusiness(null)
}

private suspend fun endBusinessTrip(
rec: TripRecorder?,
db: TripDatabase?,
pendingBusinessTripId: MutableState<Long?>,
showClientDialog: MutableState<Boolean>
) {
// The trip is ended before its id is read.
rec?.forceEndTrip()
// Falls back to the latest stored trip when there is no recorder or no id.
val tripId = rec?.markCurrentTripBusiness(null) ?: db?.latestTripId()
// The UI state is written on Main; the dialog opens even when tripId is null.
withContext(Dispatchers.Main) {
    // tripId can be null. The dialog then still opens, but save and clear only change the
    // recorder, because both skip the database without an id.
    pendingBusinessTripId.value = tripId
    showClientDialog.value = true

}
}

/**
 * Returns what markCurrentTripBusiness returns, or null when rec is null.
 */
private suspend fun clearTripBusiness(rec: TripRecorder?) = rec?.markCurrentTripBusiness(null)

private suspend fun clearTripClientName(rec: TripRecorder?, tripId: Long?, db: TripDatabase?) {
// The recorder is cleared first; a failing database write is ignored.
rec?.clearCurrentTripBusiness()
if (tripId != null) {
    runCatching {
        db?.setTripClientName(tripId, null, false)
    }

}
}

private suspend fun saveTripClientName(rec: TripRecorder?, trimmed: String, tripId: Long?, db: TripDatabase?) {
// A blank name becomes null, which clears the mark rather than storing "".
rec?.markCurrentTripBusiness(trimmed.ifEmpty { null })
if (tripId != null) {
    // A failed database write is swallowed, so the recorder update above still stands.
    runCatching {
        db?.setTripClientName(tripId, trimmed.ifEmpty { null })
    }
}
}

/** The active destination with its route, and the step ahead while directions are shown. */
@Composable
private fun BoxScope.DestinationCard() {
    // Both settings and the next step are collected even without a destination, so setting one
    // later recomposes the card into view.
    val hasDestination by AppSettings.hasActiveDestinationFlow.collectAsState()
    val showDirections by AppSettings.showNavInstructionsFlow.collectAsState()
    val next by TurnByTurnEngine.nextStep.collectAsState()
    if (!hasDestination) return
    Column(
        Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(12.dp).background(CardDark, RoundedCornerShape(12.dp)).padding(12.dp),
    ) {
        Text("→ ${AppSettings.destinationLabel}", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        // Read so that each route stored shows.
        AppSettings.routeCacheFlow.collectAsState().value
        // Route length and duration are plain AppSettings properties. A missing duration counts as
        // 0 min; 2700 s gives "45 min", and 5400 s gives 90 min, shown as "1 h 30".
        AppSettings.activeDestinationRouteKm?.let { km ->
            val minutes = (AppSettings.activeDestinationRouteDurationS ?: 0) / 60
            val duration = if (minutes < 60) "$minutes min" else "%d h %02d".format(minutes / 60, minutes % 60)
            Text("%.1f km · %s".format(km, duration), color = TextMuted, fontSize = 14.sp)
        }
        // The next step shows only while directions are on; without a distance, only its text is
        // shown.
        next?.takeIf { showDirections }?.let { step ->
            Text(listOfNotNull(step.distanceM?.let { "$it m" }, step.text).joinToString(" · "), color = Accent, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}
