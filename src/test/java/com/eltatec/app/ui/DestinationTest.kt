/*
 * Opens the destination search from the drawer and follows it through a local geocoder and router:
 * search, contacts, recent places, a point picked on the map and turn-by-turn announcements. The
 * server URLs go into system properties before the host launches. AppSettings and OsrmRouter keep
 * the active destination and its steps across the process, so the After hook clears them. await
 * polls while settling, because geocoding and routing finish off the main thread.
 */
package com.eltatec.app.ui

import android.Manifest
import android.provider.ContactsContract
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import com.eltatec.app.AppHost
import com.eltatec.app.audio.AlertSoundManager
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.GpsSpeedProvider
import com.eltatec.app.data.NominatimGeocoder
import com.eltatec.app.data.OsrmRouter
import com.eltatec.app.data.TurnByTurnEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import standin.ContactsStandIn
import standin.NominatimStandIn
import standin.OsrmStandIn

/** The destination search as the drawer's "Navigate to…" opens it, with the geocoder and router stand-ins. */
@RunWith(RobolectricTestRunner::class)
class DestinationTest {
    /**
     * Both servers start as the class is constructed, before init reads their URLs.
     */
    private val servers = listOf(NominatimStandIn().start(), OsrmStandIn().start())
    private val host: AppHost

    /**
     * The properties are set before AppHost.launch, so anything the app builds at start already
     * points at these servers.
     */
    init {
        System.setProperty(NominatimGeocoder.URL_PROPERTY, servers[0].url + "/search")
        System.setProperty(OsrmRouter.URL_PROPERTY, servers[1].url + "/route/v1")
        host = AppHost.launch()
    }

    @After
    fun stop() {
        servers.forEach { it.stop() }
        // Without this the destination and its route would carry into the next test through
        // AppSettings.
        AppSettings.clearActiveDestination()
    }

    private fun openSearch() {
        host.tap("More actions")
        host.tap("Navigate to…")
    }

    /** Settles until [done], for work that runs off the main thread. */
    private fun await(what: String, done: () -> Boolean) {
        // At most 50 tries 100 ms apart, about 5 s, before the error lists the texts on screen.
        repeat(50) {
            if (done()) return
            Thread.sleep(100)
            host.settle()
        }
        throw AssertionError("$what never came; on screen: ${host.texts()}")
    }

    /**
     * A fix at 30 km/h with an altitude of 35 m, heading 180, as the navigation tests feed it.
     */
    private fun fix(lat: Double, lon: Double) = GpsSpeedProvider.Fix(lat, lon, 30f, 35.0, 180f)

