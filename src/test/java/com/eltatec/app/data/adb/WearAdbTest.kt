/*
 * Exercises the watch install path against StandInAdbd: installWearApk connects, gets past the key
 * check and streams the APK asset, while the progress counters follow the bytes sent. A raw
 * connection checks how a mismatch with the declared size ends. The last test follows
 * NsdAdbDiscovery through NsdStandIn.
 */
package com.eltatec.app.data.adb

import androidx.compose.runtime.mutableLongStateOf
import com.eltatec.app.data.adb.NsdAdbDiscovery.Discovered
import com.eltatec.app.data.adb.NsdAdbDiscovery.Kind
import com.eltatec.app.ui.screens.DiscoveredCollector
import com.eltatec.app.ui.screens.installWearApk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.NsdStandIn
import standin.StandInAdbd

@RunWith(RobolectricTestRunner::class)
class WearAdbTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun installSendsTheEmbeddedApkAndReportsSuccessWithProgress() = runBlocking {
        // A 64-byte payload limit makes the placeholder APK go in several packets.
        val adbd = StandInAdbd(maxData = 64).start()
        try {
            val watch = Discovered(Kind.ADB, "127.0.0.1", adbd.port)
            val apk = context.assets.open(WearAdbInstaller.WEAR_APK_ASSET).use { it.readBytes() }
            // These are Compose state counters that installWearApk updates; after a successful
            // install both equal the APK size.
            val sent = mutableLongStateOf(0L)
            val total = mutableLongStateOf(0L)
            // The first install has the watch allow the new public key, the second signs its token with that key.
            repeat(2) {
                val result = installWearApk(context, watch, sent, total)
                assertTrue(result.message, result.success)
                assertEquals("Success", result.message)
                // installed[it] is the APK received on run number it, compared byte for byte.
                assertArrayEquals(apk, adbd.installed[it])
                assertEquals(apk.size.toLong(), sent.value)
                assertEquals(apk.size.toLong(), total.value)
            }
            // Two installs but only one allowed key: the second run reused the key pair that the
            // first one stored.
            assertEquals(1, adbd.allowed.size)
        } finally {
            adbd.stop()
        }
    }

    @Test
    fun aWrongSizeReportsFailure() {
        val adbd = StandInAdbd().start()
        try {
            val keyPair = AdbCrypto.loadOrCreateKeyPair(context.filesDir)
            AdbConnectionImpl.openSocket("127.0.0.1", adbd.port, keyPair).use { conn ->
                val stream = conn.openService("exec:cmd package install -r -d -S 3")
                conn.writeStream(stream, byteArrayOf(1, 2, 3, 4))
                val output = String(conn.readStreamUntilClose(stream))
                assertTrue(output, output.startsWith("Failure"))
            }
            assertTrue(adbd.installed.isEmpty())
        } finally {
            adbd.stop()
        }
    }

    @Test
    fun discoveryAddsAndRemovesAWatch() = runBlocking {
        val found = mutableMapOf<String, Discovered>()
        // Unconfined starts the collector at once on this thread, so discovery is listening before
        // register runs and found changes before the asserts.
        val job = launch(Dispatchers.Unconfined) {
            NsdAdbDiscovery.discover(context).collect(DiscoveredCollector(found))
        }
        NsdStandIn.register("watch", "_adb-tls-connect._tcp", "127.0.0.1", 37_001)
        // The _adb-tls-connect._tcp type maps to Kind.TLS_CONNECT; unregistering removes the entry
        // again.
        assertEquals(listOf(Discovered(Kind.TLS_CONNECT, "127.0.0.1", 37_001)), found.values.toList())
        NsdStandIn.unregister("watch")
        assertTrue(found.isEmpty())
        job.cancel()
    }
}
