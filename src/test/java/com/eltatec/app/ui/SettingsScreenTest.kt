/*
 * Drives the settings screen from the dashboard drawer and checks that its controls write
 * AppSettings and change what the dashboard and other pages show. openCategory opens the drawer,
 * then Settings, then a category, and awaitText polls with settles for results computed off the
 * main thread. Tests that need outside services start servers from UpdateFeedStandIn and
 * StandInAdbd and stop them in finally blocks. The watch test first makes a watch bonded on
 * Robolectric's shadow Bluetooth adapter.
 */
package com.eltatec.app.ui

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import com.eltatec.app.AppHost
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.UpdateChecker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import standin.StandInAdbd
import standin.UpdateFeedStandIn
import java.io.File
import java.io.RandomAccessFile

/** The settings screen as the dashboard's drawer opens it, driven through the app's own host. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val host = AppHost.launch()

    private fun openCategory(name: String) {
        host.tap("More actions")
        host.tap("Settings")
        host.tap(name)
    }

    /** Settles until [text] shows, for work that runs off the main thread. */
    private fun awaitText(text: String) {
        // 50 tries 100 ms apart give about 5 s.
        repeat(50) {
            if (host.texts().contains(text)) return
            Thread.sleep(100)
            host.settle()
        }
        throw AssertionError("\"$text\" never showed; on screen: ${host.texts()}")
    }

    @Test
    fun aChoiceAndAToggleChangeTheSettingsAndTheDashboard() {
        // A 100 km/h speed on the dashboard, to read back later in the chosen unit.
        host.activity.engine.updateGpsSpeed(100f)
        openCategory("General")
        host.tap("mph")
        assertEquals(AppSettings.UnitSystem.IMPERIAL, AppSettings.unitSystem)
        // Back returns to the category list, and the two backs after the toggle return to the
        // dashboard.
        host.back()
        host.tap("Display")
        host.tap("Average speed")
        assertFalse(AppSettings.showAverageSpeed)
        host.back()
        host.back()
        val texts = host.texts()
        // 100 km/h now shows as 62 mph, and with average speed off its Avg label is gone.
        assertTrue(texts.toString(), texts.containsAll(listOf("62", "mph")))
        assertFalse(texts.contains("Avg"))
    }

    @Test
    fun updateCheckReportsANewerVersionAndNotAnEqualOne() {
        val feed = UpdateFeedStandIn().start()
        try {
            // The property points the checker at the feed server for this test only, and finally
            // clears it.
            System.setProperty(UpdateChecker.URL_PROPERTY, feed.url + "/latest.json")
            // The installed app is version code 1; the feed's latest is 2.
            openCategory("General")
            host.tap("Check for updates")
            awaitText("A new version is available")
            // A checker built with version code 2, the same as the feed's, finds nothing after a
            // forced check.
            val equal = UpdateChecker(2).apply { runBlocking { forceCheck() } }
            assertNull(equal.availableUpdate.value)
        } finally {
            feed.stop()
            System.clearProperty(UpdateChecker.URL_PROPERTY)
        }
    }

    @Test
    fun androidAutoHelpOpensFromItsCardAndCloses() {
        openCategory("General")
        host.tap("Enable EltaTec on Android Auto")
        assertTrue(host.texts().containsAll(listOf("1.", "Open Android Settings → Apps → Android Auto.", "6.", "Open the Android Auto app")))
        host.tap("Close")
        assertFalse(host.texts().contains("1."))
    }

    @Test
    fun vehicleHeightDialogSetsTheCustomHeight() {
        openCategory("Trips & vehicle")
        assertTrue(host.texts().contains("1.6 m"))
        host.tap("Vehicle height (m)")
        // A comma decimal separator is accepted and stored as 3.4.
        host.type("3,4")
        host.tap("OK")
        assertEquals(3.4f, AppSettings.customVehicleHeightM)
        assertTrue(host.texts().contains("3.4 m"))
    }

    @Test
    fun watchPageShowsAPairedWatchAndItsCards() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A device with the wrist-watch Bluetooth class, bonded on an enabled adapter, is what the
        // Watch page detects.
        val watch = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(watch).setBluetoothClass(
            ReflectionHelpers.callConstructor(BluetoothClass::class.java, ClassParameter.from(Int::class.java, BluetoothClass.Device.WEARABLE_WRIST_WATCH)),
        )
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(watch))
        openCategory("Watch")
        awaitText("A watch is paired")
        assertTrue(host.texts().containsAll(listOf("Install on the watch", "• Estimated calories", "Google Pixel Watch")))
        // The announced adb service is what the install dialog finds and lists.
        val adbd = StandInAdbd().start().announce("Stand-in watch")
        try {
            host.tap("Install on the watch")
            assertTrue(host.texts().containsAll(listOf("Install over Wi-Fi (ADB)", "192.168.1.42", "5555")))
            // The discovered watch is listed; picking it installs the watch app over adb.
            host.tap("127.0.0.1:")
            awaitText("Success")
            // The adb service received exactly one install.
            assertEquals(1, adbd.installed.size)
        } finally {
            adbd.stop()
        }
    }

    @Test
    fun clearingTheCacheEmptiesItAndRefreshesTheSize() {
        val dir = File(host.activity.cacheDir, "osm").apply { mkdirs() }
        // Three files of 1 MiB each (1 shl 20 bytes), named like cached tiles, read as 3 of 50 MB.
        repeat(3) { i -> RandomAccessFile(File(dir, "v3_0_$i.json"), "rw").use { it.setLength(1L shl 20) } }
        openCategory("Data & offline")
        awaitText("Cache used: 3 / 50 MB")
        host.tap("Clear cache")
        awaitText("3 tiles cleared")
        // The size line refreshes after the clear, and the directory ends up empty.
        awaitText("Cache used: 0 / 50 MB")
        assertTrue(dir.listFiles().orEmpty().isEmpty())
    }
}
