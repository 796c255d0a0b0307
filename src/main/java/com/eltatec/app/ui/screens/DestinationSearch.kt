/*
 * Runs the destination search as a state machine over one remembered Step. INPUT offers the field,
 * map pick, contacts and stored places. A search fills matches off the main thread and moves to
 * RESULTS, and any pick becomes a Match in picked and moves to CONFIRM. Confirming stores the
 * place as active and recent, starts the route on routeScope, and closes the screen. The stored
 * lists reload whenever listVersion changes, which the row actions and the rename dialog do after
 * writing to AppSettings.
 */
package com.eltatec.app.ui.screens

// The destination search flow of Step, whose list items and map listener are the InputStep*, ResultsStep* and
// MapPickStepListener files beside it. The file is not named after a Java class, since the Compose compiler names its
// singleton lambdas ComposableSingletons$DestinationSearchKt.

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.AppSettings.RecentDestination
import com.eltatec.app.data.NominatimGeocoder
import com.eltatec.app.data.NominatimGeocoder.Match
import com.eltatec.app.data.OsrmRouter
import com.eltatec.app.data.Telemetry
import com.eltatec.app.ui.components.JylTileSource
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.BgDark
import com.eltatec.app.ui.theme.CardDark
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import unnamed.ValueCallback

/** Routes outlive the screen, which closes as soon as the destination is confirmed. */
private val routeScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

/** A Kotlin function as the lists' ValueCallback. */
private class Callback(f: (Any?) -> Any?) : ValueCallback, (Any?) -> Any? by f

/**
 * "lat,lon" is the same pair that AppSettings' rename, favourite and remove calls take to find a
 * place.
 */
private val recentKey = Callback { (it as RecentDestination).let { r -> "${r.lat},${r.lon}" } }
/**
 * Example: a match at 48.8566, 2.3522 named "Paris" gives "48.8566,2.3522,Paris". The name is part
 * of the key, so matches at one point still differ.
 */
private val matchKey = Callback { (it as Match).let { m -> "${m.lat},${m.lon},${m.displayName}" } }

/**
 * Finds a destination (a search, a recent or favourite place, a point on the map, a contact's address), confirms it
 * as the active destination and asks for its route from the car's position, then returns to the dashboard.
 */
