package com.eltatec.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.eltatec.app.data.AppSettings
import com.eltatec.app.ui.theme.BgDark
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    private val scope = MainScope()

    private val _newIntentEvents = MutableSharedFlow<Intent>(extraBufferCapacity = 8)
    val newIntentEvents: SharedFlow<Intent> = _newIntentEvents

    val heartbeat = Heartbeat()

    /** Set by an OPEN_HISTORY intent. */
    val showHistory = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scope.launch { collectNewIntents(showHistory) }
        scope.launch { collectKeepScreenOn() }
        scope.launch {
            combine(AppSettings.recordTripsFlow, AppSettings.businessTripActiveFlow) { a, b -> combineFlags_collectBody(a, b) }
                .collect { pingHeartbeat_collectBody() }
        }
        setContent {
            Box(Modifier.fillMaxSize().background(BgDark))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        _newIntentEvents.tryEmit(intent)
    }

    /** Puts the live values back on the dashboard after the demo. */
    fun restoreLiveData() {
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
