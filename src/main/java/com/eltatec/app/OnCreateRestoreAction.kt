/*
 * A no-argument callable that asks the given activity to restore its live data, like
 * DemoSimulatorRestoreAction.
 */
package com.eltatec.app

internal class OnCreateRestoreAction(private val receiver: MainActivity) : () -> Unit {
    override fun invoke() {
        receiver.restoreLiveData()
    }
}
