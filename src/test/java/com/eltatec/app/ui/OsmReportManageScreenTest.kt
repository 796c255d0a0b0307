/*
 * Exercises the screen that lists OSM note drafts from OsmOutboxDatabase, with a map for placing
 * each draft, an editable description, and Save, Submit and Delete. show cuts the network, sets
 * the screen as content with an onBack that counts its calls, and settles. Tests seed rows with
 * db.insert and then check the database, the texts and snapshot pixels. mapCenter finds the map
 * from the coordinate readout below it, and pixel samples the decoded PNG. Submitting copies the
 * note text, opens a view intent and shows a toast.
 */
package com.eltatec.app.ui

import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.eltatec.app.AppHost
import com.eltatec.app.data.osm.OsmOutboxDatabase
import com.eltatec.app.ui.screens.OsmReportManageScreen
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The OSM note drafts screen, composed with its outbox and its osmdroid map (AndroidView). */
@RunWith(RobolectricTestRunner::class)
class OsmReportManageScreenTest {
    private val host = AppHost.launch()
    private val db = OsmOutboxDatabase.get(host.activity)
    /**
     * Counts onBack calls, since the screen leaves only through that callback.
     */
    private var backs = 0

    private fun show() {
        // No network, as here: osmdroid fetches no tiles and the map stays a plain background.
        shadowOf(host.activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        host.activity.setContent { OsmReportManageScreen(onBack = { backs++ }) }
        host.settle()
    }

    /** The map's centre: the map is 180 dp high and ends 4 dp above the coordinate readout. */
    private fun mapCenter(): Offset {
        // The readout is the text node starting with "lat ", and its top edge is the anchor.
        val readout = host.nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith("lat ") } }
        val dp = host.activity.resources.displayMetrics.density
        // The centre is half the width across, and 94 dp above the readout: a 4 dp gap plus half
        // of the 180 dp map.
        return Offset(host.scene.constraints.maxWidth / 2f, readout.boundsInRoot.top - 94 * dp)
    }

    private fun pixel(at: Offset) = Bitmap.makeFromImage(Image.makeFromEncoded(host.png())).getColor(at.x.toInt(), at.y.toInt())

    @Test
    fun draftIsMovedOnTheMapEditedSavedAndSubmitted() {
        db.insert("speed_camera", "Camera", 48.85, 2.35)
        show()
        assertTrue(host.texts().containsAll(listOf("OSM notes (1)", "speed_camera", "lat 48.850000 · lon 2.350000", "Description")))
        val center = mapCenter()
        // 30 px below the centre is plain background, because the pin is drawn only above its
        // point.
        val background = pixel(center + Offset(0f, 30f))
        // The pin stands on its point: drawn just above it, not below.
        assertNotEquals(background, pixel(center + Offset(0f, -10f)))

        // A tap 60 px east and 40 px north of the centre (zoom 17) moves the pin and the readout there.
        host.tapAt(center + Offset(60f, -40f))
        // The readout shows the new position to six decimals.
        assertTrue(host.texts().contains("lat 48.850286 · lon 2.350634"))
        // The pin now stands above the tapped point and has left the old one.
        assertNotEquals(background, pixel(center + Offset(60f, -50f)))
        assertEquals(background, pixel(center + Offset(0f, -10f)))

        // Typed text is appended to the existing description, which gives "Camera ahead".
        host.type(" ahead")
        host.tap("Save")
        db.listAll().single().let {
            // Save stores the description and the moved position, and the state is still 0.
            assertEquals(listOf("Camera ahead", "48.850286", "2.350634", "0"), listOf(it.description, "%.6f".format(it.lat), "%.6f".format(it.lon), "${it.state}"))
        }

        host.tap("Submit")
        val row = db.listAll().single()
        // Submit marks the row submitted, at a time no earlier than its creation.
        assertEquals(OsmOutboxDatabase.STATE_SUBMITTED, row.state)
        assertTrue(row.submittedAt!! >= row.createdAt)
        val clip = host.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        // The clipboard text starts with the description and includes the draft type.
        assertTrue(clip, clip.startsWith("Camera ahead") && clip.contains("speed_camera") && clip.contains("2.2.27"))
        val intent = shadowOf(host.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The view intent carries the moved coordinates as lat and lon query parameters.
        assertTrue(intent.dataString, intent.dataString!!.contains("lat=48.850286&lon=2.350634"))
        assertEquals("Note text copied: paste it into the OSM note", ShadowToast.getTextOfLatestToast())
        // Submitted rows are read-only: a badge and the date, no buttons.
        val texts = host.texts()
        // The header counts only unsubmitted drafts, so it drops to 0 while the row stays listed.
        assertTrue(texts.containsAll(listOf("OSM notes (0)", "Submitted")) && texts.any { it.startsWith("Submitted on ") })
        assertFalse(texts.contains("Save") || texts.contains("Delete"))
    }

    @Test
    fun deleteRemovesOnlyItsDraftAndBackLeaves() {
        val older = db.insert("pothole", "Deep", 45.0, 5.0)
        db.insert("speed_camera", "Fixed", 45.1, 5.1)
        show()
        assertTrue(host.texts().containsAll(listOf("OSM notes (2)", "speed_camera")))
        host.tap("Delete") // the newest draft's, shown first
        assertEquals(listOf(older), db.listAll().map { it.id })
        assertTrue(host.texts().containsAll(listOf("OSM notes (1)", "pothole")))
        host.tap("Delete")
        // Sorting and reversing makes the check independent of screen order: the empty header, the
        // empty-list message and Back are all that remain.
        assertEquals(listOf("OSM notes (0)", "No OSM note drafts yet", "Back"), host.texts().sorted().reversed())
        host.tap("Back")
        // Back calls onBack exactly once.
        assertEquals(1, backs)
    }

    @Test
    fun submittedDraftsOlderThanThirtyDaysArePurgedWhenListed() {
        // One day in milliseconds.
        val day = 24 * 3600 * 1000L
        val pending = db.insert("pothole", "Old but pending", 45.0, 5.0)
        val recent = db.insert("speed_camera", "Sent last week", 45.1, 5.1)
        val old = db.insert("speed_camera", "Sent long ago", 45.2, 5.2)
        listOf(recent, old).forEach { db.markSubmitted(it) }
        // All rows are made 60 days old, so the creation time cannot decide which rows are purged.
        db.writableDatabase.execSQL("UPDATE osm_outbox SET created_at = created_at - ?", arrayOf(60 * day))
        // recent is set as submitted 7 days ago and old as submitted 31 days ago.
        db.writableDatabase.execSQL("UPDATE osm_outbox SET submitted_at = submitted_at - ? WHERE id = ?", arrayOf(7 * day, recent))
        db.writableDatabase.execSQL("UPDATE osm_outbox SET submitted_at = submitted_at - ? WHERE id = ?", arrayOf(31 * day, old))
        show()
        // Listing deletes only the row submitted over 30 days ago. The unsubmitted row stays
        // although it was created 60 days back, and it is the only one the header counts.
        assertEquals(setOf(pending, recent), db.listAll().map { it.id }.toSet())
        assertTrue(host.texts().contains("OSM notes (1)"))
    }
}
