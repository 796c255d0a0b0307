package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun tickNowLoop(nowTick: MutableState<Long>) {
while (true) {
    // The first update lands after 30 s, so the caller must seed nowTick.
    delay(30_000)
    nowTick.value = System.currentTimeMillis()
}
}
