/*
 * Shows every stored trip grouped into cards per local day, with business and vehicle filters,
 * selection and deletion, a map view, Health Connect sharing and a business CSV export.
 * TripHistoryScreen loads all trips through the DAO whenever reloadKey changes, filters them,
 * groups them by dayKey and hands each group to DayCard. DayCard loads each trip's points, draws
 * them with RoutePreview and lists its trips, swapping in TripErrorRow for trips that fail
 * isRenderable or whose text cannot be formatted. Deletes and the error report all go through
 * state on the screen, and each delete bumps reloadKey to refresh the list. Export runs
 * ExportRangeDialog, then rangeFor, then a document picker and finally writeBusinessCsv, with
 * pendingExportRange holding the range in between.
 */
package com.eltatec.app.ui.screens

import android.app.DatePickerDialog
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.DirectionsBike
import androidx.compose.material.icons.automirrored.filled.DirectionsWalk
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material.icons.filled.FilterAltOff
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.RvHookup
import androidx.compose.material.icons.filled.Toll
import androidx.compose.material.icons.filled.TwoWheeler
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.R
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.HealthConnectExporter
import com.eltatec.app.data.TollEstimator
import com.eltatec.app.data.Trip
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripPoint
import com.eltatec.app.ui.components.VehicleFilterDropdown
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.BgDark
import com.eltatec.app.ui.theme.CardDark
import com.eltatec.app.ui.theme.ErrRed
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// One color per route, cycled by the route's index within a day.
internal val RoutePalette = listOf(
    Color(0xFF00B4D8),
    Color(0xFF2DD4BF),
    Color(0xFFFB923C),
    Color(0xFFA78BFA),
    Color(0xFFF472B6),
)

/**
 * Painted behind the route preview, so an empty or undrawable preview still shows as a filled box.
 */
private val PreviewBg = Color(0xFF1A1A2E)

/**
 * Choices in the export dialog; rangeFor turns each into a [start, end) pair of epoch millis, ALL
 * being 0 to Long.MAX_VALUE.
 */
private enum class ExportPreset { THIS_MONTH, LAST_MONTH, CUSTOM, ALL }

/**
 * Trip history grouped per day. Each day card holds a route preview and,
 * when expanded, that day's trips.
 */
