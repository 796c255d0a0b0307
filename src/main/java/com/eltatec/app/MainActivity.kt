/*
 * Hosts the whole app in one activity. On creation it starts the driving pipeline, the update
 * check, the location permission request and several main-thread collectors. It then composes the
 * onboarding, one of three full-screen views picked by its boolean states, or the dashboard with
 * the unfinished-trip card over it. Every incoming intent, including the one that launched the
 * activity, passes through one shared flow to a single collector. The engine is shared beyond the
 * activity, while the pipeline and every coroutine belong to this activity and stop in onDestroy;
 * restoreLiveData refills the engine from the pipeline once the demo ends.
 */
package com.eltatec.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.data.AltitudeCollector
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.DriverAidSetup
import com.eltatec.app.data.NearbyPoisCollector
import com.eltatec.app.data.PositionCollector
import com.eltatec.app.data.RoadContextCollector
import com.eltatec.app.data.TollCostCollector
import com.eltatec.app.data.Trip
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripDistanceCollector
import com.eltatec.app.data.TripPoint
import com.eltatec.app.data.UpdateChecker
import com.eltatec.app.data.WeatherStateCollector
import com.eltatec.app.data.setupDriverAid
import com.eltatec.app.engine.DemoSimulator
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.engine.EngineHolder
import com.eltatec.app.ui.screens.DestinationSearchScreen
import com.eltatec.app.ui.screens.GpsScreen
import com.eltatec.app.ui.screens.OnboardingScreenKt
import com.eltatec.app.ui.screens.SettingsScreen
import com.eltatec.app.ui.screens.TripHistoryScreen
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.CardDark
import com.eltatec.app.ui.theme.EltaTecTheme
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ChangedFlags
import unnamed.ComposableFunction
import unnamed.ComposerImpl
import unnamed.UnitResult
import java.text.DateFormat
import java.util.Date

class MainActivity : ComponentActivity() {

    /**
     * Main-thread scope for every coroutine launched here; cancelling it in onDestroy ends the
     * collectors and any settle that is still loading points.
     */
    private val scope = MainScope()

    /**
     * There is no replay, so an intent emitted while nobody collects is lost; with eight intents
     * already waiting, tryEmit returns false and the new one is dropped.
     */
    private val _newIntentEvents = MutableSharedFlow<Intent>(extraBufferCapacity = 8)
    val newIntentEvents: SharedFlow<Intent> = _newIntentEvents

    val heartbeat = Heartbeat()

    /** Set by an OPEN_HISTORY intent. */
    val showHistory = mutableStateOf(false)

    /** Set by the drawer's Settings entry; back returns to the dashboard. */
    val showSettings = mutableStateOf(false)

    /** Set by the drawer's "Navigate to…" entry; back returns to the dashboard. */
    val showDestination = mutableStateOf(false)

    /** The engine outlives the activity; the dashboard reads its renderState. */
    val engine: EltaTecManager = EngineHolder.engine

    /** The 60 s offline demo, which the dashboard starts and stops. */
    val demo = DemoSimulator(engine, scope, onFinished = DemoSimulatorRestoreAction(this))

    /** The driving pipeline this activity started; it stops with the activity. */
    var driverAid: DriverAidSetup? = null
        private set

