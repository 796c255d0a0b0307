/*
 * Drives MainActivity under Robolectric for tests and scripted runs. launch builds and sets up the
 * activity, and every later action goes through its ImageComposeScene, where pointer events land
 * and frames render on a clock that only this class advances. Screen queries walk the scene's
 * semantics trees and keep the nodes that lie on screen. Each action ends with waitMs or settle,
 * so looper work, effects and animations finish before the next query. step parses a text command,
 * runs it, and then answers any document request that the command caused.
 */
package com.eltatec.app

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.TextView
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
import com.eltatec.app.widget.LastTripWidgetProvider
import org.jetbrains.skia.EncodedImageFormat
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The host's part of the start and of the UI tests: runs MainActivity under Robolectric, renders its scene,
 * and drives it by steps (tap a text, a content description or a point, hold a text, back, type, GPS fix, wait),
 * playing the system's part too: the document picker, the permission dialog and the launcher's widget.
 */
class AppHost private constructor(val controller: ActivityController<MainActivity>) {
    val activity: MainActivity get() = controller.get()
    val scene: ImageComposeScene get() = activity.composeScene!!
    /**
     * The scene's clock in nanoseconds. It starts at 0 and only grows, by 16 ms per frame in
     * settle and by each step in waitMs, so animations see time pass only when this class renders.
     */
    private var frameNanos = 0L