@Composable
fun TripHistoryScreen(tripDb: TripDatabase, onBack: () -> Unit) {
    // Registered before the map check below, so it stays in composition even while the map
    // replaces the list.
    BackHandler(onBack = onBack)
    // Every stored trip, replaced whole by the load effect below; the filters work on copies made
    // during composition and never change this list.
    var trips by remember { mutableStateOf(emptyList<Trip>()) }
    // Bumped after each delete; the LaunchedEffect keyed on it runs again and reloads trips from
    // the database.
    var reloadKey by remember { mutableStateOf(0) }
    // Kept as a State holder rather than a delegated var, so the lambdas given to DayCard and the
    // delete coroutines all read and write the same holder; a long-press adds or removes an id.
    val selectedIds = remember { mutableStateOf(emptySet<Long>()) }
    var showDeleteConfirm by remember { mutableStateOf(false) }
    // Chooses what the shared confirm dialog deletes: true clears every trip, false removes only
    // the ids in selectedIds.
    var deleteAll by remember { mutableStateOf(false) }
    var showExportDialog by remember { mutableStateOf(false) }
    var filterBusiness by remember { mutableStateOf(false) }
    var vehicleFilter by remember { mutableStateOf<String?>(null) }
    // Carries the chosen range across the document picker, which returns only a Uri; the callback
    // clears it whatever the result, so a cancelled pick leaves nothing pending.
    var pendingExportRange by remember { mutableStateOf<Pair<Long, Long>?>(null) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The suppression covers the CreateDocument constructor that takes no MIME type; the launcher
    // gets the suggested file name and returns the new document's Uri, or null when the user
    // cancels.
    @Suppress("DEPRECATION")
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument()) { uri ->
        val range = pendingExportRange
        pendingExportRange = null
        // A null Uri means the picker was dismissed, and a null range means no export was pending;
        // either way nothing is written.
        if (uri != null && range != null) {
            // The query and the file write both run on the IO dispatcher, off the main thread.
            scope.launch(Dispatchers.IO) {
                // Business filtering is done here, after the query, so the file holds only trips
                // with isBusiness set whatever the screen filter shows; the vehicle filter is not
                // applied to the export.
                val businessTrips = tripDb.tripDao().getTripsBetween(range.first, range.second).filter { it.isBusiness }
                // A document that cannot be opened or written is reported rather than crashing the app.
                if (runCatching { writeBusinessCsv(context, uri, businessTrips) }.isFailure) {
                    // Toasts are shown from the main thread, so the failure report switches back
                    // to Main.
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, AppSettings.label("history_export_failed"), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
    // Non-null opens the single-trip delete dialog for that trip.
    var tripToDelete by remember { mutableStateOf<Trip?>(null) }
    // Set by TripErrorRow through onReport; non-null opens the error dialog, which offers to
    // delete the trip.
    var corruptTrip by remember { mutableStateOf<Trip?>(null) }
    // Holds the trip to export while the Health Connect permission request is on screen.
    var pendingHcTrip by remember { mutableStateOf<Trip?>(null) }
    var showHcUpdate by remember { mutableStateOf(false) }
    // The result is the set of granted permissions; the export goes ahead only if that set holds
    // every required one, otherwise a toast reports the denial and the pending trip is dropped.
    val hcPermissionLauncher = rememberLauncherForActivityResult(HealthConnectExporter.requestPermissionContract()) { granted ->
        val trip = pendingHcTrip
        pendingHcTrip = null
        // A result that arrives with no pending trip is ignored.
        if (trip == null) return@rememberLauncherForActivityResult
        if (!granted.containsAll(HealthConnectExporter.REQUIRED_PERMISSIONS)) {
            Toast.makeText(context, AppSettings.label("hc_permission_denied"), Toast.LENGTH_LONG).show()
            return@rememberLauncherForActivityResult
        }
        // Launched in the composition's scope, so the export is cancelled if this screen leaves
        // composition.
        scope.launch {
            HealthConnectExporter.exportTrip(context, trip, tripDb)
        }
    }
    // Chooses by availability: NEEDS_UPDATE opens the update dialog, NOT_SUPPORTED only shows a
    // toast, and INSTALLED exports at once when permissions are held or asks for them first.
    val onShareToFit: (Trip) -> Unit = { trip ->
        when (HealthConnectExporter.availability(context)) {
            HealthConnectExporter.Availability.NEEDS_UPDATE -> showHcUpdate = true
            HealthConnectExporter.Availability.NOT_SUPPORTED ->
                Toast.makeText(context, AppSettings.label("hc_not_supported"), Toast.LENGTH_LONG).show()
            HealthConnectExporter.Availability.INSTALLED -> {
                scope.launch {
                    if (HealthConnectExporter.hasAllPermissions(context)) {
                        HealthConnectExporter.exportTrip(context, trip, tripDb)
                    } else {
                        // The permission callback resumes the export for this trip.
                        pendingHcTrip = trip
                        hcPermissionLauncher.launch(HealthConnectExporter.REQUIRED_PERMISSIONS)
                    }
                }
            }
        }
    }
    // Title, trips and points of the map currently shown, if any.
    var mapView by remember { mutableStateOf<Triple<String, List<Trip>, List<List<TripPoint>>>?>(null) }
    // The time formatter is rebuilt only when the configuration's first locale changes.
    val locale = LocalConfiguration.current.locales[0]
    val timeFmt = remember(locale) { DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale) }

    // Runs on first composition and again each time reloadKey changes; the DAO read moves to IO
    // and the result is assigned back on the composition's dispatcher.
    LaunchedEffect(reloadKey) {
        trips = withContext(Dispatchers.IO) { tripDb.tripDao().getAllTrips() }
    }

    // While a map is open it replaces the whole screen, and closing it sets mapView back to null
    // so the list is composed again; because of the early return, none of the dialogs below are
    // composed in this state.
    val openMap = mapView
    if (openMap != null) {
        val (mapTitle, mapTrips, mapPoints) = openMap
        // Summed as Double to limit Float rounding over many trips, then narrowed back for
        // formatting.
        val totalKm = mapTrips.sumOf { it.distanceKm.toDouble() }.toFloat()
        // For one trip the subtitle shows its time range, distance and truncated average, e.g.
        // 12.34 km at 17.9 km/h gives "12.3 km" and "17 km/h", with "..." as the end of an
        // unfinished trip; for several trips it shows their count and total km.
        val subtitle = if (mapTrips.size == 1) {
            val trip = mapTrips.first()
            val zone = ZoneId.systemDefault()
            Instant.ofEpochMilli(trip.startTime).atZone(zone).format(timeFmt) + " — " +
                (trip.endTime?.let { Instant.ofEpochMilli(it).atZone(zone).format(timeFmt) } ?: "...") +
                " · " + "%.1f".format(trip.distanceKm) + " km · " + AppSettings.label("avg_label") + " " +
                trip.avgSpeedKmh.toInt() + " km/h"
        } else {
            AppSettings.label("history_n_trips_fmt").format(mapTrips.size) + " · " + "%.1f".format(totalKm) + " km"
        }
        TripMapScreen(mapTrips, mapPoints, mapTitle, subtitle, { mapView = null })
        return
    }

    Column(Modifier.fillMaxSize().background(BgDark).statusBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = TextPrimary)
            }
            Text(
                AppSettings.label("history_title"),
                Modifier.weight(1f),
                color = TextPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            // The count and the delete-selected button appear only while at least one trip has
            // been long-pressed into the selection.
            if (selectedIds.value.isNotEmpty()) {
                Text(
                    selectedIds.value.size.toString(),
                    Modifier.padding(end = 4.dp),
                    color = Accent,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                IconButton(onClick = {
                    deleteAll = false
                    showDeleteConfirm = true
                }) {
                    Icon(Icons.Filled.Delete, contentDescription = null, tint = ErrRed)
                }
            }
            // The business filter toggle and the CSV export button appear only when business mode
            // is enabled in AppSettings.
            if (AppSettings.businessModeEnabled) {
                IconButton(onClick = { filterBusiness = !filterBusiness }) {
                    Icon(
                        if (filterBusiness) Icons.Filled.FilterAlt else Icons.Filled.FilterAltOff,
                        contentDescription = AppSettings.label("history_filter_business"),
                        tint = if (filterBusiness) Accent else TextMuted,
                    )
                }
                IconButton(onClick = { showExportDialog = true }) {
                    Icon(Icons.Filled.FileDownload, contentDescription = null, tint = TextMuted)
                }
            }
            // Delete-all is offered whenever any trip is stored, even when the filters hide every
            // one of them.
            if (trips.isNotEmpty()) {
                IconButton(onClick = {
                    deleteAll = true
                    showDeleteConfirm = true
                }) {
                    Icon(Icons.Filled.DeleteSweep, contentDescription = null, tint = TextMuted)
                }
            }
        }

        // The distinct vehicle types of all stored trips, not only those shown, recomputed only
        // when trips changes; an empty set is passed to the dropdown as null.
        val vehicles = remember(trips) { trips.mapNotNull { it.vehicleType }.toSet() }
        if (trips.isNotEmpty()) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                VehicleFilterDropdown(vehicleFilter, { vehicleFilter = it }, if (vehicles.isEmpty()) null else vehicles)
            }
        }

        // The business filter runs first, then the vehicle filter, and a trip must pass both; with
        // business on and vehicle CAR, only business trips whose vehicleType is CAR remain.
        var visibleTrips = trips
        if (filterBusiness) {
            visibleTrips = visibleTrips.filter { it.isBusiness }
        }
        if (vehicleFilter != null) {
            visibleTrips = visibleTrips.filter { it.vehicleType == vehicleFilter }
        }

        // The empty message covers both an empty database and filters that exclude every trip.
        if (visibleTrips.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(AppSettings.label("history_empty"), color = TextMuted, fontSize = 16.sp)
            }
        } else {
            // groupBy keeps the order in which keys are first met, so days and the trips within
            // them follow the order getAllTrips returns.
            val byDay = visibleTrips.groupBy { dayKey(it.startTime) }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                val dayGroups = byDay.entries.toList()
                // Cards are keyed by their day string, which is unique per group, so remembered
                // card state such as expanded stays with its day when the list changes.
                items(dayGroups, key = { it.key }) { entry ->
                    DayCard(
                        entry.key,
                        entry.value,
                        tripDb,
                        selectedIds.value,
                        onToggleSelect = { id ->
                            selectedIds.value =
                                if (id in selectedIds.value) selectedIds.value - id else selectedIds.value + id
                        },
                        onOpenMap = { title, dayTrips, points -> mapView = Triple(title, dayTrips, points) },
                        onDelete = { tripToDelete = it },
                        onReport = { corruptTrip = it },
                        onShareToFit = onShareToFit,
                    )
                }
            }
        }
    }

    if (showDeleteConfirm) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteConfirm = false
                    scope.launch(Dispatchers.IO) {
                        // Runs on IO; the selection is cleared and reloadKey bumped only after the
                        // DAO call, so the reload sees the rows already gone.
                        val dao = tripDb.tripDao()
                        // selectedIds is read when the coroutine runs, after the dialog has
                        // closed.
                        if (deleteAll) dao.deleteAll() else dao.deleteByIds(selectedIds.value.toList())
                        selectedIds.value = emptySet()
                        reloadKey++
                    }
                }) {
                    Text(AppSettings.label("delete"), color = ErrRed)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm = false }) {
                    Text(AppSettings.label("cancel"), color = TextMuted)
                }
            },
            title = {
                Text(
                    if (deleteAll) AppSettings.label("history_delete_all")
                    else AppSettings.label("history_delete_selected"),
                    color = TextPrimary,
                )
            },
            containerColor = CardDark,
        )
    }

    if (showHcUpdate) {
        // Opening the store can throw when no activity handles the intent; the error is swallowed
        // and the dialog just closes.
        AlertDialog(
            onDismissRequest = { showHcUpdate = false },
            confirmButton = {
                TextButton(onClick = {
                    showHcUpdate = false
                    try {
                        context.startActivity(HealthConnectExporter.playStoreIntent())
                    } catch (e: Throwable) {
                        // No store app to open: nothing else to do.
                    }
                }) {
                    Text(AppSettings.label("hc_update"), color = Accent)
                }
            },
            dismissButton = {
                TextButton(onClick = { showHcUpdate = false }) {
                    Text(AppSettings.label("cancel"), color = TextMuted)
                }
            },
            title = { Text(AppSettings.label("hc_update_title"), color = TextPrimary) },
            text = { Text(AppSettings.label("hc_update_text"), color = TextMuted) },
            containerColor = CardDark,
        )
    }

    // Copied into a local val so the confirm lambda captures a non-null trip even after
    // tripToDelete is reset to null.
    val deleteCandidate = tripToDelete
    if (deleteCandidate != null) {
        AlertDialog(
            onDismissRequest = { tripToDelete = null },
            confirmButton = {
                TextButton(onClick = {
                    tripToDelete = null
                    scope.launch(Dispatchers.IO) {
                        tripDb.tripDao().deleteTrip(deleteCandidate)
                        // The id is also removed from the selection, so the selected count never
                        // includes a trip that has been deleted.
                        selectedIds.value = selectedIds.value - deleteCandidate.id
                        reloadKey++
                    }
                }) {
                    Text(AppSettings.label("delete"), color = ErrRed)
                }
            },
            dismissButton = {
                TextButton(onClick = { tripToDelete = null }) {
                    Text(AppSettings.label("cancel"), color = TextMuted)
                }
            },
            title = { Text(AppSettings.label("history_delete_trip"), color = TextPrimary) },
            containerColor = CardDark,
        )
    }

    // Same delete path as a single trip, but this dialog opens by itself when TripErrorRow reports
    // a trip and shows the error title and text.
    val brokenTrip = corruptTrip
    if (brokenTrip != null) {
        AlertDialog(
            onDismissRequest = { corruptTrip = null },
            confirmButton = {
                TextButton(onClick = {
                    corruptTrip = null
                    scope.launch(Dispatchers.IO) {
                        tripDb.tripDao().deleteTrip(brokenTrip)
                        selectedIds.value = selectedIds.value - brokenTrip.id
                        reloadKey++
                    }
                }) {
                    Text(AppSettings.label("delete"), color = ErrRed)
                }
            },
            dismissButton = {
                TextButton(onClick = { corruptTrip = null }) {
                    Text(AppSettings.label("cancel"), color = TextMuted)
                }
            },
            title = { Text(AppSettings.label("history_trip_error_title"), color = TextPrimary) },
            text = { Text(AppSettings.label("history_trip_error_text"), color = TextMuted) },
            containerColor = CardDark,
        )
    }

    if (showExportDialog) {
        // The suggested name is "eltatec_business_" followed by the range's first and last local
        // days as yyyyMMdd_yyyyMMdd, from suggestFilename.
        ExportRangeDialog(
            onDismiss = { showExportDialog = false },
            onConfirm = { range ->
                showExportDialog = false
                pendingExportRange = range
                exportLauncher.launch("eltatec_business_" + suggestFilename(range) + ".csv")
            },
        )
    }
}

