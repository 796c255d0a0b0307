/*
 * Reports, off the main thread, whether Bluetooth is missing or off, or whether any bonded device
 * has the wrist-watch class, for the settings screen.
 */
package com.eltatec.app.data

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothManager
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Whether a watch is paired with the phone, which the watch section of the settings shows. */
object WearableConnection {

    enum class State { NO_BLUETOOTH, NO_WATCH, WATCH_PAIRED }

    /** Looks for a wrist watch among the bonded Bluetooth devices; throws without the Bluetooth permission. */
    suspend fun probe(context: Context): State = withContext(Dispatchers.IO) {
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        when {
            // Checked first, so bondedDevices is read only from an enabled adapter.
            adapter == null || !adapter.isEnabled -> State.NO_BLUETOOTH
            // orEmpty covers a null set, and devices without a class never count.
            adapter.bondedDevices.orEmpty().any { it.bluetoothClass?.deviceClass == BluetoothClass.Device.WEARABLE_WRIST_WATCH } ->
                State.WATCH_PAIRED
            else -> State.NO_WATCH
        }
    }
}
