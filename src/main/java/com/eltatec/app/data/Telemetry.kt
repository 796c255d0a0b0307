package com.eltatec.app.data

import android.os.Build

/** What the app tells the servers it calls about itself. */
object Telemetry {
    /** The User-Agent of the app's HTTP clients and osmdroid's tile requests. */
    fun userAgent(): String = "EltaTec (Android ${Build.VERSION.RELEASE})"
}