/**
 * Pick a business-export range. Confirming returns the [start, end) epoch
 * millis of the chosen range; a custom range includes both picked days.
 */
@Composable
private fun ExportRangeDialog(onDismiss: () -> Unit, onConfirm: (Pair<Long, Long>) -> Unit) {
    // THIS_MONTH is preselected and the custom dates start unset, so picking CUSTOM disables
    // Export until both dates are chosen.
    var preset by remember { mutableStateOf(ExportPreset.THIS_MONTH) }
    var customFrom by remember { mutableStateOf<LocalDate?>(null) }
    var customTo by remember { mutableStateOf<LocalDate?>(null) }
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            val valid = if (preset == ExportPreset.CUSTOM) {
                val from = customFrom
                val to = customTo
                // A one-day range, with from equal to to, is valid; to before from is not.
                // rangeFor gives null only for CUSTOM with a missing date, a case this check
                // already disables, so the elvis return in onClick is a second guard.
                from != null && to != null && !to.isBefore(from)
            } else {
                true
            }
            TextButton(
                onClick = {
                    val range = rangeFor(preset, customFrom, customTo) ?: return@TextButton
                    onConfirm(range)
                },
                enabled = valid,
            ) {
                Text(AppSettings.label("export"), color = Accent)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(AppSettings.label("cancel"), color = TextMuted)
            }
        },
        title = { Text(AppSettings.label("history_export"), color = TextPrimary) },
        text = {
            Column {
                Text(AppSettings.label("history_export_range"), color = TextMuted, fontSize = 12.sp)
                Spacer(Modifier.height(6.dp))
                PresetRow(AppSettings.label("history_export_this_month"), preset == ExportPreset.THIS_MONTH) {
                    preset = ExportPreset.THIS_MONTH
                }
                PresetRow(AppSettings.label("history_export_last_month"), preset == ExportPreset.LAST_MONTH) {
                    preset = ExportPreset.LAST_MONTH
                }
                PresetRow(AppSettings.label("history_export_date_range"), preset == ExportPreset.CUSTOM) {
                    preset = ExportPreset.CUSTOM
                }
                PresetRow(AppSettings.label("history_export_all"), preset == ExportPreset.ALL) {
                    preset = ExportPreset.ALL
                }
                // The date buttons appear only for CUSTOM; switching to another preset keeps the
                // picked dates for when CUSTOM is chosen again.
                if (preset == ExportPreset.CUSTOM) {
                    Spacer(Modifier.height(8.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            AppSettings.label("history_export_from") + " :",
                            Modifier.width(48.dp),
                            color = TextMuted,
                            fontSize = 13.sp,
                        )
                        // The picker opens on the current choice, or on today when none is set.
                        TextButton(onClick = {
                            showDatePicker(context, customFrom ?: LocalDate.now()) { customFrom = it }
                        }) {
                            // An unset date shows a dash; a picked date shows in ISO form.
                            Text(customFrom?.toString() ?: "—", color = Accent)
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            AppSettings.label("history_export_to") + " :",
                            Modifier.width(48.dp),
                            color = TextMuted,
                            fontSize = 13.sp,
                        )
                        TextButton(onClick = {
                            showDatePicker(context, customTo ?: LocalDate.now()) { customTo = it }
                        }) {
                            Text(customTo?.toString() ?: "—", color = Accent)
                        }
                    }
                }
            }
        },
        containerColor = CardDark,
    )
}