@Composable
fun DestinationSearchScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val step = remember { mutableStateOf(Step.INPUT) }
    val query = remember { mutableStateOf("") }
    // Typed List<Any> because ResultsStep and its adapters take the untyped list.
    val matches = remember { mutableStateOf<List<Any>>(emptyList()) }
    val picked = remember { mutableStateOf<Match?>(null) }
    // A counter whose only job is to change. InputStep keys its reload on it.
    val listVersion = remember { mutableStateOf(0) }
    // Holds the RecentDestination being renamed; non-null opens the rename dialog below.
    val renameTarget = remember { mutableStateOf<Any?>(null) }

    fun search(text: String) {
        // A blank query does nothing and stays on INPUT.
        if (text.isBlank()) return
        scope.launch {
            // The geocoder runs on the IO dispatcher and the result is written back on the
            // composition's scope. That scope is cancelled if the screen leaves first.
            matches.value = withContext(Dispatchers.IO) { NominatimGeocoder.search(text) }
            // Goes to RESULTS even with no matches, where ResultsStep shows its no-results text.
            step.value = Step.RESULTS
        }
    }
    // Remembered, so every list row receives the same callback instance.
    val onPick = remember {
        Callback {
            // Only a Match or a RecentDestination may be passed. A recent place becomes a Match
            // with its label and "recent" as the last argument.
            picked.value = it as? Match ?: (it as RecentDestination).let { r -> Match(r.label, r.lat, r.lon, "recent") }
            step.value = Step.CONFIRM
        }
    }
    // Every step other than INPUT goes back to INPUT, not to the previous step; from INPUT the
    // screen closes.
    val back: () -> Unit = { if (step.value == Step.INPUT) onBack() else step.value = Step.INPUT }
    // The system back gesture follows the same rule as the arrow.
    BackHandler(onBack = back)

    Column(Modifier.fillMaxSize().background(BgDark)) {
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = back) { Icon(Icons.AutoMirrored.Filled.ArrowBack, AppSettings.label("cd_back"), tint = TextPrimary) }
            Text(AppSettings.label("nav_to_drawer_title"), color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        when (step.value) {
            Step.INPUT -> InputStep(query, listVersion, renameTarget, onPick, ::search) { step.value = it }
            Step.RESULTS -> ResultsStep(matches.value, onPick)
            // With no picked match, nothing is shown under the header.
            Step.CONFIRM -> picked.value?.let { m ->
                ConfirmStep(m) {
                    AppSettings.setActiveDestination(m.lat, m.lon, m.displayName)
                    AppSettings.addRecentDestination(m.lat, m.lon, m.displayName)
                    // The route is requested on routeScope, so it continues after onBack closes
                    // the screen. With no last known position no route is requested, but the
                    // destination is still stored.
                    lastKnownPosition(context)?.let { (lat, lon) -> routeScope.launch { OsrmRouter.routeToActiveDestination(lat, lon) } }
                    onBack()
                }
            }
            Step.CONTACTS -> ContactsStep { address ->
                query.value = address
                // A tapped contact address fills the field and runs the normal search, so it ends
                // in RESULTS.
                search(address)
            }
            // The map starts at the last GPS position, or at the fallback point when there is
            // none. The picked point's label is its coordinates to five decimals, in the device's
            // default locale.
            Step.MAP_PICK -> MapPickStep(lastKnownPosition(context) ?: (PARIS_LAT to PARIS_LON)) { lat, lon ->
                picked.value = Match("%.5f, %.5f".format(lat, lon), lat, lon, "map")
                step.value = Step.CONFIRM
            }
        }
    }

    (renameTarget.value as? RecentDestination)?.let { r ->
        val text = remember(r) { mutableStateOf(r.label) }
        val focus = remember { FocusRequester() }
        // Runs after the dialog is composed, so the field already has the requester when focus is
        // asked for. The text state is keyed by r, so opening the dialog for another place starts
        // from that place's label.
        LaunchedEffect(r) { focus.requestFocus() }
        // Confirm writes the new label, closes the dialog and bumps listVersion so the lists show
        // it. Dismissing or cancelling leaves the stored label unchanged.
        AlertDialog(
            onDismissRequest = { renameTarget.value = null },
            title = { Text(AppSettings.label("dest_rename"), color = TextPrimary) },
            text = { OutlinedTextField(text.value, { text.value = it }, Modifier.focusRequester(focus), singleLine = true) },
            confirmButton = {
                TextButton(onClick = {
                    AppSettings.renameRecentDestination(r.lat, r.lon, text.value)
                    renameTarget.value = null
                    listVersion.value++
                }) { Text(AppSettings.label("ok"), color = Accent) }
            },
            dismissButton = { TextButton(onClick = { renameTarget.value = null }) { Text(AppSettings.label("cancel"), color = TextMuted) } },
            containerColor = CardDark,
        )
    }
}

/** The search field, the ways to pick a place without typing, then the favourites and the other recent places. */
@Composable
private fun ColumnScope.InputStep(
    query: MutableState<String>,
    listVersion: MutableState<Int>,
    renameTarget: MutableState<Any?>,
    onPick: ValueCallback,
    onSearch: (String) -> Unit,
    goTo: (Step) -> Unit,
) {
    // Reads the stored places once per listVersion value instead of on every recomposition.
    val recents = remember(listVersion.value) { AppSettings.getRecentDestinations() }
    // Split into two sections; List<Any> is the type the row adapters take.
    val favourites: List<Any> = recents.filter { it.isFavorite }
    val others: List<Any> = recents.filterNot { it.isFavorite }
    OutlinedTextField(
        query.value, { query.value = it }, Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        placeholder = { Text(AppSettings.label("dest_search_hint")) }, singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch(query.value) }),
    )
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        TextButton(onClick = { onSearch(query.value) }) { Text(AppSettings.label("dest_search"), color = Accent) }
        TextButton(onClick = { goTo(Step.MAP_PICK) }) { Text(AppSettings.label("dest_map_pick"), color = Accent) }
        TextButton(onClick = { goTo(Step.CONTACTS) }) { Text(AppSettings.label("dest_contacts"), color = Accent) }
    }
    val favouriteKey = InputStepFavoriteKeyAdapter(recentKey, favourites)
    val otherKey = InputStepRecentKeyAdapter(recentKey, others)
    // Takes the space left under the field and buttons.
    LazyColumn(Modifier.weight(1f)) {
        // A section title appears only when its list has rows.
        if (favourites.isNotEmpty()) item { SectionTitle("dest_favorites") }
        // The key lambda asserts non-null, so every row needs a key.
        items(favourites.size, { favouriteKey(it)!! }, InputStepFavoriteContentTypeAdapter(InputStepNullContentType, favourites)) {
            // Favourite rows get renameTarget and can open the rename dialog.
            InputStepRecentRowItem(favourites, onPick, renameTarget, listVersion)(this, it)
        }
        if (others.isNotEmpty()) item { SectionTitle("dest_recents") }
        items(others.size, { otherKey(it)!! }, InputStepRecentContentTypeAdapter(InputStepNullContentType, others)) {
            // Other recent rows get no renameTarget, so they can't open the rename dialog.
            InputStepRecentRowItemPlain(others, onPick, listVersion)(this, it)
        }
    }
}