    /** The unfinished trip that the pipeline offers, until the driver settles it on its card. */
    val pendingTrip = mutableStateOf<Trip?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh start shows live values; a recreated activity keeps the engine's state.
        if (savedInstanceState == null) OnCreateRestoreAction(this).invoke()
        // Before setContent: the dashboard reads TripRecorderHolder.instance when it is composed.
        driverAid = setupDriverAid(this, scope, engine).also { pendingTrip.value = it.pendingTrip }
        // The update feed, once at a fresh start; Settings > General shows the newer version that it finds.
        if (savedInstanceState == null) scope.launch { UpdateChecker.get(this@MainActivity).check() }
        // Only one permission is asked for, so onRequestPermissionsResult reads the first result
        // alone.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST)
        }
        // Collecting at once, so that the intent that started the activity (a widget's tap) goes to the same body.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { collectNewIntents(showHistory) }
        // UNDISPATCHED ran the collector above up to its first suspension, so it is already
        // subscribed and this emit is not lost.
        if (savedInstanceState == null) _newIntentEvents.tryEmit(intent)
        scope.launch { collectKeepScreenOn() }
        // combine emits only after both settings flows have given a value, then again on each
        // change of either flag; the combined value is ignored and only the ping matters.
        scope.launch {
            combine(AppSettings.recordTripsFlow, AppSettings.businessTripActiveFlow) { a, b -> combineFlags(a, b) }
                .collect { pingHeartbeat() }
        }
        setContent { EltaTecTheme {
            // A fresh install walks the onboarding first; finishing it stores onboardingCompleted.
            val onboarded = remember { mutableStateOf(AppSettings.onboardingCompleted) }
            if (!onboarded.value) OnboardingScreenKt.OnboardingScreen(
                ComposableFunction { onboarded.value = true }, ComposerImpl.wrap(currentComposer), 0,
            ) else when {
                showHistory.value -> TripHistoryScreen(TripDatabase.get(this), onBack = { showHistory.value = false })
                showSettings.value -> SettingsScreen(onBack = { showSettings.value = false })
                showDestination.value -> DestinationSearchScreen(onBack = { showDestination.value = false })
                else -> {
                    GpsScreen(
                        engine, demo,
                        onOpenHistory = { showHistory.value = true },
                        onOpenSettings = { showSettings.value = true },
                        onOpenDestination = { showDestination.value = true },
                    )
                    // Composed after the dashboard, the card with its full-screen translucent
                    // backdrop sits over it while a trip is pending. The three buttons differ only
                    // in the DriverAidSetup action handed to settleUnfinished, and discarding
                    // ignores the loaded points.
                    pendingTrip.value?.let { trip ->
                        UnfinishedTripCard(
                            trip,
                            onResume = ComposableFunction { settleUnfinished { t, pts -> resumeUnfinished(t, pts) } },
                            onFinalize = ComposableFunction { settleUnfinished { t, pts -> finalizeUnfinished(t, pts) } },
                            onDiscard = ComposableFunction { settleUnfinished { t, _ -> discardUnfinished(t) } },
                        )
                    }
                }
            }
        } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the same newest intent that is emitted below.
        setIntent(intent)
        _newIntentEvents.tryEmit(intent)
    }

    /** The driver's choice for the unfinished trip, with its points; the card goes at once. */
    private fun settleUnfinished(how: suspend DriverAidSetup.(Trip, List<TripPoint>) -> Unit) {
        // Without a pipeline or a pending trip there is nothing to settle.
        val aid = driverAid ?: return
        val trip = pendingTrip.value ?: return
        // Clearing the trip before the launch hides the card on the next composition and makes a
        // second tap return at the check above, so a trip is settled only once.
        pendingTrip.value = null
        // The points are read on the IO dispatcher, then the chosen action runs on the main scope
        // with the pipeline as its receiver.
        scope.launch { aid.how(trip, withContext(Dispatchers.IO) { aid.tripDb.getPoints(trip.id) }) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // restart stops and starts the GPS subscription, so it registers again now that the
        // permission is held; a denial leaves it as it was.
        if (requestCode == LOCATION_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) driverAid?.gps?.restart()
    }

    /** Puts the live values back on the dashboard after the demo. */
    fun restoreLiveData() {
        // The demo wrote into the one engine: clear it, then give it the live feeds' current values again.
        engine.reset()
        // Without a pipeline the engine stays reset, with no live values to give back.
        val aid = driverAid ?: return
        // Each collector below is handed the latest value of its feed through emit; a null fix
        // skips the speed, position, altitude and bearing.
        scope.launch {
            aid.gps.fix.value?.let { fix ->
                engine.updateGpsSpeed(fix.speedKmh)
                PositionCollector(engine).emit(fix)
                AltitudeCollector(engine).emit(fix)
                fix.bearingDeg?.let { engine.updateBearing(it) }
            }
            RoadContextCollector(aid.road, engine).emit(aid.road.context.value)
            NearbyPoisCollector(engine).emit(aid.road.nearby.value)
            WeatherStateCollector(engine, aid.road).emit(aid.weather.weather.value)
            TripDistanceCollector(engine).emit(aid.tripRecorder.currentTripKm.value)
            TollCostCollector(engine, aid.tollDetector).emit(aid.tollDetector.preciseTotalEur.value)
        }
    }

    override fun onDestroy() {
        // The pipeline stops before the scope is cancelled, and both happen before
        // super.onDestroy.
        driverAid?.stop()
        scope.cancel()
        super.onDestroy()
    }

    private companion object {
        const val LOCATION_REQUEST = 1
    }
}

/** The unfinished trip left by the last run: resume it, end it at its last point, or discard it. */
@Composable
fun UnfinishedTripCard(trip: Trip, onResume: ComposableFunction, onFinalize: ComposableFunction, onDiscard: ComposableFunction) {
    // A translucent black backdrop fills the screen, with the card centred on it.
    Box(Modifier.fillMaxSize().background(Color(0x99000000)), contentAlignment = Alignment.Center) {
        Card(Modifier.fillMaxWidth().padding(24.dp), colors = CardDefaults.cardColors(containerColor = CardDark, contentColor = TextPrimary)) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(AppSettings.label("unfinished_trip_title"), color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // Short date and time in the device locale, from the trip's start in epoch
                // milliseconds.
                val started = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(trip.startTime))
                // One decimal in the default locale: 12.34 km reads as 12.3 km.
                Text("$started · %.1f km".format(trip.distanceKm), color = TextMuted, fontSize = 14.sp)
                // The buttons sit at the right end, with Discard first and Resume last.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = { onDiscard() }) { Text(AppSettings.label("unfinished_trip_discard"), color = TextMuted) }
                    TextButton(onClick = { onFinalize() }) { Text(AppSettings.label("unfinished_trip_finalize"), color = Accent) }
                    TextButton(onClick = { onResume() }) { Text(AppSettings.label("unfinished_trip_resume"), color = Accent) }
                }
            }
        }
    }
}

/** The card's restart, as unnamed.ComposeLambda (case 3) calls it: the card again, with the flags it was given. */
@Suppress("UNCHECKED_CAST")
fun recomposeTripCard(
    trip: Trip, onResume: ComposableFunction, onFinalize: ComposableFunction, onDiscard: ComposableFunction,
    changed: Int, composer: androidx.compose.runtime.Composer, force: Int,
): UnitResult {
    // The lowest bit is set in the given flags before ChangedFlags.update sees them, and the
    // composer is passed as its real field when it is an unnamed.Composer, or otherwise as given.
    val card: @Composable () -> Unit = { UnfinishedTripCard(trip, onResume, onFinalize, onDiscard) }
    (card as (androidx.compose.runtime.Composer, Int) -> Unit)((composer as? unnamed.Composer)?.real ?: composer, ChangedFlags.update(changed or 1))
    return UnitResult
}