/**
 * The row and its radio button share the same onClick, so tapping either the label or the button
 * selects the preset.
 */
@Composable
private fun PresetRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(6.dp)).clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = Accent, unselectedColor = TextMuted),
        )
        Spacer(Modifier.width(4.dp))
        Text(label, color = TextPrimary, fontSize = 14.sp)
    }
}

/**
 * Row shown in place of a trip whose stored values cannot be displayed.
 * [onReport] fires once per trip as soon as the row appears.
 */
@Composable
private fun TripErrorRow(trip: Trip, onDelete: () -> Unit, onReport: () -> Unit) {
    // Keyed on the trip id, so onReport fires when the row first composes; collapsing and
    // expanding the day again recreates the row and fires it once more.
    LaunchedEffect(trip.id) {
        onReport()
    }
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(ErrRed.copy(alpha = 0.08f))
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Warning, contentDescription = null, modifier = Modifier.size(18.dp), tint = ErrRed)
        Spacer(Modifier.width(10.dp))
        Text(
            AppSettings.label("history_trip_error_title"),
            Modifier.weight(1f),
            color = ErrRed,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        TextButton(onClick = onDelete) {
            Text(AppSettings.label("delete"), color = ErrRed)
        }
    }
}

/**
 * The opt-in is needed for combinedClickable, which gives each trip row a long-press for selection
 * as well as a tap.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun DayCard(
    day: String,
    dayTrips: List<Trip>,
    tripDb: TripDatabase,
    selectedIds: Set<Long>,
    onToggleSelect: (Long) -> Unit,
    onOpenMap: (String, List<Trip>, List<List<TripPoint>>) -> Unit,
    onDelete: (Trip) -> Unit,
    onReport: (Trip) -> Unit,
    onShareToFit: (Trip) -> Unit,
) {
    val locale = LocalConfiguration.current.locales[0]
    val timeFmt = remember(locale) { DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale) }
    // Captured once per card and reused for every row's time formatting.
    val zone = remember { ZoneId.systemDefault() }
    // Track points per trip, in the same order as dayTrips.
    var dayPoints by remember { mutableStateOf<List<List<TripPoint>>>(emptyList()) }
    // Keyed on the list of ids, so points reload when trips are added, removed or reordered, but
    // not when only a trip's fields change; one DAO query per trip, all on IO.
    LaunchedEffect(dayTrips.map { it.id }) {
        dayPoints = withContext(Dispatchers.IO) {
            dayTrips.map { tripDb.tripDao().getPointsForTrip(it.id) }
        }
    }
    // The header also serves as the whole day's map title and starts each single-trip map title.
    val header = formatDayHeader(day, locale)
    // Keyed on day, so each day's card starts collapsed.
    var expanded by remember(day) { mutableStateOf(false) }

    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = CardDark),
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).clickable { expanded = !expanded }
                    .padding(vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    header,
                    Modifier.weight(1f),
                    color = Accent,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    "${dayTrips.size} ${AppSettings.label("history_trips")}",
                    color = TextMuted,
                    fontSize = 12.sp,
                )
                Spacer(Modifier.width(4.dp))
                Icon(
                    if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = TextMuted,
                )
            }
            Spacer(Modifier.height(12.dp))
            RoutePreview(
                dayPoints,
                Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(12.dp)).clickable {
                    // The map opens only if some trip has at least two points, the fewest that
                    // make a line; before the points load, dayPoints is empty and the tap does
                    // nothing.
                    if (dayPoints.any { it.size >= 2 }) {
                        onOpenMap(header, dayTrips, dayPoints)
                    }
                },
            )
            if (expanded) {
                Spacer(Modifier.height(12.dp))
            }
            if (expanded) {
                // One index drives the point lookup, the dot color and the spacer check, so row
                // i's dot has the same palette color as route i in the preview.
                dayTrips.forEachIndexed { index, trip ->
                    if (!isRenderable(trip)) {
                        // Trips that fail isRenderable never reach formatting and get the error
                        // row instead.
                        TripErrorRow(trip, onDelete = { onDelete(trip) }, onReport = { onReport(trip) })
                        // Spacers go only between rows, never after the last one.
                        if (index < dayTrips.size - 1) {
                            Spacer(Modifier.height(2.dp))
                        }
                    } else {
                        val rowBg = if (trip.id in selectedIds) Color(0x2200B4D8) else Color.Transparent
                        // getOrNull covers dayPoints being shorter than dayTrips, as it is before
                        // loading finishes.
                        val tripPoints = dayPoints.getOrNull(index) ?: emptyList()
                        // Two points are the fewest that make a route line; below that the tap
                        // does nothing and the map icon is dimmed.
                        val hasRoute = tripPoints.size >= 2
                        // Formatting can still fail on odd stored data; such rows fall back to the error row.
                        val rowText = remember(trip, tripPoints) {
                            // remember keeps the Result for each trip and point list, so
                            // formatting does not run again on every recomposition.
                            runCatching {
                                // Uses an en dash between the times, and "..." for the end of a
                                // trip with no end time.
                                val timeRange = Instant.ofEpochMilli(trip.startTime).atZone(zone).format(timeFmt) +
                                    "–" +
                                    (trip.endTime?.let { Instant.ofEpochMilli(it).atZone(zone).format(timeFmt) } ?: "...")
                                val avgLabel = AppSettings.label("avg_label")
                                val avgSpeed = trip.avgSpeedKmh.toInt()
                                // The format uses the default locale, so 12.34 km shows as 12.3,
                                // with a comma as decimal separator in some locales; the average
                                // speed is truncated by toInt.
                                val stats = "%.1f km · $avgLabel $avgSpeed km/h".format(trip.distanceKm)
                                val mapTitle = "$header · $timeRange"
                                Triple(timeRange, stats, mapTitle)
                            }
                        }
                        if (rowText.isFailure) {
                            TripErrorRow(trip, onDelete = { onDelete(trip) }, onReport = { onReport(trip) })
                            if (index < dayTrips.size - 1) {
                                Spacer(Modifier.height(2.dp))
                            }
                        } else {
                            // Cannot throw here, because the failure case went to the error row
                            // above.
                            val (timeRange, stats, mapTitle) = rowText.getOrThrow()
                            // A long-press toggles the trip's selection; a tap opens a single-trip
                            // map, but only when the trip has a route.
                            Row(
                                Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(rowBg)
                                    .combinedClickable(
                                        onLongClick = { onToggleSelect(trip.id) },
                                        onClick = {
                                            if (hasRoute) {
                                                onOpenMap(mapTitle, listOf(trip), listOf(tripPoints))
                                            }
                                        },
                                    )
                                    .padding(horizontal = 8.dp, vertical = 6.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Same palette and index as the route's line in RoutePreview.
                                val dotColor = RoutePalette[index % RoutePalette.size]
                                Canvas(Modifier.size(10.dp).padding(top = 5.dp)) {
                                    drawCircle(dotColor, radius = size.minDimension / 2f)
                                }
                                Spacer(Modifier.width(10.dp))
                                Column(Modifier.weight(1f)) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        // The business badge appears only on trips with isBusiness
                                        // set.
                                        if (trip.isBusiness) {
                                            Row(
                                                Modifier.clip(RoundedCornerShape(4.dp)).background(Accent)
                                                    .padding(horizontal = 6.dp, vertical = 2.dp),
                                                verticalAlignment = Alignment.CenterVertically,
                                            ) {
                                                Icon(
                                                    painterResource(R.drawable.ic_tie),
                                                    contentDescription = AppSettings.label("business_trip_toggle"),
                                                    modifier = Modifier.size(11.dp),
                                                    tint = Color.White,
                                                )
                                                Spacer(Modifier.width(3.dp))
                                                Text(
                                                    "PRO",
                                                    color = Color.White,
                                                    fontSize = 10.sp,
                                                    fontWeight = FontWeight.SemiBold,
                                                )
                                            }
                                            Spacer(Modifier.width(6.dp))
                                        }
                                        // Unknown or null vehicle types give no icon, and the icon
                                        // and its spacer are left out.
                                        val vehicleIcon = tripVehicleIcon(trip.vehicleType)
                                        if (vehicleIcon != null) {
                                            Icon(
                                                vehicleIcon,
                                                contentDescription = trip.vehicleType,
                                                modifier = Modifier.size(14.dp),
                                                tint = TextMuted,
                                            )
                                            Spacer(Modifier.width(4.dp))
                                        }
                                        Text(
                                            timeRange,
                                            color = TextPrimary,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                        )
                                        // Shown when either address is present; each keeps only
                                        // its text before the first comma, so "part1, part2" shows
                                        // as "part1".
                                        if (!trip.startAddress.isNullOrBlank() || !trip.endAddress.isNullOrBlank()) {
                                            // A null address becomes "..."; a blank one that is
                                            // not null gives an empty string.
                                            val from = trip.startAddress?.split(",")?.firstOrNull()?.trim() ?: "..."
                                            val to = trip.endAddress?.split(",")?.firstOrNull()?.trim() ?: "..."
                                            Spacer(Modifier.width(8.dp))
                                            // weight with fill = false lets the text shrink to the
                                            // space that remains, cut to one line.
                                            Text(
                                                "$from → $to",
                                                Modifier.weight(1f, fill = false),
                                                color = TextMuted,
                                                fontSize = 13.sp,
                                                maxLines = 1,
                                            )
                                        }
                                    }
                                    Text(stats, color = TextMuted, fontSize = 12.sp)
                                    val tollCost = trip.tollCost
                                    // The toll line needs a positive toll distance and a cost that
                                    // is positive and finite; a null, zero or NaN cost hides it.
                                    if (trip.tollDistanceKm > 0f && tollCost != null && tollCost > 0f && tollCost.isFinite()) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            Icon(
                                                Icons.Filled.Toll,
                                                contentDescription = null,
                                                modifier = Modifier.size(12.dp),
                                                tint = Color(0xFF2196F3),
                                            )
                                            Spacer(Modifier.width(4.dp))
                                            Text(
                                                TollEstimator.formatCost(tollCost) + " " +
                                                    AppSettings.label("history_toll") + " (" +
                                                    trip.tollDistanceKm.toInt() + " km)",
                                                color = TextMuted,
                                                fontSize = 11.sp,
                                            )
                                        }
                                    }
                                }
                                // The share button appears only for trips the exporter accepts.
                                if (HealthConnectExporter.isExportable(trip)) {
                                    IconButton(onClick = { onShareToFit(trip) }, modifier = Modifier.size(32.dp)) {
                                        Icon(
                                            Icons.Filled.FitnessCenter,
                                            contentDescription = null,
                                            modifier = Modifier.size(18.dp),
                                            tint = TextMuted,
                                        )
                                    }
                                }
                                IconButton(onClick = { onDelete(trip) }, modifier = Modifier.size(32.dp)) {
                                    Icon(
                                        Icons.Filled.Delete,
                                        contentDescription = null,
                                        modifier = Modifier.size(18.dp),
                                        tint = TextMuted,
                                    )
                                }
                                // The map icon is dimmed when the trip has fewer than two points.
                                Icon(
                                    Icons.Filled.Map,
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp).padding(start = 4.dp),
                                    tint = if (hasRoute) Accent else TextMuted.copy(alpha = 0.4f),
                                )
                            }
                            if (index < dayTrips.size - 1) {
                                Spacer(Modifier.height(2.dp))
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            HorizontalDivider(thickness = 1.dp, color = TextMuted.copy(alpha = 0.2f))
            Spacer(Modifier.height(8.dp))

            // Day totals only count trips that can be displayed.
            val renderable = dayTrips.filter { isRenderable(it) }
            // Summed as Double, then narrowed back to Float for display.
            val totalKm = renderable.sumOf { it.distanceKm.toDouble() }.toFloat()
            // An unfinished trip adds no time, and a negative span is clamped to zero.
            val totalMs = renderable.sumOf { trip ->
                trip.endTime?.let { (it - trip.startTime).coerceAtLeast(0L) } ?: 0L
            }
            // maxOfOrNull gives null for a day with no renderable trips, which shows as 0.
            val maxSpeed = renderable.maxOfOrNull { it.maxSpeedKmh } ?: 0f
            // A null toll cost counts as zero; unlike the trip row, this total does not require a
            // toll distance.
            val tollTotal = renderable.sumOf { (it.tollCost ?: 0f).toDouble() }.toFloat()
            val tollKm = renderable.sumOf { it.tollDistanceKm.toDouble() }.toFloat()
            // E.g. 42.5 km, 5,400,000 ms and a top speed of 88.7 gives "Total : 42.5 km · 1h30 ·
            // Max 88 km/h".
            Text(
                "Total : %.1f km · %s · Max %d km/h".format(totalKm, formatDurationMs(totalMs), maxSpeed.toInt()),
                color = TextPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            // Shown only when the day's renderable business trips cover some distance.
            val businessKm = renderable.filter { it.isBusiness }.sumOf { it.distanceKm.toDouble() }.toFloat()
            if (businessKm > 0f) {
                Row(Modifier.padding(top = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        painterResource(R.drawable.ic_tie),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Accent,
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        (AppSettings.label("history_day_business") + " : %.1f km").format(businessKm),
                        color = TextMuted,
                        fontSize = 12.sp,
                    )
                }
            }
            // Shown only when the day's toll costs add up to more than zero.
            if (tollTotal > 0f) {
                Row(Modifier.padding(top = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Filled.Toll,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = Color(0xFF2196F3),
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        AppSettings.label("history_toll") + " : " + TollEstimator.formatCost(tollTotal) + " (" +
                            tollKm.toInt() + " km)",
                        color = TextMuted,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}

/**
 * Non-interactive preview of a day's routes, fitted into the canvas with a
 * 24px margin. Points outside valid latitude/longitude ranges are dropped.
 */
