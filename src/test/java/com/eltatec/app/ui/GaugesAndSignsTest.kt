/*
 * Renders single dashboard components in the host's activity and checks them by sampling pixels of
 * the host's PNG snapshot, decoded with Skia, or by reading the semantics texts. show sets the
 * content, settles the host and returns the bitmap, and rgb splits a pixel into red, green and
 * blue. Each check compares colour channels at coordinates computed from the component's
 * proportions. Components get an explicit composer, two zero ints and a modifier wrapped in
 * LayoutModifier. Settings such as the unit system are written on AppSettings between renders, and
 * the expected texts follow them.
 */
package com.eltatec.app.ui

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.unit.dp
import com.eltatec.app.AppHost
import com.eltatec.app.data.AppSettings
import com.eltatec.app.ui.components.AltimeterGaugeKt
import com.eltatec.app.ui.components.ArtificialHorizonKt
import com.eltatec.app.ui.components.AverageSpeedDisplayKt
import com.eltatec.app.ui.components.RoadSignPanelsKt
import com.eltatec.app.ui.components.SevenSegmentGaugeKt
import com.eltatec.app.ui.screens.SpeedLimitSignKt
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.BoxScope
import unnamed.ComposerImpl
import unnamed.LayoutModifier
import kotlin.math.cos
import kotlin.math.sin

/** The decompiled components, composed through the app's setContent host on real Compose, as the screen shows them. */
@RunWith(RobolectricTestRunner::class)
class GaugesAndSignsTest {
    /**
     * JUnit makes a new instance for every test method, so each test launches its own host.
     */
    private val host = AppHost.launch()

    /**
     * A getter, so it reads the composer of whichever composition calls it; components here take
     * the composer and two int flags as plain arguments.
     */
    private val composer: ComposerImpl @Composable get() = ComposerImpl.wrap(currentComposer)

    private fun show(content: @Composable () -> Unit): Bitmap {
        host.activity.setContent(content)
        host.settle()
        return bitmap()
    }

    private fun bitmap() = Bitmap.makeFromImage(Image.makeFromEncoded(host.png()))

    /**
     * getColor returns a packed ARGB int; the shifts keep bits 16–23, 8–15 and 0–7, which drops
     * alpha, and x and y are truncated to whole pixels.
     */
    private fun Bitmap.rgb(x: Float, y: Float) = getColor(x.toInt(), y.toInt()).let { Triple(it shr 16 and 255, it shr 8 and 255, it and 255) }

    @Test
    fun altimeterScaleStepsUpAtOnceAndDownOnlyBelow80Percent() {
        var altitude by mutableDoubleStateOf(450.0)
        // Dial radius in pixels: 150 × 0.96 × 0.88 × 0.92 ≈ 116.6, with the 300 dp gauge centred
        // on (150, 150) at one dp per pixel.
        val dial = 150f * 0.96f * 0.88f * 0.92f
        // The needle, yellow, crosses the point at 45% of the dial radius on the angle of altitude / scale.
        fun Bitmap.needleAt(fraction: Float): Boolean {
            // Zero sits at 135° and the full scale 270° further on: 450 m is fraction 0.9 of 500
            // m, at 378°, but 0.45 of 1000 m, at 256.5°.
            val a = Math.toRadians(135.0 + 270 * fraction)
            val (r, g, b) = rgb(150 + 0.45f * dial * cos(a).toFloat(), 150 + 0.45f * dial * sin(a).toFloat())
            // Yellow means red and green both above 200 and blue below 180.
            return r > 200 && g > 200 && b < 180
        }
        // The needle must be on the expected scale's angle and off the other scale's, so showing
        // the wrong scale fails either way.
        fun expect(meters: Double, scale: Int, otherScale: Int) {
            altitude = meters
            // Waits 5000 ms after the state change before capturing the frame.
            host.waitMs(5000)
            val shown = bitmap()
            assertTrue("$meters m on the $scale m scale", shown.needleAt((meters / scale).toFloat()))
            assertTrue("$meters m not on the $otherScale m scale", !shown.needleAt((meters / otherScale).toFloat()))
        }
        host.activity.setContent { AltimeterGaugeKt.AltimeterGauge(altitude, LayoutModifier(Modifier.size(300.dp)), composer, 0, 0) }
        expect(450.0, 500, 1000)
        // 600 m is past the 500 m scale, so the gauge switches to 1000 m in one step.
        expect(600.0, 1000, 500)
        // 450 m would fit on 500 m but is 90% of it, above 80%, so the 1000 m scale stays.
        expect(450.0, 1000, 500)
        // 350 m is 70% of 500 m, below 80%, so the scale steps back down.
        expect(350.0, 500, 1000)
    }

