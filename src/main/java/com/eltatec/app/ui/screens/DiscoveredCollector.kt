/*
 * Keeps a caller-owned map of discovered endpoints in step with a collected flow, with one add,
 * replace or remove for each emitted value.
 */
package com.eltatec.app.ui.screens

import com.eltatec.app.data.adb.NsdAdbDiscovery.Discovered
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs

internal class DiscoveredCollector(
    private val found: MutableMap<String, Discovered>
) : FlowCollector<Discovered> {
    override suspend fun emit(value: Discovered) {
        // Using abs lets a value with port -5555 remove the entry stored under port 5555.
        val key = "${value.kind}|${value.host}:${abs(value.port)}"
        if (value.port < 0) {
            // A negative port marks an entry to drop.
            found.remove(key)
        } else {
            found[key] = value
        }
    }
}
