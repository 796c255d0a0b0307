package com.eltatec.app.ui.screens

// GpsScreen lives in this file, not GpsScreen.kt: the Compose compiler names a file's singleton lambdas after it, and
// ComposableSingletons$GpsScreenKt is the Java class of the drawer's labels and icons.

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.data.AppSettings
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

/** What a drawer entry opens over the dashboard, for the entries whose screen lives here. */
private enum class DrawerView { STATS, ACHIEVEMENTS, NEARBY, INFO }

/** The composer that the decompiled composables take. */
private val javaComposer: ComposerImpl
    @Composable get() = ComposerImpl.wrap(currentComposer)

/** One of the singletons' content blocks, as the content lambda it is. */
@Suppress("UNCHECKED_CAST")
private fun content(block: Any): @Composable () -> Unit = block as @Composable () -> Unit

@Suppress("UNCHECKED_CAST")
private fun rowContent(block: Any): @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =
    block as @Composable androidx.compose.foundation.layout.RowScope.() -> Unit

/**
 * The dashboard: the engine's render state, the navigation drawer and the demo.
 */
@Composable
fun GpsScreen(engine: EltaTecManager, demo: DemoSimulator, onOpenHistory: () -> Unit) {
    val state by engine.renderState.collectAsState()
    val gaugeMode by AppSettings.gaugeModeFlow.collectAsState()
    val showAverageSpeed by AppSettings.showAverageSpeedFlow.collectAsState()
    val showWeather by AppSettings.showWeatherFlow.collectAsState()
    val showToll by AppSettings.showTollFlow.collectAsState()
    val showGantry by AppSettings.showJunctionGantryFlow.collectAsState()
    val businessMode by AppSettings.businessModeEnabledFlow.collectAsState()
    val businessTripActive by AppSettings.businessTripActiveFlow.collectAsState()
    val demoRunning = demo.isRunningFlow.collectAsState()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val view = remember { mutableStateOf<DrawerView?>(null) }
    val showActivateDialog = remember { mutableStateOf(false) }
    // The trip controls work once setupDriverAid has made the recorder.
    val context = LocalContext.current
    val noRecorder = remember { MutableStateFlow(TripState.IDLE) }
    val tripState by (TripRecorderHolder.instance?.tripState ?: noRecorder).collectAsState()
    val pendingBusinessTripId = remember { mutableStateOf<Long?>(null) }
    val showClientDialog = remember { mutableStateOf(false) }

    val maxSessionState = remember { mutableStateOf(0f) }
    LaunchedEffect(state.speedKmh) { updateMaxSession(state.speedKmh, maxSessionState) }
    val nowTick = remember { mutableStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) { tickNowLoop(nowTick) }

    val demoGantryVisible = remember { mutableStateOf(false) }
    LaunchedEffect(demoRunning.value) { animateDemoGantry(demoRunning, demoGantryVisible) }
    val gantryShown = showGantry && (state.currentDestinations.isNotEmpty() || state.nextJunction != null || demoGantryVisible.value)
    val gantrySlideAnim = remember { Animatable(0f) }
    LaunchedEffect(gantryShown) { animateGantrySlide(gantrySlideAnim, gantryShown) }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = CardDark) {
                DrawerEntry(Singletons.INSTANCE.`getLambda$_980027805$app`(), Singletons.INSTANCE.`getLambda$1831947999$app`()) {
                    scope.launch { closeDrawerL607(drawerState) }
                }
                DrawerEntry(Singletons.INSTANCE.`getLambda$143650728$app`(), Singletons.INSTANCE.`getLambda$_425468636$app`()) {
                    scope.launch { closeDrawerL618(drawerState) }
                    onOpenHistory()
                }
                DrawerEntry(Singletons.INSTANCE.`getLambda$_1114904495$app`(), Singletons.INSTANCE.`getLambda$1717200589$app`()) {
                    scope.launch { closeDrawerL632(drawerState) }
                    view.value = DrawerView.STATS
                }
                DrawerEntry(Singletons.INSTANCE.`getLambda$_1677197748$app`(), Singletons.INSTANCE.`getLambda$_902879288$app`()) {
                    scope.launch { closeDrawerL655(drawerState) }
                    view.value = DrawerView.ACHIEVEMENTS
                }
                DrawerEntry(Singletons.INSTANCE.`getLambda$141081169$app`(), Singletons.INSTANCE.`getLambda$_1321781043$app`()) {
                    scope.launch { closeDrawerL669(drawerState) }
                    view.value = DrawerView.NEARBY
                }
                DrawerEntry(Singletons.INSTANCE.`getLambda$2025683978$app`(), Singletons.INSTANCE.`getLambda$_1494964858$app`()) {
                    scope.launch { closeDrawerL678(drawerState) }
                }
                DrawerEntry(Singletons.INSTANCE.`getLambda$_1973240533$app`(), Singletons.INSTANCE.`getLambda$_1198922073$app`()) {
                    scope.launch { closeDrawerL688(drawerState) }
                    view.value = DrawerView.INFO
                }
            }
        },
    ) {
        Box(Modifier.fillMaxSize().background(BgDark)) {
            Dashboard(state, gaugeMode, showAverageSpeed, showWeather, showToll, nowTick.value)
            if (gantrySlideAnim.value > 0f) Gantry(state, gantrySlideAnim.value)
            val landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
            IconButton(
                onClick = { scope.launch { if (landscape) openDrawerL925(drawerState) else openDrawerL914(drawerState) } },
                modifier = Modifier.align(Alignment.TopStart).padding(4.dp),
            ) { content(Singletons.INSTANCE.`getLambda$_944510353$app`())() }
            if (businessMode) {
                TieActionRowKt.TieActionRow_YlGCr2M(
                    JavaBoxScope(this), businessTripActive, tripState != TripState.IDLE, 56f, 56f, false,
                    ComposableFunction {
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
            if (demoRunning.value) {
                Box(Modifier.fillMaxSize().clickable { demo.stop() }) {
                    Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp).background(CardDark, RoundedCornerShape(16.dp))) {
                        content(Singletons.INSTANCE.`getLambda$2024847567$app`())()
                    }
                }
            }
            if (state.restAlertActiveSinceMs != null) {
                RestAlertModalKt.RestAlertModal(ComposableFunction { engine.dismissRestAlert() }, javaComposer, 0)
            }
        }
    }

    view.value?.let { entry ->
        BackHandler { view.value = null }
        DrawerViewPanel(entry, state, maxSessionState.value, demo) { view.value = null }
    }

    if (showActivateDialog.value) {
        AlertDialog(
            onDismissRequest = { showActivateDialog.value = false },
            title = content(Singletons.INSTANCE.`getLambda$_1863842179$app`()),
            text = content(Singletons.INSTANCE.`getLambda$_1504427842$app`()),
            confirmButton = {
                TextButton(onClick = {
                    AppSettings.businessTripActive = true
                    showActivateDialog.value = false
                    // A business trip starts now.
                    scope.launch(Dispatchers.IO) { restartTrip(TripRecorderHolder.instance) }
                }, content = rowContent(Singletons.INSTANCE.`getLambda$_483728842$app`()))
            },
            dismissButton = {
                TextButton(onClick = { showActivateDialog.value = false }, content = rowContent(Singletons.INSTANCE.`getLambda$235099832$app`()))
            },
            containerColor = CardDark,
        )
    }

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
    showWeather: Boolean,
    showToll: Boolean,
    now: Long,
) {
    val alert = state.roadAlert
    state.speedLimitKmh?.let { limit ->
        SpeedLimitSignKt.SpeedLimitSign_FJfuzF0(
            JavaBoxScope(this), AppSettings.formatSpeed(limit.toFloat()).toInt(), alert != null, state.isRaining, 0f,
            javaComposer, 0, 0,
        )
    }
    // Road and place beside the menu button, above the speed-limit sign's corner.
    Column(Modifier.padding(start = 56.dp, top = 12.dp, end = 12.dp)) {
        Text(state.roadName.orEmpty(), color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        Text(listOfNotNull(state.locality, state.country).joinToString(", "), color = TextMuted, fontSize = 14.sp, maxLines = 1)
    }
    Column(
        Modifier.fillMaxSize().padding(top = 164.dp, start = 12.dp, end = 12.dp, bottom = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (gaugeMode) {
            SevenSegmentGaugeKt.SevenSegmentGauge_TgFrcIs(
                state.speedKmh, state.speedLimitKmh, Accent.value.toLong(), state.averageSpeedKmh, state.tripDistanceKm, null,
                LayoutModifier(Modifier.fillMaxWidth().size(200.dp)), javaComposer, 0, 0,
            )
        } else {
            Text(AppSettings.formatSpeed(state.speedKmh), color = TextPrimary, fontSize = 96.sp, fontWeight = FontWeight.Bold)
            Text(AppSettings.speedUnit(), color = TextMuted, fontSize = 18.sp)
            if (showAverageSpeed) AverageSpeedDisplayKt.AverageSpeedDisplay(state.averageSpeedKmh, LayoutModifier(Modifier), javaComposer, 0, 0)
        }
        alert?.let { AlertBanner(it) }
        val lastFix = state.lastValidFixAtMs
        if (lastFix != null && now - lastFix > GPS_STALE_MS) {
            Text(AppSettings.label("gps_signal_lost"), color = ErrRed, fontSize = 14.sp)
        }
        if (showWeather && state.weatherEmoji != null) {
            Text("${state.weatherEmoji} ${state.weatherTempC ?: "-"}°C  ${state.weatherWindKmh?.let { AppSettings.formatSpeed(it.toFloat()) } ?: "-"} ${AppSettings.speedUnit()}", color = TextPrimary, fontSize = 16.sp)
        }
        if (showToll && state.isTollRoad) {
            val cost = state.tollEstimatedCost?.let { " · %.2f €".format(it) }.orEmpty()
            Text("${AppSettings.label("toll")} ${state.tollOperator.orEmpty()} · %.1f km$cost".format(state.tollDistanceKm), color = Accent, fontSize = 14.sp)
        }
        if (state.tripDistanceKm > 0f) Text("%.1f km".format(state.tripDistanceKm), color = TextMuted, fontSize = 14.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            AltimeterGaugeKt.AltimeterGauge(state.altitudeM, LayoutModifier(Modifier.size(120.dp)), javaComposer, 0, 0)
            ArtificialHorizonKt.ArtificialHorizon(degrees(state.gForce), degrees(state.gLateral), LayoutModifier(Modifier.size(120.dp)), javaComposer, 0, 0)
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
        val panel = LayoutModifier(Modifier.size(56.dp))
        when (alert.kind) {
            RoadAlertState.Kind.DANGEROUS_CURVE -> RoadSignPanelsKt.DangerousCurvePanel(panel, javaComposer, 0, 0)
            RoadAlertState.Kind.STOP_SIGN -> RoadSignPanelsKt.StopSignPanel(panel, javaComposer, 0, 0)
            RoadAlertState.Kind.TRAFFIC_SIGNAL -> RoadSignPanelsKt.TrafficLightPanel(panel, javaComposer, 0, 0)
            else -> Unit
        }
        Column {
            Text(alert.detail ?: alert.kind.name, color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            val distance = alert.distanceM?.let { "$it m" }
            val limit = alert.speedLimitKmh?.let { "${AppSettings.formatSpeed(it.toFloat())} ${AppSettings.speedUnit()}" }
            Text(listOfNotNull(distance, limit, alert.garageName).joinToString(" · "), color = TextMuted, fontSize = 14.sp)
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
        state.nextJunction?.let { j ->
            Text(listOfNotNull(j.ref, j.name ?: j.exitTo, "${j.distanceM} m").joinToString(" · "), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        val destinations = (state.currentDestinationRefs + state.currentDestinations).ifEmpty { listOfNotNull(state.locality) }
        destinations.forEach { Text(it, color = Color.White, fontSize = 16.sp) }
        if (state.currentTurnLanes.isNotEmpty()) {
            Text(state.currentTurnLanes.joinToString("  |  ") { it.joinToString(",") }, color = Color.White, fontSize = 12.sp)
        }
    }
}

/** The stats, achievements, nearby POIs and info views: what the app computes for each, in its plainest form. */
@Composable
private fun DrawerViewPanel(entry: DrawerView, state: GpsRenderState, maxSessionKmh: Float, demo: DemoSimulator, onClose: () -> Unit) {
    Column(
        Modifier.fillMaxSize().background(BgDark).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onClose) { Text("←", color = TextPrimary, fontSize = 20.sp) }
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
            }
            DrawerView.ACHIEVEMENTS -> Unit
            DrawerView.NEARBY -> {
                val pois = state.nearbyPois
                PoiSection("poi_fuel", pois.fuel)
                PoiSection("poi_parking", pois.parking)
                PoiSection("poi_services", pois.services)
                PoiSection("poi_charging", pois.charging)
            }
            DrawerView.INFO -> {
                val ctx = LocalContext.current
                val version = remember { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName }
                StatLine("EltaTec", version.orEmpty())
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
private suspend fun closeDrawerL607(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerL618(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerL632(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerL655(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerL669(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerL678(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerL688(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerL698(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerL726(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerL736(drawerState: DrawerState) {
    drawerState.close()
}

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerL748(drawerState: DrawerState) {
    drawerState.close()
}

private suspend fun openDrawerL914(drawerState: DrawerState) {
// Suspends until the drawer settles open or the animation is cancelled.
drawerState.open()
}

private suspend fun openDrawerL925(drawerState: DrawerState) {
// Suspends until the drawer settles open or the animation is cancelled.
drawerState.open()
}

/**
 * Animate the slide-in gantry when visibility changes. ─────────────────────── */
private suspend fun animateGantrySlide(gantrySlideAnim: Animatable<Float, *>, showGantry: Boolean) {
// 1f means fully slid in and 0f hidden; 380 ms per change.
val target = if (showGantry) 1f else 0f
// A new call cancels any running animation, so rapid toggles reverse smoothly.
gantrySlideAnim.animateTo(target, tween(380, easing = FastOutSlowInEasing))
}

private suspend fun animateDemoGantry(demoRunning: State<Boolean>, demoGantryVisible: MutableState<Boolean>) {
// The demo flag is read only once; the loop below stops only on cancellation.
if (!demoRunning.value) {
    demoGantryVisible.value = false
    return

}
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

/**
 * Keep a running maximum within the current session. ───────────────────────────── */
private fun updateMaxSession(speed: Float, maxSession: MutableState<Float>) {
// Equal speeds cause no write, and NaN is never stored because comparisons with NaN are false.
if (speed > maxSession.value) maxSession.value = speed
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
// A blank name becomes null: the trip stays marked as business, with no client rather than "".
rec?.markCurrentTripBusiness(trimmed.ifEmpty { null })
if (tripId != null) {
    // A failed database write is swallowed, so the recorder update above still stands.
    runCatching {
        db?.setTripClientName(tripId, trimmed.ifEmpty { null })
    }
}
}
