package com.eltatec.app.data.adb

/** An open adb stream: our id for it, the device's id for it, and the service it runs. */
data class AdbStream(val localId: Int, val remoteId: Int, val service: String)