    /** Runs what is due on the main looper and draws a frame, twice so that state set by effects shows. */
    fun settle(): AppHost {
        // The second pass renders what the first pass's looper work and frame scheduled, and the
        // final idle runs whatever that frame posted.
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
            // Each step is at least 100 ms, and long waits use longer steps so there are at most
            // 50 frames. A 500 ms wait gives five 100 ms steps, a 10 000 ms wait gives fifty 200
            // ms steps, and a 130 ms wait gives 100 then 30. A wait of zero or less only settles.
            val step = minOf(left, maxOf(100L, ms / 50))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            frameNanos += step * 1_000_000L
            scene.render(frameNanos)
            left -= step
            // Sleeps until wall time catches up with the simulated time so far, ms - left. If
            // rendering already took longer, it sleeps zero.
            if (realTime) Thread.sleep(maxOf(0L, ms - left - (System.currentTimeMillis() - startedAt)))
        }
        settle()
    }

    /** The semantics nodes on screen (a closed drawer's are not). */
    fun nodes(): List<SemanticsNode> {
        val screen = Rect(0f, 0f, scene.constraints.maxWidth.toFloat(), scene.constraints.maxHeight.toFloat())
        // Every semantics owner the scene holds is walked, not just the first. The filter drops
        // nodes lying wholly off screen and nodes with empty bounds.
        return scene.semanticsOwners.flatMap { allNodes(it.rootSemanticsNode) }
            .filter { it.boundsInRoot.overlaps(screen) && !it.boundsInRoot.isEmpty }
    }

    /**
     * Depth-first with each parent before its children. Because of this order, lastOrNull in
     * centreOf prefers a descendant over its ancestor when both carry the label.
     */
    private fun allNodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { allNodes(it) }

    /** Texts and content descriptions on screen. */
    fun texts(): List<String> = nodes().flatMap(::labelsOf)

    /**
     * A node may carry several Text entries and several content descriptions. Missing ones count
     * as empty, so a node with neither yields no labels.
     */
    private fun labelsOf(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Where [label] shows: the last node that shows it whole, else the last one holding it. */
    private fun centreOf(label: String): Offset = (nodes().lastOrNull { n -> labelsOf(n).any { it == label } }
        ?: nodes().lastOrNull { n -> labelsOf(n).any { it.contains(label) } }
        ?: error("nothing shows \"$label\"; on screen: ${texts()}")).boundsInRoot.center

    /**
     * boundsInRoot is already in pixels, so no density conversion happens here, unlike the tapat
     * step.
     */
    fun tap(label: String) = tapAt(centreOf(label))

    /** A long press: the finger stays down for [ANIMATION_MS], longer than Compose's long-press timeout. */
    fun hold(label: String) {
        val at = centreOf(label)
        scene.sendPointerEvent(PointerEventType.Press, at)
        waitMs(ANIMATION_MS)
        scene.sendPointerEvent(PointerEventType.Release, at)
        waitMs(ANIMATION_MS)
    }

    /**
     * Press and release go out back to back with no frame in between, which makes this a tap
     * rather than a hold. The wait afterwards lets whatever the tap started run.
     */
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
        // SetText replaces the whole value, so the typed text is appended to the field's current
        // text: typing "b" into a field holding "a" sets "ab".
        val current = field.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(current + text))
        settle()
    }

    /** A GPS fix through Robolectric's location shadow; speed in km/h. */
    fun gps(lat: Double, lon: Double, speedKmh: Float, bearing: Float) {
        val lm = activity.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // Location speed is in metres per second, so 36 km/h becomes 10 m/s.
            latitude = lat; longitude = lon; speed = speedKmh / 3.6f; this.bearing = bearing
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            accuracy = 5f
        })
        settle()
    }

    /** Answers the permission request that the app made last as the system dialog does, then hands the result back. */
    fun answerPermissions(grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission ?: error("the app asked for no permission")
        val permissions = request.requestedPermissions
        // The application's permission state is updated before the callback, so a permission check
        // made while handling the result agrees with the answer.
        shadowOf(activity.application).run { if (grant) grantPermissions(*permissions) else denyPermissions(*permissions) }
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every requested permission gets the same answer; a request cannot be partly granted
        // here.
        activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
        waitMs(ANIMATION_MS)
    }

    /** Answers a CreateDocument request as the system's picker does: a file of target/exports named as the app proposes. */
    private fun answerDocumentRequest() {
        // This only peeks, so a start of any other kind stays queued for widget and deliver to
        // read.
        val request = shadowOf(activity).peekNextStartedActivityForResult()
            ?.takeIf { it.intent.action == Intent.ACTION_CREATE_DOCUMENT } ?: return
        // Reading this property removes the request from the shadow's queue, so the same request
        // is never answered twice.
        shadowOf(activity).nextStartedActivityForResult
        // EXTRA_TITLE must be present, or the !! throws. The file lands under target/exports,
        // relative to the working directory, and FileOutputStream truncates a file that already
        // has the same name.
        val file = File("target/exports", request.intent.getStringExtra(Intent.EXTRA_TITLE)!!).absoluteFile
        file.parentFile.mkdirs()
        val uri = Uri.fromFile(file)
        shadowOf(activity.contentResolver).registerOutputStreamSupplier(uri) { FileOutputStream(file) }
        println("document: $file")
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle()
    }

    /**
     * Places the last-trip widget as a launcher does (binds a widget id and runs the provider's update), prints its
     * texts and taps it: the activity that its PendingIntent starts is delivered to the app.
     */
    fun widget() {
        val widgets = shadowOf(AppWidgetManager.getInstance(activity))
        val view = widgets.getViewFor(widgets.createWidget(LastTripWidgetProvider::class.java, R.layout.widget_last_trip)) as ViewGroup
        // Every direct child of the widget's root must be a TextView, or the cast throws.
        println("widget: ${(0 until view.childCount).map { (view.getChildAt(it) as TextView).text }}")
        shadowOf(activity.application).clearNextStartedActivities()
        view.performClick()
        deliver(shadowOf(activity.application).nextStartedActivity ?: error("the widget started nothing"))
    }

    /**
     * An activity start, as Android handles it: MainActivity is on top and the only one, so a single-top start (the
     * intent's flag or the manifest's launchMode) reaches it through onNewIntent.
     */
    private fun deliver(intent: Intent) {
        // Kotlin's infix and binds tighter than !=, so this tests the single-top bit. An intent
        // carrying FLAG_ACTIVITY_SINGLE_TOP passes whatever the manifest's launch mode is.
        val singleTop = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 ||
            activity.packageManager.getActivityInfo(activity.componentName, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
        check(intent.component == activity.componentName && singleTop) { "$intent would start another activity" }
        controller.newIntent(intent)
        waitMs(ANIMATION_MS)
    }

    /**
     * One step of the start: tap:TEXT, tapat:X,Y (dp), hold:TEXT, back, type:TEXT, gps:LAT,LON,KMH,BEARING, wait:MS,
     * allow, deny or widget. A document that the step asks for is picked.
     */
    fun step(step: String) {
        // The argument is everything after the first colon, not trimmed, and is empty when there
        // is no colon. "tap:OK" taps "OK", while "tap: OK" looks for " OK".
        val arg = step.substringAfter(':', "")
        // The command is trimmed and case-sensitive. tapat converts dp to pixels: at density 2,
        // tapat:100,50 taps pixel 200,100. wait uses real time so background work can answer
        // meanwhile.
        when (step.substringBefore(':').trim()) {
            "tap" -> tap(arg)
            "tapat" -> arg.split(',').map { it.trim().toFloat() * activity.resources.displayMetrics.density }
                .let { tapAt(Offset(it[0], it[1])) }
            "hold" -> hold(arg)
            "allow" -> answerPermissions(true)
            "deny" -> answerPermissions(false)
            "widget" -> widget()
            "back" -> back()
            "type" -> type(arg)
            "gps" -> arg.split(',').map { it.trim() }.let { gps(it[0].toDouble(), it[1].toDouble(), it[2].toFloat(), it[3].toFloat()) }
            "wait" -> waitMs(arg.trim().toLong(), realTime = true)
            else -> error("unknown step \"$step\"")
        }
        // Runs after every step, so a step that opened the document picker has its file before the
        // next step begins; after any other step this returns at once.
        answerDocumentRequest()
    }

    /**
     * Renders one more frame at the current time without advancing it, so the image shows the
     * screen as the last step left it.
     */
    fun png(): ByteArray = scene.render(frameNanos).encodeToData(EncodedImageFormat.PNG)!!.bytes

    /**
     * Creates any missing parent directories, overwrites the file and returns it.
     */
    fun screenshot(file: File): File = file.also { it.parentFile.mkdirs(); it.writeBytes(png()) }

    companion object {
        private const val FRAME_NANOS = 16_000_000L
        /** Time given to what a tap or back sets moving, such as the drawer. */
        private const val ANIMATION_MS = 1000L

        /** Starts MainActivity with [intent]; [onboarded] false starts it as a fresh install, which shows the onboarding. */
        fun launch(onboarded: Boolean = true, intent: Intent? = null): AppHost {
            // Set before the activity is built, so the first composition already reads it.
            AppSettings.onboardingCompleted = onboarded
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            // setup takes the activity through create, start and resume, and settle then draws its
            // first frames before the host is returned.
            return AppHost(Robolectric.buildActivity(MainActivity::class.java, intent).setup()).settle()
        }
    }
}