@Composable
private fun SectionTitle(key: String) {
    Text(AppSettings.label(key), Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = Accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
}

/** A recent or favourite place: a tap picks it; rename (where [canRename]), favourite and remove act on the stored list. */
@Composable
fun RecentRow(r: RecentDestination, canRename: Boolean, onPick: ValueCallback, onRename: () -> Unit, onToggleFavorite: () -> Unit, onRemove: () -> Unit) {
    // The whole row picks the place. The icon buttons inside handle their own taps, so pressing
    // one doesn't also pick.
    Row(Modifier.fillMaxWidth().clickable { onPick(r) }.padding(start = 16.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(if (r.isFavorite) Icons.Filled.Star else Icons.Filled.History, null, Modifier.size(20.dp), tint = TextMuted)
        // weight(1f) gives the label the space the icons leave, cut at two lines.
        Text(r.label, Modifier.weight(1f).padding(horizontal = 12.dp), color = TextPrimary, fontSize = 14.sp, maxLines = 2)
        if (canRename) IconButton(onClick = onRename) { Icon(Icons.Filled.Edit, AppSettings.label("dest_rename"), tint = TextMuted) }
        IconButton(onClick = onToggleFavorite) {
            Icon(if (r.isFavorite) Icons.Filled.Star else Icons.Filled.StarBorder, AppSettings.label("dest_favorite"), tint = Accent)
        }
        IconButton(onClick = onRemove) { Icon(Icons.Filled.Delete, AppSettings.label("dest_remove"), tint = TextMuted) }
    }
}

/** Opens the rename dialog for [r]. */
class RecentRenameAction(private val r: RecentDestination, private val renameTarget: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        // The screen's rename dialog opens as soon as this state is set.
        renameTarget.value = r
    }
}

/** Flips [r]'s favourite flag; the new list version reloads the lists. */
class RecentToggleFavoriteAction(private val r: RecentDestination, private val listVersion: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        // After the reload the place moves between the favourites and recents sections.
        AppSettings.toggleFavoriteDestination(r.lat, r.lon)
        listVersion.value++
    }
}

/** Removes [r] from the stored list; the new list version reloads the lists. */
class RecentRemoveAction(private val r: RecentDestination, private val listVersion: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        AppSettings.removeRecentDestination(r.lat, r.lon)
        // Any change of listVersion, up or down, gives the lists a new key and reloads them.
        listVersion.value--
    }
}

/** The rename of the rows that can't be renamed. */
object InputStepNoOpAction : () -> Unit {
    override fun invoke() {}
}

/**
 * The icon shown on the confirm step.
 */
fun locationIcon(): ImageVector = Icons.Filled.Place

@Composable
private fun ColumnScope.ResultsStep(matches: List<Any>, onPick: ValueCallback) {
    // The empty text sits above an empty LazyColumn, which is still composed.
    if (matches.isEmpty()) Text(AppSettings.label("dest_no_results"), Modifier.padding(16.dp), color = TextMuted)
    val key = ResultsStepKeyAdapter(matchKey, matches)
    LazyColumn(Modifier.weight(1f)) {
        items(matches.size, { key(it)!! }, ResultsStepContentTypeAdapter(ResultsStepNullContentType, matches)) {
            ResultsStepMatchItem(matches, onPick)(this, it)
        }
    }
}

@Composable
private fun ConfirmStep(match: Match, onConfirm: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Icon(locationIcon(), null, Modifier.size(48.dp), tint = Accent)
        Text(match.displayName, color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        // Five decimals is about a metre, enough to tell nearby matches apart.
        Text("%.5f, %.5f".format(match.lat, match.lon), color = TextMuted, fontSize = 13.sp)
        Button(onClick = onConfirm, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = Accent)) {
            Text(AppSettings.label("dest_go"))
        }
    }
}

