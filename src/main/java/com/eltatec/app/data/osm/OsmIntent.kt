/*
 * Turns a draft into an OpenStreetMap note: buildNoteText makes the text, copyToClipboard puts it
 * on the clipboard, and viewIntent opens the note form at the draft's point. The URL is formatted
 * with Locale.ROOT, so it keeps a decimal point in any device language.
 */
package com.eltatec.app.data.osm

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.Locale

/** Hands a draft to OpenStreetMap: the note text goes to the clipboard, and the note form opens at the position. */
object OsmIntent {
    /**
     * Example: category "pothole", description "  Deep hole\n" and version "1.2" give "Deep hole",
     * a blank line, then "#pothole · EltaTec 1.2".
     */
    fun buildNoteText(category: String, description: String, appVersion: String): String =
        "${description.trim()}\n\n#$category · EltaTec $appVersion"

    /**
     * Replaces whatever the clipboard held, so the user can paste the note into the form that
     * viewIntent opens.
     */
    fun copyToClipboard(context: Context, text: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("OSM note", text))
    }

    /** OSM's new-note page with the pin at [lat], [lon]; a browser or an OSM app takes it. */
    fun viewIntent(lat: Double, lon: Double): Intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse(String.format(Locale.ROOT, "https://www.openstreetmap.org/note/new?lat=%.6f&lon=%.6f#map=19/%.6f/%.6f", lat, lon, lat, lon)),
    )
}
