/*
 * A no-argument callable that asks the given activity to restore its live data.
 */
package com.eltatec.app

internal class DemoSimulatorRestoreAction(private val receiver: MainActivity) : () -> Unit {
    override fun invoke() {
        receiver.restoreLiveData()
    }
}
