/*
 * Drives MainActivity and AppSettings under Robolectric. AppHost.launch starts the activity, and
 * settle lets pending work run before the test reads the window, a decoded screenshot or the
 * activity's showHistory state. The settings tests go through the real SharedPreferences file
 * "eltatec_settings", so whatever one path writes, the next init reads back.
 */
package com.eltatec.app

import android.content.Context
import android.content.Intent
import android.view.WindowManager
import com.eltatec.app.data.AppSettings
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startRendersTheBackground() {
        val host = AppHost.launch()
        // host.png() gives encoded PNG bytes, and Skia decodes them so single pixels can be read
        // by position; the decoded width must match the display's width.
        val bitmap = Bitmap.makeFromImage(Image.makeFromEncoded(host.png()))
        assertEquals(host.activity.resources.displayMetrics.widthPixels, bitmap.width)
        // Opaque, and the dark theme's background rather than an empty canvas.
        assertEquals(0xFF0E1116.toInt(), bitmap.getColor(4, bitmap.height - 4))
        // The resource package that aapt made is the one Robolectric loads.
        assertEquals(24, host.activity.getDrawable(R.drawable.ic_tie)!!.intrinsicWidth)
    }

    @Test
    fun settingSurvivesANewInit() {
        val ctx: Context = RuntimeEnvironment.getApplication()
        // Assigning the property writes the key through at once, which the preferences read on the
        // next line confirms.
        AppSettings.overspeedRedThresholdKmh = 12
        val prefs = ctx.getSharedPreferences("eltatec_settings", Context.MODE_PRIVATE)
        assertEquals(12, prefs.getInt("overspeed_red_kmh", -1))
        // commit writes synchronously, so 25 is stored before init reads it; init then hands back
        // 20, not the stored 25, so a loaded value does not always come back unchanged.
        prefs.edit().putInt("overspeed_red_kmh", 25).commit()
        AppSettings.init(ctx)
        assertEquals(20, AppSettings.overspeedRedThresholdKmh)
    }

    @Test
    @Config(qualifiers = "+en-rUS")
    fun firstLaunchOnAnImperialPhoneGivesImperialUnitsUntilOthersAreChosen() {
        // EltaTecApp's init has run once, as at a first launch, with no stored unit system.
        assertEquals(AppSettings.UnitSystem.IMPERIAL, AppSettings.unitSystem)
        // The explicit choice is stored, so the next init keeps METRIC even though the locale
        // still reads en-US.
        AppSettings.unitSystem = AppSettings.UnitSystem.METRIC
        AppSettings.init(RuntimeEnvironment.getApplication())
        assertEquals(AppSettings.UnitSystem.METRIC, AppSettings.unitSystem)
    }

    @Test
    fun keepScreenOnFollowsTheSetting() {
        val host = AppHost.launch()
        fun flagOn() = host.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        AppSettings.keepScreenOn = true
        // settle lets the activity react to the changed setting before flagOn reads the window
        // flags again.
        host.settle()
        assertTrue(flagOn())
        AppSettings.keepScreenOn = false
        host.settle()
        assertFalse(flagOn())
    }

    @Test
    fun openHistoryIntentSetsTheHistoryState() {
        val host = AppHost.launch()
        // A plain intent delivered to the running activity leaves showHistory false; only the
        // OPEN_HISTORY extra set to true, on the next intent, turns it on.
        host.controller.newIntent(Intent(host.activity, MainActivity::class.java))
        host.settle()
        assertFalse(host.activity.showHistory.value)
        host.controller.newIntent(Intent(host.activity, MainActivity::class.java).putExtra("com.eltatec.app.OPEN_HISTORY", true))
        host.settle()
        assertTrue(host.activity.showHistory.value)
        // A cold start whose intent carries the extra (the widget's tap) opens on the history.
        val cold = AppHost.launch(intent = Intent(host.activity, MainActivity::class.java).putExtra("com.eltatec.app.OPEN_HISTORY", true))
        assertTrue(cold.activity.showHistory.value)
    }
}
