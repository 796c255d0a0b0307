/*
 * Renders single parts of the GPS screen into the activity with setContent and checks their texts
 * and the colour of chosen pixels. show replaces the whole content, settles the host and turns its
 * PNG snapshot into a skia Bitmap, and rgb converts dp coordinates to pixels through the display
 * density. RestAlertModal and TieActionRow_YlGCr2M are called with a composer wrapped from
 * currentComposer and callbacks wrapped as ComposableFunction. Counters then check that each tap
 * reached only its own callback.
 */
package com.eltatec.app.ui

import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.eltatec.app.AppHost
import com.eltatec.app.ui.screens.`ComposableSingletons$GpsScreenKt`
import com.eltatec.app.ui.screens.RestAlertModalKt
import com.eltatec.app.ui.screens.TieActionRowKt
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.BoxScope
import unnamed.ComposableFunction
import unnamed.ComposerImpl

/** The GPS screen's decompiled pieces (drawer singletons, rest alert, tie and trip buttons) on real Compose. */
@RunWith(RobolectricTestRunner::class)
class DashboardPiecesTest {
    private val host = AppHost.launch()
    /**
     * Read on each use, so it always matches the resources of the launched activity.
     */
    private val density get() = host.activity.resources.displayMetrics.density

    private val composer: ComposerImpl @Composable get() = ComposerImpl.wrap(currentComposer)

    private fun show(content: @Composable () -> Unit): Bitmap {
        host.activity.setContent(content)
        host.settle()
        return Bitmap.makeFromImage(Image.makeFromEncoded(host.png()))
    }

    private fun Bitmap.rgb(xDp: Float, yDp: Float) =
        getColor((xDp * density).toInt(), (yDp * density).toInt()).let { Triple(it shr 16 and 255, it shr 8 and 255, it and 255) }

    @Test
    fun drawerSingletonsShowTheirLabelsAndTheBuiltMenuIcon() {
        val singletons = `ComposableSingletons$GpsScreenKt`.INSTANCE
        val shown = show {
            Column {
                // Wrapped in a Box so that this lambda renders on its own above the drawer item.
                Box { (singletons.`getLambda$_944510353$app`() as @Composable () -> Unit)() }
                NavigationDrawerItem(
                    label = singletons.`getLambda$143650728$app`() as @Composable () -> Unit,
                    selected = false,
                    onClick = {},
                    icon = singletons.`getLambda$_425468636$app`() as @Composable () -> Unit,
                )
                TextButton(onClick = {}, content = singletons.`getLambda$235099832$app`() as @Composable RowScope.() -> Unit)
            }
        }
        // Texts come out in layout order: the menu label, then the drawer item, then the button.
        assertEquals(listOf("More actions", "Trip history", "Cancel"), host.texts())
        // The menu icon is built from its path: three muted bars of 2 units at y 6, 11 and 16 of 24, gaps between.
        val muted = Triple(0x9A, 0xA5, 0xB4)
        // Bars 2 units tall starting at y 6, 11 and 16 have their middles at 7, 12 and 17 dp, one
        // unit per dp. The test samples down the centre line at x 12.
        assertEquals(listOf(muted, muted, muted), listOf(7f, 12f, 17f).map { shown.rgb(12f, it) })
        // 9.5 and 14.5 fall in the gaps between the bars and 4 falls above the first, so none of
        // them may show the bar colour.
        assertTrue(listOf(9.5f, 14.5f, 4f).none { shown.rgb(12f, it) == muted })
    }

    @Test
    fun restAlertShowsItsTextsAndItsButtonRunsTheCallback() {
        var oks = 0
        // The trailing 0 is the changed-flags argument.
        show { RestAlertModalKt.RestAlertModal(ComposableFunction { oks++ }, composer, 0) }
        assertEquals(
            listOf("\u2615", "Time for a break", "You have been driving for a long time. Stop and rest for a while.", "OK"),
            host.texts(),
        )
        // Tapping the title must not reach the callback; only OK does.
        host.tap("Time for a break")
        assertEquals(0, oks)
        host.tap("OK")
        assertEquals(1, oks)
    }

    @Test
    fun tieAndTripButtonsRunTheirCallbacksAndShowTheirState() {
        var ties = 0
        var actions = 0
        fun row(tieActive: Boolean, tracking: Boolean) = show {
            Box(Modifier.fillMaxSize().background(Color.White)) {
                TieActionRowKt.TieActionRow_YlGCr2M(
                    BoxScope(this), tieActive, tracking, 56f, 20f, false,
                    ComposableFunction { ties++ }, ComposableFunction { actions++ }, composer, 0,
                )
            }
        }
        // The tie circle, 56 dp at (16, 20), shows its background below the 36 dp icon: accent when active, dark card when not.
        assertTrue(row(tieActive = false, tracking = false).rgb(44f, 72f).first < 130)
        assertEquals(listOf("Business trip", "Start trip"), host.texts())
        host.tap("Business trip")
        host.tap("Start trip")
        // The label stays "Start trip" because the row draws the tracking value it was given, so
        // both taps count, giving 2 actions.
        host.tap("Start trip")
        assertEquals(1 to 2, ties to actions)
        // Re-rendered as active and tracking: a red channel above 150 at the same point means the
        // accent colour.
        assertTrue(row(tieActive = true, tracking = true).rgb(44f, 72f).first > 150)
        assertEquals(listOf("Business trip", "Stop trip"), host.texts())
    }
}