    @Test
    fun aSearchedPlacePickedAndConfirmedIsTheDestinationWithItsRouteUntilCleared() {
        host.gps(48.8733, 2.3285, 30f, 180f) // Boulevard Haussmann
        openSearch()
        host.type("rue des ecoles")
        host.tap("Search")
        val name = "Rue des Écoles, 5e Arrondissement, Paris, Île-de-France, France"
        await("the matches") { host.texts().contains(name) }
        host.tap(name)
        // Picking a match shows its coordinates with five decimals and waits for Go before setting
        // anything.
        assertTrue(host.texts().contains("48.84880, 2.34950"))
        host.tap("Go")
        // Both must hold: the route length alone comes before the steps are filled in.
        await("the route") { AppSettings.activeDestinationRouteKm != null && OsrmRouter.steps.length() > 0 }
        host.settle()
        assertEquals(listOf(48.8488, 2.3495), listOf(AppSettings.destinationLat, AppSettings.destinationLon))
        assertEquals(listOf(name), AppSettings.getRecentDestinations().map { it.label })
        // South along the meridian to the corner, then east: 4.3 km at 40 km/h.
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("→ $name", "4.3 km · 6 min", "Turn left · Rue des Écoles")))

        AppSettings.clearActiveDestination()
        host.settle()
        // Clearing the destination empties the route length, the steps, the stored steps JSON and
        // the next step together.
        assertEquals(listOf(null, 0, null, null), listOf(AppSettings.activeDestinationRouteKm, OsrmRouter.steps.length(),
            AppSettings.getActiveDestinationStepsJson(), TurnByTurnEngine.nextStep.value))
        assertFalse(host.texts().any { it.startsWith("→ ") })
    }

    @Test
    fun theContactsAreListedOnceTheirPermissionIsAllowedAndOneIsSearched() {
        // Registered before the search opens, so the contacts list queries this provider.
        Robolectric.setupContentProvider(ContactsStandIn::class.java, ContactsContract.AUTHORITY)
        openSearch()
        host.tap("Contacts")
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), shadowOf(host.activity).lastRequestedPermission.requestedPermissions.toList())
        // Before the permission is granted, the list shows its empty state.
        assertTrue(host.texts().contains("No contact with an address"))
        host.answerPermissions(grant = true)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Atelier Lenoir", "Claire Dubois", "Martin Transports")))
        assertFalse(host.texts().contains("No contact with an address"))
        host.tap("Claire Dubois")
        // Picking a contact searches its address, so the matches start with Rue de Rivoli.
        await("the matches") { host.texts().any { it.startsWith("Rue de Rivoli, ") } }
    }

    @Test
    fun theStepsAreAnnouncedAsTheFixesAdvanceAndRestoredFromDisk() {
        AppSettings.setActiveDestination(48.8488, 2.3495, "Rue des Écoles")
        // Clearing the steps and restoring them shows the route was saved to disk and comes back
        // as three steps.
        assertTrue(OsrmRouter.routeToActiveDestination(48.8733, 2.3285))
        OsrmRouter.clearSteps()
        OsrmRouter.restoreFromDisk()
        assertEquals(listOf("depart", "turn", "arrive"), (0 until OsrmRouter.steps.length()).map { OsrmRouter.steps.getJSONObject(it).getString("type") })
        TurnByTurnEngine.start(AlertSoundManager().also { it.attachContext(host.activity) })
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        val engine = host.activity.engine

        engine.updateNavigation(fix(48.8600, 2.3285))
        // At 48.8600 the corner at 48.8488 is 0.0112° south, about 1245 m, too far for speech.
        assertEquals(TurnByTurnEngine.NextStep("Turn left · Rue des Écoles", 1245), TurnByTurnEngine.nextStep.value)
        assertTrue(tts.spokenTextList.isEmpty())
        engine.updateNavigation(fix(48.8500, 2.3285))
        engine.updateNavigation(fix(48.8495, 2.3285))
        // Spoken once, at the 48.8500 fix, 0.0012° or about 133 m from the corner. The 48.8495 fix
        // adds nothing.
        assertEquals(listOf("In 133 m, Turn left · Rue des Écoles"), tts.spokenTextList)
        // Past the corner, the arrival is next; with the spoken directions off it only shows.
        AppSettings.navVoiceEnabled = false
        engine.updateNavigation(fix(48.8488, 2.3287))
        engine.updateNavigation(fix(48.8488, 2.3470))
        // Along latitude 48.8488, 0.0025° of longitude to 2.3495 is about 278 m × cos 48.85° ≈ 182
        // m.
        assertEquals(TurnByTurnEngine.NextStep("Arrive · Rue des Écoles", 182), TurnByTurnEngine.nextStep.value)
        assertEquals(1, tts.spokenTextList.size)
        engine.updateNavigation(fix(48.8488, 2.3495))
        // At the destination there is no next step left.
        assertNull(TurnByTurnEngine.nextStep.value)
    }

    @Test
    fun recentPlacesAreFavouritedRenamedAndRemoved() {
        AppSettings.addRecentDestination(45.7578, 4.832, "Lyon")
        AppSettings.addRecentDestination(46.2044, 6.1432, "Genève")
        openSearch()
        assertTrue(host.texts().containsAll(listOf("Recent", "Genève", "Lyon")))
        assertFalse(host.texts().contains("Rename"))
        host.tap("Favourite") // Lyon's, the oldest, shown last
        assertEquals(listOf(false, true), AppSettings.getRecentDestinations().map { it.isFavorite })
        assertTrue(host.texts().containsAll(listOf("Favourites", "Rename")))
        host.tap("Rename")
        // Typing appends to the label already in the field, so Lyon becomes "Lyon centre".
        host.type(" centre")
        host.tap("OK")
        assertEquals(listOf("Genève", "Lyon centre"), AppSettings.getRecentDestinations().map { it.label })
        host.tap("Remove") // Genève's, now under the favourites
        // After the removal only the favourite is left.
        assertEquals(listOf("Lyon centre"), AppSettings.getRecentDestinations().map { it.label })
        host.tap("Lyon centre")
        // Picking a recent place opens the same confirmation as a search match, with five-decimal
        // coordinates.
        assertTrue(host.texts().containsAll(listOf("Lyon centre", "45.75780, 4.83200", "Go")))
    }

    @Test
    fun aPointPickedOnTheMapIsConfirmed() {
        host.gps(48.8566, 2.3522, 0f, 0f)
        openSearch()
        host.tap("Pick on map")
        // Reads the centre point from its single "lat … · lon …" text.
        fun picked() = Regex("lat (\\S+) · lon (\\S+)").find(host.texts().single { it.startsWith("lat ") })!!.destructured
            .let { (lat, lon) -> lat.toDouble() to lon.toDouble() }
        val (startLat, startLon) = picked()
        // Compared to four decimals, since the shown value is the fix as the map centres on it.
        assertEquals(listOf(48.8566, 2.3522), listOf(startLat, startLon).map { "%.4f".format(it).toDouble() })
        // Dragging the map 100 px to the left and 100 px down, then holding still (no fling), brings a point to the
        // north-east into its centre.
        val from = Offset(host.scene.constraints.maxWidth / 2f, host.scene.constraints.maxHeight / 2f)
        // Moving the content left and down brings a point to the north-east into the centre, so
        // both coordinates grow.
        val to = from + Offset(-100f, 100f)
        host.scene.sendPointerEvent(PointerEventType.Press, from)
        for (i in 1..10) host.scene.sendPointerEvent(PointerEventType.Move, from + (to - from) * (i / 10f)).also { host.waitMs(20) }
        // Holding still for 500 ms before the last move and the release leaves no speed to fling
        // with.
        host.waitMs(500)
        host.scene.sendPointerEvent(PointerEventType.Move, to)
        host.scene.sendPointerEvent(PointerEventType.Release, to)
        host.settle()
        val (lat, lon) = picked()
        assertTrue("$lat, $lon", lat > startLat && lon > startLon)
        host.tap("Use this point")
        val confirmed = host.texts().first { it.matches(Regex("[0-9.]+, [0-9.]+")) }.split(", ").map { it.toDouble() }
        // A tolerance of 1e-5 matches the five decimals of the confirmed text.
        assertEquals(listOf(lat, lon).toString(), 0.0, maxOf(Math.abs(confirmed[0] - lat), Math.abs(confirmed[1] - lon)), 1e-5)
        assertTrue(host.texts().contains("Go"))
    }
}
