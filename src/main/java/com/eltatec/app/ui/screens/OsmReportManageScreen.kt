/*
 * Shows the stored OSM note drafts from OsmOutboxDatabase as a list of cards, each with a small
 * map, the coordinates and a text field. The screen composable owns the list state and reloads it
 * from the database after every save, submit or delete passed up from a card. Each card keeps its
 * own editable copy of the description, latitude and longitude, tied to the row id. A pending card
 * writes its edits to the database before saving or submitting, and submitting also marks the row,
 * copies note text to the clipboard and opens the viewing intent.
 */
package com.eltatec.app.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import com.eltatec.app.data.osm.OsmIntent
import com.eltatec.app.data.osm.OsmOutboxDatabase
import com.eltatec.app.data.osm.OsmReportPending
import com.eltatec.app.ui.components.JylTileSource
import com.eltatec.app.ui.theme.accent
import com.eltatec.app.ui.theme.bgDark
import com.eltatec.app.ui.theme.cardDark
import com.eltatec.app.ui.theme.textMuted
import com.eltatec.app.ui.theme.textPrimary
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import java.text.DateFormat
import java.util.Date
import com.eltatec.app.ui.screens.`ComposableSingletons$OsmReportManageScreenKt` as Singletons

// The labels and icons are the Java singletons' (ComposableSingletons$OsmReportManageScreenKt): with no lambda of its
// own to memoize, this file makes no singletons class of the same name.

/**
 * Lists pending and submitted OSM note drafts.
 * For pending items: edit location and note text, delete, or “Submit” (copies note text and opens OSM via {@link OsmIntent}).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OsmReportManageScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Remembered with no key, so the database handle is fetched once while the screen stays in
    // composition.
    val db = remember { OsmOutboxDatabase.get(context) }
    // Reloads replace the whole list value, which makes the title count and the list recompose.
    val items = remember { mutableStateOf<List<OsmReportPending>>(emptyList()) }

    // Purges old submitted rows before listing, so rows removed by the purge disappear from the
    // screen on the same reload.
    fun reload() {
        db.purgeOldSubmitted()
        items.value = db.listAll()
    }

    // The key is the remembered db, so this runs once when the screen enters composition; until it
    // finishes, the list is empty and the empty-state label shows.
    LaunchedEffect(db) { reload() }

    // One short date-and-time formatter in the default locale, shared by every card for both the
    // created and submitted times.
    val df = remember { DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    // State 0 marks a pending (not yet submitted) report
                    val pending = items.value.count { it.state == OsmOutboxDatabase.STATE_PENDING }
                    Text(AppSettings.label("osm_manage_title") + " ($pending)", color = textPrimary)
                },
                navigationIcon = {
                    IconButton(onClick = onBack, content = Singletons.INSTANCE.`getLambda$_717750405$app`() as @Composable () -> Unit)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bgDark)
            )
        },
        containerColor = bgDark
    ) { padding ->
        when {
            // An empty list shows this label, whether no load has run yet or every row has been
            // deleted or purged.
            items.value.isEmpty() ->
                Box(Modifier.fillMaxSize().padding(padding).padding(24.dp), contentAlignment = Alignment.Center) {
                    Text(AppSettings.label("osm_manage_empty"), color = textMuted, fontSize = 14.sp)
                }
            else ->
                LazyColumn(
                    Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Keying by id keeps each card's remembered edits attached to its own row
                    // across reloads, so deleting a row does not shift unsaved text onto its
                    // neighbour; LazyColumn requires these keys to be unique.
                    items(items.value, key = { it.id }) { row ->
                        OsmRowCard(
                            row = row,
                            df = df,
                            onSave = { reload() },
                            onSubmit = { desc, lat, lon ->
                                db.markSubmitted(row.id)
                                val text = OsmIntent.buildNoteText(row.category, desc, "2.2.27")
                                OsmIntent.copyToClipboard(context, text)
                                val intent = OsmIntent.viewIntent(lat, lon).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                try {
                                    // The row is already marked submitted and the text copied
                                    // before this call, so if no activity can open the intent, the
                                    // error is swallowed and the toast and reload still run.
                                    // NEW_TASK lets the intent start from a plain context.
                                    context.startActivity(intent)
                                } catch (_: Throwable) {
                                }
                                Toast.makeText(context, AppSettings.label("osm_submit_toast"), Toast.LENGTH_LONG)
                                    .show()
                                reload()
                            },
                            onDelete = {
                                reload()
                            }
                        )
                    }
                }
        }
    }
}

/**
 * Renders one row. Delete, save and submit call the database directly from the card and then call
 * the parent's callback, which reloads the list.
 */
