package com.eltatec.app.data.adb

import java.io.Closeable
import java.security.KeyPair

/**
 * ADB connection used to talk to a device and install APKs on it.
 * [AdbConnectionImpl] implements it over a TCP socket.
 */
interface AdbConnection : Closeable {

    /** Banner sent by the device on CNXN reply. Empty until successful handshake. */
    val deviceBanner: String

    /** `true` when the negotiated protocol version is at least 0x01000001. */
    val isV2: Boolean

    /**
     * Streams `bytes` to the device's `cmd package install -r -d -S <N>` and
     * returns 0 when its output contains "Success", 1 when it contains
     * "Failure", -1 otherwise. [onProgress] gets the number of bytes acknowledged so far.
     */
    fun installApk(bytes: ByteArray, onProgress: (Long) -> Unit = {}): Int

    /**
     * The returned connection has already finished the handshake, and the caller must close it. If
     * the connect or the handshake throws, no connection is returned.
     */
    companion object {
        /**
         * Opens a plain TCP socket to `host:port`, runs the ADB
         * handshake (CNXN/AUTH, STLS if v2) using [keyPair], and returns a
         * fully-handshaken [AdbConnection].
         */
        fun open(host: String, port: Int, keyPair: KeyPair): AdbConnection =
            AdbConnectionImpl.openSocket(host, port, keyPair)
    }
}
