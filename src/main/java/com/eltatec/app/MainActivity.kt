package com.eltatec.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.engine.DemoSimulator
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.engine.EngineHolder
import com.eltatec.app.ui.screens.DestinationSearchScreen
import com.eltatec.app.ui.screens.GpsScreen
import com.eltatec.app.ui.screens.OnboardingScreenKt
import com.eltatec.app.ui.screens.SettingsScreen
import com.eltatec.app.ui.screens.TripHistoryScreen
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import unnamed.ComposableFunction
import unnamed.ComposerImpl

class MainActivity : ComponentActivity() {

    private val scope = MainScope()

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh start shows live values; a recreated activity keeps the engine's state.
        if (savedInstanceState == null) OnCreateRestoreAction(this).invoke()
        scope.launch { collectNewIntents(showHistory) }
        scope.launch { collectKeepScreenOn() }
        scope.launch {
            combine(AppSettings.recordTripsFlow, AppSettings.businessTripActiveFlow) { a, b -> combineFlags_collectBody(a, b) }
                .collect { pingHeartbeat_collectBody() }
        }
        setContent {
            // A fresh install walks the onboarding first; finishing it stores onboardingCompleted.
            val onboarded = remember { mutableStateOf(AppSettings.onboardingCompleted) }
            if (!onboarded.value) return@setContent OnboardingScreenKt.OnboardingScreen(
                ComposableFunction { onboarded.value = true }, ComposerImpl.wrap(currentComposer), 0,
            )
            when {
                showHistory.value -> TripHistoryScreen(TripDatabase.get(this), onBack = { showHistory.value = false })
                showSettings.value -> SettingsScreen(onBack = { showSettings.value = false })
                showDestination.value -> DestinationSearchScreen(onBack = { showDestination.value = false })
                else -> GpsScreen(
                    engine, demo,
                    onOpenHistory = { showHistory.value = true },
                    onOpenSettings = { showSettings.value = true },
                    onOpenDestination = { showDestination.value = true },
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        _newIntentEvents.tryEmit(intent)
    }

    /** Puts the live values back on the dashboard after the demo. */
    fun restoreLiveData() {
        // The demo wrote into the one engine; clearing it leaves the live feeds' values.
        engine.reset()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}

// ── TEMPORARY ([leftovers]): the lead replaces this with [driver-aid]'s unfinished-trip card at merge. ──
/** Stands in for the unfinished-trip card's restart that unnamed.ComposeLambda (id 3) runs, so that it compiles. */
@Suppress("UNUSED_PARAMETER")
fun recomposeTripCard(
    trip: com.eltatec.app.data.Trip, onResume: ComposableFunction, onFinalize: ComposableFunction, onDiscard: ComposableFunction,
    changed: Int, composer: unnamed.Composer, force: Int,
): unnamed.UnitResult = unnamed.UnitResult