    @Test
    fun artificialHorizonShiftsWithPitchAndTurnsWithRoll() {
        // 0.3 of the dial radius below the centre: ground when level, sky when the horizon has moved below it.
        fun Bitmap.skyBelowCentre() = rgb(150f, 150 + 0.3f * 150 * 0.96f * 0.88f).let { (r, _, b) -> b > r }
        // Each call recomposes a 300 dp horizon and returns its snapshot; the sample point is 0.3
        // × 126.72 ≈ 38 px below the centre.
        fun horizon(pitch: Float, roll: Float) =
            show { ArtificialHorizonKt.ArtificialHorizon(pitch, roll, LayoutModifier(Modifier.size(300.dp)), composer, 0, 0) }
        assertTrue(!horizon(0f, 0f).skyBelowCentre())
        // Nose up: the horizon goes down, as the +20 mark comes to the aircraft mark.
        assertTrue(horizon(20f, 0f).skyBelowCentre())
        // Nose down moves the horizon up, so the sample point stays on ground.
        assertTrue(!horizon(-20f, 0f).skyBelowCentre())
        // A 180° roll turns the picture over, which puts sky below the centre even at zero pitch.
        assertTrue(horizon(0f, 180f).skyBelowCentre())
    }

    @Test
    fun averageSpeedShowsLabelSpeedAndUnitInARow() {
        // 88.6 shows as 88, not 89.
        show { AverageSpeedDisplayKt.AverageSpeedDisplay(88.6f, LayoutModifier(Modifier), composer, 0, 0) }
        assertEquals(listOf("Avg", "88", "km/h"), host.texts())
        // The text nodes' left edges, taken in semantics order, must already be ascending, which
        // puts label, number and unit left to right.
        val lefts = host.nodes().filter { it.config.contains(SemanticsProperties.Text) }.map { it.boundsInRoot.left }
        assertEquals(lefts.sorted(), lefts)
        // The next render converts 100 km/h to 62 mph and changes the unit label.
        AppSettings.unitSystem = AppSettings.UnitSystem.IMPERIAL
        show { AverageSpeedDisplayKt.AverageSpeedDisplay(100f, LayoutModifier(Modifier), composer, 0, 0) }
        assertEquals(listOf("Avg", "62", "mph"), host.texts())
    }

    @Test
    fun sevenSegmentDigitsBlankLeadingZeros() {
        // The face is 276 x 126 inside the 12 dp padding; three digits 0.62 of its height, centred.
        val h = 126f
        // Digit height is 0.62 × 126 ≈ 78.1, width ≈ 45.3 and step ≈ 53.5, with gaps of 0.18 digit
        // widths. The three digits span ≈ 152.2, so the first starts at 12 + (276 − 152.2) / 2 ≈
        // 73.9, and the top edge is at 12 + 16.4 ≈ 28.4.
        val digitH = 0.62f * h
        val digitW = 0.58f * digitH
        val step = digitW * 1.18f
        val startX = 12 + (276 - (3 * digitW + 2 * 0.18f * digitW)) / 2
        val top = 12 + 0.13f * h
        // Segment thickness is 0.13 of the digit height (≈ 10.2); each centre sits half a
        // thickness in from the digit's edge.
        val th = 0.13f * digitH
        // Segment centres in the gauge's order: top, upper right, lower right, bottom, lower left, upper left, middle.
        val centres = listOf(
            digitW / 2 to th / 2, digitW - th / 2 to digitH / 4, digitW - th / 2 to 3 * digitH / 4, digitW / 2 to digitH - th / 2,
            th / 2 to 3 * digitH / 4, th / 2 to digitH / 4, digitW / 2 to digitH / 2,
        )
        // A segment counts as lit when the green channel at its centre is above 128, and its seven
        // bits are joined in the order above.
        fun Bitmap.digit(i: Int) = centres.joinToString("") { (x, y) -> if (rgb(startX + i * step + x, top + y).second > 128) "1" else "0" }
        fun gauge(speed: Float) = show {
            SevenSegmentGaugeKt.SevenSegmentGauge_TgFrcIs(speed, null, 0L, 0f, 0f, null, LayoutModifier(Modifier.size(300.dp, 150.dp)), composer, 0, 0)
        }
        // 108 reads as 1, 0 and 8: 0110000 is the two right segments, 1111110 is all but the
        // middle, and 1111111 is all seven.
        assertEquals(listOf("0110000", "1111110", "1111111"), gauge(108f).let { g -> (0..2).map { g.digit(it) } })
        // 7.9 shows 7 in the last digit and leaves the two leading digits dark.
        assertEquals(listOf("0000000", "0000000", "1110000"), gauge(7.9f).let { g -> (0..2).map { g.digit(it) } })
    }

