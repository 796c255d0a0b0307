/*
 * Sorts discovered endpoints by their joined "host:port" text; entries with equal host and port
 * compare as 0.
 */
package com.eltatec.app.ui.screens

import com.eltatec.app.data.adb.NsdAdbDiscovery.Discovered

internal class TlsHostPortComparator : Comparator<Discovered> {
    /**
     * This is string order, not numeric: "a:9" sorts after "a:10".
     */
    override fun compare(a: Discovered, b: Discovered): Int =
        compareValues("${a.host}:${a.port}", "${b.host}:${b.port}")
}