/** The contacts' postal addresses; a tap searches the address. Without the contacts permission, it is asked for. */
@Composable
private fun ColumnScope.ContactsStep(onAddress: (String) -> Unit) {
    val context = LocalContext.current
    // Read once, when the step first composes. Later changes come only through the launcher's
    // result.
    val granted = remember {
        mutableStateOf(context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
    }
    val askContacts = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted.value = it }
    // Asks once each time the step is entered, and only when the permission is missing.
    LaunchedEffect(Unit) { if (!granted.value) askContacts.launch(Manifest.permission.READ_CONTACTS) }
    // Queries the contacts again when granted flips. The query runs during composition, on the
    // main thread.
    val contacts = remember(granted.value) { if (granted.value) contactAddresses(context) else emptyList() }
    // Also shown while the permission is being asked for or after it is refused.
    if (contacts.isEmpty()) Text(AppSettings.label("dest_no_contacts"), Modifier.padding(16.dp), color = TextMuted)
    LazyColumn(Modifier.weight(1f)) {
        items(contacts) { (name, address) ->
            Column(Modifier.fillMaxWidth().clickable { onAddress(address) }.padding(horizontal = 16.dp, vertical = 10.dp)) {
                Text(name, color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                Text(address, color = TextMuted, fontSize = 12.sp)
            }
        }
    }
}

/**
 * Any exception, such as a refused permission, yields an empty list, as does a null cursor. Rows
 * are ordered by display name, a null name becomes "", newlines in an address become spaces for a
 * one-line query, and blank addresses are dropped.
 */
private fun contactAddresses(context: Context): List<Pair<String, String>> = runCatching {
    context.contentResolver.query(
        StructuredPostal.CONTENT_URI, arrayOf(StructuredPostal.DISPLAY_NAME, StructuredPostal.FORMATTED_ADDRESS), null, null,
        StructuredPostal.DISPLAY_NAME,
    )?.use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0).orEmpty() to c.getString(1).orEmpty().replace('\n', ' ') else null }
            .filter { it.second.isNotBlank() }.toList()
    }
}.getOrNull().orEmpty()

/** A map centred on [start]; its centre, marked in the middle, is the point picked as the map moves. */
@Composable
private fun ColumnScope.MapPickStep(start: Pair<Double, Double>, onUse: (Double, Double) -> Unit) {
    // Start from the map's initial centre and change as MapPickStepListener reports the map
    // moving.
    val pickedLat = remember { mutableStateOf(start.first) }
    val pickedLon = remember { mutableStateOf(start.second) }
    Box(Modifier.fillMaxWidth().weight(1f)) {
        // The factory runs once; later recompositions don't rebuild or re-centre the map.
        AndroidView(
            factory = { ctx ->
                org.osmdroid.config.Configuration.getInstance().load(ctx, ctx.getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
                org.osmdroid.config.Configuration.getInstance().userAgentValue = Telemetry.userAgent()
                MapView(ctx).apply {
                    layoutParams = android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                    setTileSource(JylTileSource.resolve())
                    setMultiTouchControls(true)
                    // The zoom buttons are hidden; pinch zoom comes from the multi-touch controls
                    // above.
                    zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
                    controller.setZoom(16.0)
                    controller.setCenter(GeoPoint(start.first, start.second))
                    addMapListener(MapPickStepListener(this, pickedLat, pickedLon))
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
        // A 12 dp dot drawn over the map's centre marks the point that will be used.
        Box(Modifier.align(Alignment.Center).size(12.dp).background(Accent, CircleShape))
    }
    Text(
        "lat %.6f · lon %.6f".format(pickedLat.value, pickedLon.value),
        Modifier.padding(horizontal = 16.dp, vertical = 4.dp), color = TextMuted, fontSize = 12.sp,
    )
    // Passes the last coordinates the listener reported.
    Button(
        onClick = { onUse(pickedLat.value, pickedLon.value) }, Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Accent),
    ) { Text(AppSettings.label("dest_use_point")) }
}

/**
 * Writes the latitude of a map pick's state.
 */
fun setPickedLat(state: MutableState<Double>, v: Double) {
    state.value = v
}

/**
 * Writes the longitude of a map pick's state.
 */
fun setPickedLon(state: MutableState<Double>, v: Double) {
    state.value = v
}

/** The system's last GPS position, or null (none yet, or no permission). */
@SuppressLint("MissingPermission")
private fun lastKnownPosition(context: Context): Pair<Double, Double>? = runCatching {
    // A refused permission throws and is caught, giving null. A missing LocationManager or no GPS
    // location yet also gives null. Only the GPS provider is asked.
    context.getSystemService(LocationManager::class.java)?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
}.getOrNull()?.let { it.latitude to it.longitude }

/** Where the map starts when no position is known yet. */
private const val PARIS_LAT = 48.8566
private const val PARIS_LON = 2.3522