@Composable
private fun RoutePreview(routes: List<List<TripPoint>>, modifier: Modifier = Modifier) {
    // Points are filtered but every route keeps its position, even one with none left, so
    // routeIndex still matches the trip's index when picking a color.
    val validRoutes = remember(routes) {
        routes.map { points ->
            points.filter {
                it.lat.isFinite() && it.lon.isFinite() && it.lat in -90.0..90.0 && it.lon in -180.0..180.0
            }
        }
    }
    Canvas(modifier = modifier.background(PreviewBg)) {
        try {
            // Nothing is drawn unless some route has two valid points; a day of single-point trips
            // leaves only the background.
            if (validRoutes.isEmpty() || validRoutes.none { it.size >= 2 }) return@Canvas
            val allPoints = validRoutes.flatten()
            if (allPoints.isEmpty()) return@Canvas
            val minLat = allPoints.minOf { it.lat }
            val maxLat = allPoints.maxOf { it.lat }
            val minLon = allPoints.minOf { it.lon }
            val maxLon = allPoints.maxOf { it.lon }
            // Spans have a floor of 0.001 degrees, so a trip that stays in place or runs straight
            // north-south does not divide by zero; a latSpan of 0 becomes 0.001.
            val latSpan = (maxLat - minLat).coerceAtLeast(0.001)
            val lonSpan = (maxLon - minLon).coerceAtLeast(0.001)
            // A 24 px margin on each side leaves width minus 48 for drawing, at least 1.
            val w = (size.width - 48f).coerceAtLeast(1f).toDouble()
            val h = (size.height - 48f).coerceAtLeast(1f).toDouble()
            // One scale for both axes keeps the shape true, and the smaller ratio makes the wider
            // span fit; e.g. w 952, h 432, lonSpan 0.02, latSpan 0.01 give ratios 47600 and 43200,
            // so the scale is 43200.
            val scale = min(w / lonSpan, h / latSpan)
            if (!scale.isFinite() || scale <= 0.0) return@Canvas
            // Centres the scaled box; with the numbers above, offsetX is (952 - 864) / 2 + 24 = 68
            // and offsetY is 0 + 24 = 24.
            val offsetX = (w - lonSpan * scale) / 2.0 + 24.0
            val offsetY = (h - latSpan * scale) / 2.0 + 24.0
            // Screen y grows downward while latitude grows northward.
            fun toCanvas(lat: Double, lon: Double): Offset =
                Offset(((lon - minLon) * scale + offsetX).toFloat(), ((maxLat - lat) * scale + offsetY).toFloat())

            // Each route with two or more points becomes one polyline in its palette color, with a
            // marker at its first and last point.
            validRoutes.forEachIndexed { routeIndex, points ->
                if (points.size < 2) return@forEachIndexed
                val color = RoutePalette[routeIndex % RoutePalette.size]
                val path = Path()
                val first = toCanvas(points[0].lat, points[0].lon)
                path.moveTo(first.x, first.y)
                for (i in 1 until points.size) {
                    val next = toCanvas(points[i].lat, points[i].lon)
                    path.lineTo(next.x, next.y)
                }
                drawPath(
                    path = path,
                    color = color,
                    style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
                )
                // Markers are drawn after the line, so they sit on top of it.
                drawCircle(
                    Color(0xFF4CAF50),
                    radius = 5.dp.toPx(),
                    center = toCanvas(points.first().lat, points.first().lon),
                )
                drawCircle(
                    Color(0xFFF44336),
                    radius = 5.dp.toPx(),
                    center = toCanvas(points.last().lat, points.last().lon),
                )
            }
        } catch (e: Throwable) {
            // A preview that cannot be drawn is left empty.
        }
    }
}

