/*
 * installEmbeddedWearApk reads the bundled APK, loads or creates the adb key in filesDir, opens an
 * AdbConnection and installs over it, all on the IO dispatcher. Every exception becomes a failed
 * Result, so callers never get a throw. log writes to Logcat under one tag and discovery uses it
 * as well.
 */
package com.eltatec.app.data.adb

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Installs the watch app that ships in the phone app's assets on a Wear OS watch, over adb. */
object WearAdbInstaller {

    private const val TAG = "WearAdbInstaller"

    /** The watch app's APK in the assets. */
    const val WEAR_APK_ASSET = "wear/eltatec-wear.apk"

    /** [success] when the watch's package manager said "Success"; [message] is its output or the error. */
    data class Result(val success: Boolean, val message: String)

    /**
     * Connects to the adb daemon at [host]:[port] with the app's adb key and installs the embedded APK.
     * [onProgress] gets the bytes the watch acknowledged so far and the APK's size.
     */
    suspend fun installEmbeddedWearApk(
        context: Context,
        host: String,
        port: Int,
        onProgress: (sent: Long, total: Long) -> Unit,
    ): Result = withContext(Dispatchers.IO) {
        try {
            // The whole APK is held in memory; its size is the progress total.
            val apk = context.assets.open(WEAR_APK_ASSET).use { it.readBytes() }
            // The key in filesDir is reused on every run, so a watch that allowed it once keeps
            // accepting it.
            val keyPair = AdbCrypto.loadOrCreateKeyPair(context.filesDir)
            // use closes the connection on success and on exception alike.
            AdbConnection.open(host, port, keyPair).use { conn ->
                log("connected to $host:$port (${conn.deviceBanner}), sending ${apk.size} bytes")
                val code = conn.installApk(apk) { sent -> onProgress(sent, apk.size.toLong()) }
                // Output comes only from AdbConnectionImpl; any other connection gives "".
                val output = (conn as? AdbConnectionImpl)?.installApkOutput.orEmpty().trim()
                log("install finished: code=$code output=\"$output\"")
                // Success is taken from an install code of 0.
                Result(code == 0, output)
            }
        } catch (e: Exception) {
            log("install on $host:$port failed: $e")
            // Falls back to toString when the exception has no message.
            Result(false, e.message ?: e.toString())
        }
    }

    fun log(msg: String) {
        Log.i(TAG, msg)
    }
}
