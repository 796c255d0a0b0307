package com.eltatec.app

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.eltatec.app.data.AppSettings
import org.jetbrains.skia.EncodedImageFormat
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * The host's part of the start and of the UI tests: runs MainActivity under Robolectric, renders its scene,
 * and drives it by steps (tap a text or content description, back, type, GPS fix, wait).
 */
class AppHost private constructor(val controller: ActivityController<MainActivity>) {
    val activity: MainActivity get() = controller.get()
    val scene: ImageComposeScene get() = activity.composeScene!!
    private var frameNanos = 0L

    /** Runs what is due on the main looper and draws a frame, twice so that state set by effects shows. */
    fun settle(): AppHost {
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idle()
            frameNanos += FRAME_NANOS
            scene.render(frameNanos)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return this
    }

    /**
     * Advances the clock by [ms], drawing a frame every 100 ms (at most 50 frames for a long wait). With [realTime]
     * the same time goes by for the app's threads too, as on a device, so that network answers arrive meanwhile.
     */
    fun waitMs(ms: Long, realTime: Boolean = false) {
        val startedAt = System.currentTimeMillis()
        var left = ms
        while (left > 0) {
            val step = minOf(left, maxOf(100L, ms / 50))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            frameNanos += step * 1_000_000L
            scene.render(frameNanos)
            left -= step
            if (realTime) Thread.sleep(maxOf(0L, ms - left - (System.currentTimeMillis() - startedAt)))
        }
        settle()
    }

    /** The semantics nodes on screen (a closed drawer's are not). */
    fun nodes(): List<SemanticsNode> {
        val screen = Rect(0f, 0f, scene.constraints.maxWidth.toFloat(), scene.constraints.maxHeight.toFloat())
        return scene.semanticsOwners.flatMap { allNodes(it.rootSemanticsNode) }
            .filter { it.boundsInRoot.overlaps(screen) && !it.boundsInRoot.isEmpty }
    }

    private fun allNodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { allNodes(it) }

    /** Texts and content descriptions on screen. */
    fun texts(): List<String> = nodes().flatMap(::labelsOf)

    private fun labelsOf(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun tap(label: String) {
        val node = nodes().lastOrNull { n -> labelsOf(n).any { it == label } }
            ?: nodes().lastOrNull { n -> labelsOf(n).any { it.contains(label) } }
            ?: error("nothing shows \"$label\"; on screen: ${texts()}")
        tapAt(node.boundsInRoot.center)
    }

    fun tapAt(at: Offset) {
        scene.sendPointerEvent(PointerEventType.Press, at)
        scene.sendPointerEvent(PointerEventType.Release, at)
        waitMs(ANIMATION_MS)
    }

    fun back() {
        @Suppress("DEPRECATION") activity.onBackPressed()
        waitMs(ANIMATION_MS)
    }

    /** Types into the focused text field, or the only one. */
    fun type(text: String) {
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        val field = fields.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true }
            ?: fields.singleOrNull() ?: error("no single text field to type in")
        val current = field.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(current + text))
        settle()
    }

    /** A GPS fix through Robolectric's location shadow; speed in km/h. */
    fun gps(lat: Double, lon: Double, speedKmh: Float, bearing: Float) {
        val lm = activity.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; speed = speedKmh / 3.6f; this.bearing = bearing
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            accuracy = 5f
        })
        settle()
    }

    /** One step of the start: tap:TEXT, back, type:TEXT, gps:LAT,LON,KMH,BEARING or wait:MS. */
    fun step(step: String) {
        val arg = step.substringAfter(':', "")
        when (step.substringBefore(':').trim()) {
            "tap" -> tap(arg)
            "back" -> back()
            "type" -> type(arg)
            "gps" -> arg.split(',').map { it.trim() }.let { gps(it[0].toDouble(), it[1].toDouble(), it[2].toFloat(), it[3].toFloat()) }
            "wait" -> waitMs(arg.trim().toLong(), realTime = true)
            else -> error("unknown step \"$step\"")
        }
    }

    fun png(): ByteArray = scene.render(frameNanos).encodeToData(EncodedImageFormat.PNG)!!.bytes

    fun screenshot(file: File): File = file.also { it.parentFile.mkdirs(); it.writeBytes(png()) }

    companion object {
        private const val FRAME_NANOS = 16_000_000L
        /** Time given to what a tap or back sets moving, such as the drawer. */
        private const val ANIMATION_MS = 1000L

        /** Starts MainActivity with [intent]; [onboarded] false starts it as a fresh install, which shows the onboarding. */
        fun launch(onboarded: Boolean = true, intent: android.content.Intent? = null): AppHost {
            AppSettings.onboardingCompleted = onboarded
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            return AppHost(Robolectric.buildActivity(MainActivity::class.java, intent).setup()).settle()
        }
    }
}