/**
 * Maps stored vehicleType strings to icons; CAMPER_VAN shares the car icon, and null or any other
 * value gives null.
 */
private fun tripVehicleIcon(vehicleType: String?): ImageVector? {
    return when (vehicleType) {
        "PEDESTRIAN" -> Icons.AutoMirrored.Filled.DirectionsWalk
        "CAMPER_VAN", "CAR" -> Icons.Filled.DirectionsCar
        "SEMI_TRAILER" -> Icons.Filled.RvHookup
        "TRUCK" -> Icons.Filled.LocalShipping
        "BICYCLE" -> Icons.AutoMirrored.Filled.DirectionsBike
        "MOTORCYCLE" -> Icons.Filled.TwoWheeler
        else -> null
    }
}

/**
 * A trip can be shown when its start time is positive, its end is absent or not before its start,
 * and every metric is finite and non-negative; a null toll cost passes, and any exception while
 * reading the fields counts as not renderable.
 */
private fun isRenderable(trip: Trip): Boolean {
    return try {
        trip.startTime > 0L &&
            trip.endTime.let { it == null || it >= trip.startTime } &&
            isValidMetric(trip.distanceKm) &&
            isValidMetric(trip.avgSpeedKmh) &&
            isValidMetric(trip.maxSpeedKmh) &&
            isValidMetric(trip.tollDistanceKm) &&
            (trip.tollCost?.let { isValidMetric(it) } ?: true)
    } catch (e: Throwable) {
        false
    }
}

