package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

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