@Composable
private fun OsmRowCard(
    row: OsmReportPending,
    df: DateFormat,
    onSave: () -> Unit,
    onSubmit: (String, Double, Double) -> Unit,
    onDelete: () -> Unit
) {
    val context = LocalContext.current
    // Each card remembers its own handle from the same get call the screen uses.
    val db = remember { OsmOutboxDatabase.get(context) }
    // Computed again on every recomposition, so once a reload hands in the row with its new state,
    // the card turns read-only without any local flag.
    val pending = row.state == OsmOutboxDatabase.STATE_PENDING
    // remember(row.id) keeps unsaved edits through recompositions and reloads of the same row, and
    // re-reads the stored values only when the card shows a different id.
    var desc by remember(row.id) { mutableStateOf(row.description) }
    var lat by remember(row.id) { mutableStateOf(row.lat) }
    var lon by remember(row.id) { mutableStateOf(row.lon) }
    // A one-slot array lets the tap handler, created inside the factory, reach the marker that the
    // same factory builds.
    val markerRef = remember(row.id) { arrayOfNulls<Marker>(1) }

    Card(
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = cardDark)
    ) {
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    row.category,
                    Modifier.weight(1f),
                    color = if (pending) accent else textMuted,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // createdAt is passed to Date(Long), so it is read as epoch milliseconds.
                Text(df.format(Date(row.createdAt)), color = textMuted, fontSize = 11.sp)
                Spacer(Modifier.width(8.dp))
                // The submitted badge appears only for rows that are not pending.
                if (!pending) {
                    Text(
                        AppSettings.label("osm_state_submitted"),
                        color = Color(0xFF4ADE80),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .background(bgDark, RoundedCornerShape(6.dp))
            ) {
                // The factory runs once per view, so the map centers on the lat/lon held at
                // creation. Later drags and taps update the state below but never re-center the
                // map: the update block only makes a row that is no longer pending read-only.
                AndroidView(
                    factory = { ctx ->
                        org.osmdroid.config.Configuration.getInstance().load(
                            ctx,
                            ctx.getSharedPreferences("osmdroid", Context.MODE_PRIVATE)
                        )
                        org.osmdroid.config.Configuration.getInstance().userAgentValue =
                            Telemetry.userAgent()
                        MapView(ctx).apply {
                            // MATCH_PARENT makes the map fill the fixed 180 dp box.
                            layoutParams = android.view.ViewGroup.LayoutParams(
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            setTileSource(JylTileSource.resolve())
                            setMultiTouchControls(true)
                            // The zoom is fixed at 17 and the center comes from lat/lon as they
                            // are when the view is first created.
                            controller.setZoom(17.0)
                            controller.setCenter(GeoPoint(lat, lon))
                            // The on-screen zoom buttons are hidden, so zooming relies on the
                            // multi-touch pinch enabled above.
                            zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
                            val m = Marker(this).apply {
                                setPosition(GeoPoint(lat, lon))
                                // Dragging is set from pending when the view is created; the
                                // update block sets it again so a row that has been submitted
                                // stops being draggable.
                                isDraggable = pending
                                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                                // With no info window, tapping the marker opens no popup.
                                infoWindow = null
                                setOnMarkerDragListener(object : Marker.OnMarkerDragListener {
                                    override fun onMarkerDragStart(marker: Marker) {}
                                    override fun onMarkerDrag(marker: Marker) {}
                                    // Only the drag end writes back to Compose state, which
                                    // redraws the coordinate text; a null marker or position
                                    // leaves lat/lon unchanged.
                                    override fun onMarkerDragEnd(marker: Marker?) {
                                        marker?.position?.let {
                                            lat = it.latitude
                                            lon = it.longitude
                                        }
                                    }
                                })
                            }
                            overlays.add(m)
                            // Saved so that both the tap handler and the update block can change
                            // this marker later.
                            markerRef[0] = m
                            // The tap-to-move overlay is added only for pending rows; the update
                            // block removes it if the row stops being pending.
                            if (pending) {
                                overlays.add(
                                    MapEventsOverlay(
                                        object : MapEventsReceiver {
                                            override fun singleTapConfirmedHelper(gp: GeoPoint?): Boolean {
                                                if (gp == null) return false
                                                // Moves the marker to the tapped point and copies it
                                                // into state; invalidate redraws the map with the
                                                // moved marker.
                                                markerRef[0]?.position = gp
                                                lat = gp.latitude
                                                lon = gp.longitude
                                                invalidate()
                                                // Returning true consumes the tap.
                                                return true
                                            }

                                            // Long presses are not handled and pass through.
                                            override fun longPressHelper(gp: GeoPoint): Boolean = false
                                        }
                                    )
                                )
                            }
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = { map ->
                        markerRef[0]?.isDraggable = pending
                        if (!pending) map.overlays.removeAll { it is MapEventsOverlay }
                    }
                )
            }
            Spacer(Modifier.height(4.dp))
            // %.6f rounds to six decimals, for example 60.1234567 shows as 60.123457;
            // String.format uses the default locale, so the decimal separator follows it.
            Text(
                "lat ${String.format("%.6f", lat)} · lon ${String.format("%.6f", lon)}",
                color = textMuted,
                fontSize = 10.sp,
                fontFamily = FontFamily.Monospace
            )
            Spacer(Modifier.height(8.dp))
            // Input is cut to its first 500 characters, and the field is disabled once the row is
            // no longer pending.
            OutlinedTextField(
                value = desc,
                onValueChange = { desc = it.take(500) },
                modifier = Modifier.fillMaxWidth(),
                enabled = pending,
                label = Singletons.INSTANCE.`getLambda$484266539$app`() as @Composable () -> Unit,
                maxLines = 6,
                minLines = 3
            )
            // Delete, submit and save appear only for pending rows.
            if (pending) {
                Spacer(Modifier.height(10.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Deletes the row first, so the reload the parent runs next no longer lists
                    // it.
                    TextButton(
                        onClick = {
                            db.delete(row.id)
                            onDelete()
                        },
                        modifier = Modifier.weight(1f),
                        content = Singletons.INSTANCE.`getLambda$_52132172$app`() as @Composable RowScope.() -> Unit
                    )
                    // Stores the edited position and text before onSubmit, so the saved row
                    // matches what the parent sends and then marks as submitted.
                    Button(
                        onClick = {
                            db.updateContent(row.id, lat, lon, desc)
                            onSubmit(desc, lat, lon)
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = accent),
                        content = Singletons.INSTANCE.`getLambda$_1701864842$app`() as @Composable RowScope.() -> Unit
                    )
                }
                Spacer(Modifier.height(6.dp))
                // Stores the edits without changing the state; the parent reload keeps the row
                // pending.
                TextButton(
                    onClick = {
                        db.updateContent(row.id, lat, lon, desc)
                        onSave()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    content = Singletons.INSTANCE.`getLambda$1139043096$app`() as @Composable RowScope.() -> Unit
                )
            } else if (row.submittedAt != null) {
                // The submission time shows only for rows that are not pending and have a
                // submittedAt value.
                Spacer(Modifier.height(8.dp))
                HorizontalDivider(color = textMuted.copy(alpha = 0.2f))
                Spacer(Modifier.height(6.dp))
                Text(
                    AppSettings.label("osm_submitted_at") + " " + df.format(Date(row.submittedAt!!)),
                    color = textMuted,
                    fontSize = 11.sp
                )
            }
        }
    }
}