/**
 * NaN and the infinities fail isFinite, and negative values such as -0.5 fail the second test.
 */
private fun isValidMetric(value: Float): Boolean = value.isFinite() && value >= 0f

/**
 * The local date in the system zone, as yyyy-MM-dd; a trip that crosses midnight is filed under
 * the day it started.
 */
private fun dayKey(ms: Long): String =
    Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_LOCAL_DATE)

/**
 * Parses the day key back to a date and formats it in the locale's full date style, raising the
 * first letter because full dates in some locales begin with a lower-case weekday; a key that
 * cannot be parsed is shown as it is.
 */
private fun formatDayHeader(day: String, locale: Locale): String {
    return try {
        LocalDate.parse(day)
            .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(locale))
            .replaceFirstChar { it.uppercaseChar() }
    } catch (e: Exception) {
        day
    }
}

/**
 * Truncates to whole minutes: under an hour gives "N min", otherwise hours with two-digit minutes,
 * e.g. 3,723,000 ms is 62 minutes and "1h02", while 59,999 ms gives "0 min".
 */
private fun formatDurationMs(ms: Long): String {
    val minutes = (ms / 60_000L).toInt()
    if (minutes >= 60) {
        return "${minutes / 60}h" + (minutes % 60).toString().padStart(2, '0')
    }
    return "$minutes min"
}