    @Test
    fun roadSignPanelsDrawTheirSigns() {
        // The Row lays the panels side by side at one dp per pixel: the curve sign on x 0–100, the
        // stop sign on 100–200 and the 60 × 180 traffic light on 200–260.
        val shown = show {
            Row {
                RoadSignPanelsKt.DangerousCurvePanel(LayoutModifier(Modifier.size(100.dp)), composer, 0, 0)
                RoadSignPanelsKt.StopSignPanel(LayoutModifier(Modifier.size(100.dp)), composer, 0, 0)
                RoadSignPanelsKt.TrafficLightPanel(LayoutModifier(Modifier.size(60.dp, 180.dp)), composer, 0, 0)
            }
        }
        val red = Triple(204, 0, 0)
        val white = Triple(255, 255, 255)
        // The curve sign: red border, white inside, black arrow stem.
        assertEquals(red, shown.rgb(50f, 88f))
        assertEquals(white, shown.rgb(35f, 80f))
        assertEquals(Triple(0, 0, 0), shown.rgb(50f, 70f))
        // The stop sign: red octagon with a white ring at 0.9 of its radius.
        assertEquals(red, shown.rgb(150f, 20f))
        assertEquals(white, shown.rgb(150f, 8.5f))
        // The traffic light: red, amber and green lamps from the top.
        val lamp = 0.3f * 15.6f
        assertEquals(listOf(Triple(238, 0, 0), Triple(238, 204, 0), Triple(0, 204, 68)), listOf(45f, 90f, 135f).map { shown.rgb(230 + lamp, it + lamp) })
    }

    @Test
    fun speedLimitSignShowsTheLimitSmallerWhenActiveAndRainOnlyWhenAsked() {
        fun sign(active: Boolean, showRain: Boolean) = show {
            // BoxScope(this) hands the 200 dp Box's scope to the sign; 50 is the number it shows.
            Box(Modifier.size(200.dp)) { SpeedLimitSignKt.SpeedLimitSign_FJfuzF0(BoxScope(this), 50, active, showRain, 0f, composer, 0, 0) }
        }
        // The red ring of the 96 dp sign, top end with padding 60 / 16, passes (136, 152); the 64 dp one ends at 124.
        fun Bitmap.bigRing() = rgb(136f, 152f) == Triple(229, 57, 53)
        // Inactive, the sign is the large one, and showRain alone adds no rain text while
        // rainSpeedLimitEnabled is off.
        assertTrue(sign(active = false, showRain = true).bigRing())
        assertEquals(listOf("50"), host.texts())
        AppSettings.rainSpeedLimitEnabled = true
        // Active shrinks the sign, and with the setting on, the rain label follows the number.
        assertTrue(!sign(active = true, showRain = true).bigRing())
        assertEquals(listOf("50", "Rain speed limit"), host.texts())
        // The sign shows the number it is given, in either unit.
        AppSettings.unitSystem = AppSettings.UnitSystem.IMPERIAL
        // In imperial the sign still shows the 50 it is given, unconverted.
        sign(active = false, showRain = false)
        assertEquals(listOf("50"), host.texts())
    }
}
