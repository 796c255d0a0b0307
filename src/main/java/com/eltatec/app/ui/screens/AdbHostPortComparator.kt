/*
 * Orders discovered devices by their "host:port" text, character by character, so hosts also sort
 * as strings rather than by address.
 */
package com.eltatec.app.ui.screens

import com.eltatec.app.data.adb.NsdAdbDiscovery.Discovered

internal class AdbHostPortComparator : Comparator<Discovered> {
    /**
     * Compares as strings, so port 10000 sorts before 5555 on one host.
     */
    override fun compare(a: Discovered, b: Discovered): Int =
        compareValues("${a.host}:${a.port}", "${b.host}:${b.port}")
}