// Returns [start, end) in epoch millis, or null while a custom range is incomplete.
private fun rangeFor(preset: ExportPreset, from: LocalDate?, to: LocalDate?): Pair<Long, Long>? {
    // All bounds are local midnights in the system zone, so a month's range covers exactly its
    // calendar days.
    val zone = ZoneId.systemDefault()
    val today = LocalDate.now(zone)
    return when (preset) {
        ExportPreset.THIS_MONTH -> {
            // From the 1st of the current month up to, but not including, the 1st of the next
            // month.
            val start = today.withDayOfMonth(1)
            val end = start.plusMonths(1)
            start.atStartOfDay(zone).toInstant().toEpochMilli() to end.atStartOfDay(zone).toInstant().toEpochMilli()
        }
        ExportPreset.LAST_MONTH -> {
            // Moving to day 1 before subtracting keeps the start on the 1st of the previous month;
            // the end is the 1st of the current month.
            val start = today.withDayOfMonth(1).minusMonths(1)
            val end = start.plusMonths(1)
            start.atStartOfDay(zone).toInstant().toEpochMilli() to end.atStartOfDay(zone).toInstant().toEpochMilli()
        }
        ExportPreset.CUSTOM -> {
            if (from != null && to != null) {
                // The picked end day is inclusive, so the range ends at the next day's midnight.
                val end = to.plusDays(1)
                from.atStartOfDay(zone).toInstant().toEpochMilli() to end.atStartOfDay(zone).toInstant().toEpochMilli()
            } else {
                null
            }
        }
        // Covers every trip time from the epoch onward.
        ExportPreset.ALL -> 0L to Long.MAX_VALUE
    }
}

private fun suggestFilename(range: Pair<Long, Long>): String {
    val zone = ZoneId.systemDefault()
    // Locale.ROOT keeps the digits ASCII whatever the device language.
    val fmt = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.ROOT)
    // With THIS_MONTH, the exclusive end is next month's first midnight, and stepping back 1 ms
    // lands on this month's last day, so the name ends with that day.
    val from = Instant.ofEpochMilli(range.first).atZone(zone).toLocalDate().format(fmt)
    // The end is exclusive; an open-ended range is named up to today.
    val toMs = if (range.second == Long.MAX_VALUE) System.currentTimeMillis() else range.second - 1L
    return from + "_" + Instant.ofEpochMilli(toMs).atZone(zone).toLocalDate().format(fmt)
}

/**
 * DatePickerDialog counts months from 0 while LocalDate counts from 1, hence the -1 going in and
 * the +1 coming back.
 */
private fun showDatePicker(context: Context, initial: LocalDate, onPicked: (LocalDate) -> Unit) {
    DatePickerDialog(
        context,
        { _, y, m, d -> onPicked(LocalDate.of(y, m + 1, d)) },
        initial.year,
        initial.monthValue - 1,
        initial.dayOfMonth,
    ).show()
}

/**
 * A field with a comma, quote, CR or LF is wrapped in quotes, and its quotes are doubled, e.g. He
 * said "hi" becomes "He said ""hi"""; other fields pass through as they are.
 */
private fun csvEscape(s: String): String {
    val needsQuotes = s.any { it == ',' || it == '"' || it == '\n' || it == '\r' }
    val escaped = s.replace("\"", "\"\"")
    return if (needsQuotes) "\"$escaped\"" else escaped
}

/**
 * Writes a header line, then one row per trip in list order; any error reaches the caller, whose
 * runCatching turns it into a toast.
 */
@Throws(IOException::class)
private fun writeBusinessCsv(context: Context, uri: Uri, trips: List<Trip>) {
    val zone = ZoneId.systemDefault()
    val dayFmt = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ROOT)
    val timeFmt = DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT)
    // Mode "wt" opens the document for writing and truncates it, so old content is not left past
    // the new end; a null stream raises an IllegalStateException through error.
    val out = context.contentResolver.openOutputStream(uri, "wt")
        ?: error("cannot open $uri for writing")
    // The inner use flushes and closes the writer on exit, and the outer use still closes the
    // stream if building the writer fails.
    out.use { os ->
        BufferedWriter(OutputStreamWriter(os, Charsets.UTF_8)).use { w ->
            // BOM so spreadsheet apps detect UTF-8.
            w.write("\uFEFF")
            // Eleven columns, in the same order as the fields of each row below.
            w.write("Date,Start,End,Duration(min),Distance(km),AvgSpeed(km/h),MaxSpeed(km/h),TollCost,Client,StartAddress,EndAddress\n")
            trips.forEach { trip ->
                val startZoned = Instant.ofEpochMilli(trip.startTime).atZone(zone)
                // Duration is whole minutes by integer division, never negative, e.g. 2,730,000 ms
                // gives 45, and an unfinished trip has an empty End and 0; distance uses
                // Locale.ROOT so its decimal mark is always a point, speeds are truncated, and a
                // null or non-finite toll cost is left empty.
                val row = listOf(
                    startZoned.toLocalDate().format(dayFmt),
                    startZoned.format(timeFmt),
                    trip.endTime?.let { Instant.ofEpochMilli(it).atZone(zone).format(timeFmt) } ?: "",
                    ((trip.endTime?.minus(trip.startTime)?.div(60_000)?.coerceAtLeast(0)) ?: 0L).toString(),
                    "%.2f".format(Locale.ROOT, trip.distanceKm),
                    trip.avgSpeedKmh.toInt().toString(),
                    trip.maxSpeedKmh.toInt().toString(),
                    trip.tollCost?.takeIf { it.isFinite() }?.let { "%.2f".format(Locale.ROOT, it) } ?: "",
                    trip.clientName ?: "",
                    trip.startAddress ?: "",
                    trip.endAddress ?: "",
                )
                // Every field passes through csvEscape, so commas in names or addresses cannot
                // shift the columns.
                w.write(row.joinToString(",") { csvEscape(it) })
                w.write("\n")
            }
        }
    }
}
