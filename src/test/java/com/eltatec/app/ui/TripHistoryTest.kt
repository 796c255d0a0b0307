/*
 * Robolectric tests that launch the app through AppHost, put trips straight into the trip
 * database, and then work the trip history and the dashboard's trip buttons by tapping Compose
 * semantics nodes. Trips written this way, and whatever a tap saves or deletes, reach the screen
 * only after IO coroutines finish. So each check after an action goes through awaitTrue, which
 * settles the main looper between short sleeps. The icon buttons have no text to tap, so
 * headerButtons and rowButtons find them by where they sit: on the title's row, or inside one
 * trip's row, ordered left to right. Every test sets host first, since db and all the helpers read
 * it, and the recorder holder is reset after each test.
 */
package com.eltatec.app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.eltatec.app.AppHost
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Trip
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripRecorderHolder
import com.eltatec.app.data.TripState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.time.LocalDate
import java.time.ZoneId

/** The trip history and the dashboard's trip controls, as MainActivity shows them. */
@RunWith(RobolectricTestRunner::class)
class TripHistoryTest {
    private lateinit var host: AppHost
    /**
     * A getter, so each use asks TripDatabase for the database of the current host's activity.
     * Using it before host is set throws, because host is lateinit.
     */
    private val db get() = TripDatabase.get(host.activity)

    /**
     * Local midnight of the day, in epoch milliseconds. Adding 3_600_000 puts a trip at 01:00
     * local time, which is the Start that the CSV test expects.
     */
    private fun dayStart(day: LocalDate) = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * Every trip lasts 1_800_000 ms (30 minutes), averages twice its distance in km/h and tops out
     * at 90; a 5 km trip averages 10. The tests use the value insertTrip returns as the trip's id.
     */
    private fun addTrip(start: Long, km: Float, business: Boolean = false, client: String? = null, vehicle: String = "CAR") =
        db.tripDao().insertTrip(Trip(startTime = start, endTime = start + 1_800_000L, distanceKm = km, avgSpeedKmh = km * 2,
            maxSpeedKmh = 90f, isBusiness = business, clientName = client, vehicleType = vehicle))

    /** Runs the main looper until what the IO coroutines do shows. */
    private fun awaitTrue(what: String, cond: () -> Boolean) {
        // At most 250 rounds of a 20 ms sleep and a settle, so about five seconds of waiting in
        // all. The condition is checked before the first sleep, so one that already holds returns
        // at once.
        repeat(250) {
            if (cond()) return
            Thread.sleep(20)
            host.settle()
        }
        throw AssertionError("never: $what; on screen: ${host.texts()}")
    }

    /**
     * The node's Text values as plain strings. A node without that property gives an empty list,
     * so it never matches a text.
     */
    private fun SemanticsNode.texts() = config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text).orEmpty().map { it.text }

    /** The icon buttons on the title's row, left to right, after the back arrow. */
    private fun headerButtons(): List<SemanticsNode> {
        // Throws if no node shows Trip history. A clickable node counts as on the row when the
        // vertical centre of its bounds lies between the title's top and bottom. drop(1) removes
        // the leftmost one, the back arrow.
        val title = host.nodes().first { "Trip history" in it.texts() }.boundsInRoot
        return host.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.center.y in title.top..title.bottom }
            .sortedBy { it.boundsInRoot.left }.drop(1)
    }

    private fun openHistory() {
        host.tap("More actions")
        host.tap("Trip history")
    }

    @After
    fun clearHolder() {
        // TripRecorderHolder.instance lives outside the activity and outlasts the test, so it is
        // cleared after each one. businessToggleMarksAndClearsTheCurrentTrip reads the recorder
        // that its own launch put there.
        TripRecorderHolder.instance = null
    }

    /** The row of the trip whose stats start with [stats]. */
    private fun row(stats: String) = host.nodes().first { n -> n.config.getOrNull(SemanticsActions.OnLongClick) != null && n.texts().any { it.startsWith(stats) } }

    /** The unnamed buttons of that row (share, delete), left to right. */
    private fun rowButtons(stats: String): List<SemanticsNode> {
        // The row is the long-clickable node whose text starts with the stats. Its buttons are the
        // nodes that have a click but no long click and whose centre lies inside the row, which
        // leaves out the row node itself.
        val bounds = row(stats).boundsInRoot
        return host.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsActions.OnLongClick) == null }
            .filter { bounds.contains(it.boundsInRoot.center) }.sortedBy { it.boundsInRoot.left }
    }

    private fun openDay(trips: Int) {
        openHistory()
        // The trips were inserted from the test thread, so the day card shows only once the
        // history has read them. Its text is the count followed by trips, with no singular form:
        // the delete test waits for 1 trips.
        awaitTrue("the day card") { host.texts().contains("$trips trips") }
        host.tap("$trips trips")
    }

    @Test
    fun deleteSelectedOneAndAll() {
        host = AppHost.launch()
        val today = dayStart(LocalDate.now())
        // Four trips an hour apart, from 01:00 to 04:00, told apart by their distance. Only the id
        // of the 1.5 km trip is kept, because it is the one checked to survive.
        val kept = addTrip(today + 3_600_000L, 1.5f)
        addTrip(today + 7_200_000L, 2.5f)
        addTrip(today + 10_800_000L, 3.5f)
        addTrip(today + 14_400_000L, 4.5f)
        openDay(4)
        // Long-clicks two rows by invoking their semantics action directly, which selects them.
        // The header then shows the selection count, 2.
        for (km in listOf("2.5", "3.5")) row("$km km").config[SemanticsActions.OnLongClick].action!!.invoke()
        host.settle()
        assertTrue(host.texts().contains("2"))
        // With trips selected, the first header button deletes the selection after a confirmation
        // dialog.
        host.tapAt(headerButtons().first().boundsInRoot.center)
        host.tap("Delete the selected trips?")
        host.tap("Delete")
        awaitTrue("two trips left") { host.texts().contains("2 trips") }

        // The rightmost button of the 4.5 km row is its delete button.
        host.tapAt(rowButtons("4.5 km").last().boundsInRoot.center)
        host.tap("Delete this trip?")
        host.tap("Delete")
        awaitTrue("one trip left") { host.texts().contains("1 trips") }
        // Only the 1.5 km trip is left in the database: it was never selected or deleted.
        assertEquals(listOf(kept), db.tripDao().getAllTrips().map { it.id })

        // The last header button deletes every trip after a confirmation.
        host.tapAt(headerButtons().last().boundsInRoot.center)
        assertTrue(host.texts().contains("Delete all trips?"))
        host.tap("Delete")
        awaitTrue("no trips") { host.texts().contains("No trips recorded yet") }
        assertTrue(db.tripDao().getAllTrips().isEmpty())
    }

    @Test
    fun healthConnectShareOfAWalkSaysItIsNotAvailableHere() {
        host = AppHost.launch()
        val today = dayStart(LocalDate.now())
        // A 3 km walk (vehicle PEDESTRIAN) and an 8 km trip with the default CAR, on the same day.
        addTrip(today + 3_600_000L, 3f, vehicle = "PEDESTRIAN")
        addTrip(today + 7_200_000L, 8f)
        openDay(2)
        // Only the walk has a share button besides its delete button.
        assertEquals(1, rowButtons("8.0 km").size)
        // The walk's first button is its share button. Here the share only shows a toast saying
        // Health Connect is unavailable.
        host.tapAt(rowButtons("3.0 km").first().boundsInRoot.center)
        assertEquals("Health Connect is not available on this device", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun businessCsvHoldsTheRangesBusinessTripsWithTheirClients() {
        host = AppHost.launch()
        // Set after launch but before the history opens.
        AppSettings.businessModeEnabled = true
        val month = LocalDate.now().withDayOfMonth(1)
        // Three trips fall in this month: a 12.345 km business trip for a client whose name holds
        // a comma and quotes, a 5 km business trip without a client, and a private 7 km trip. A
        // fourth, business trip falls last month. Only the first two may appear in the export.
        addTrip(dayStart(month) + 3_600_000L, 12.345f, business = true, client = "ACME, \"Lyon\"")
        addTrip(dayStart(month) + 7_200_000L, 5f, business = true)
        addTrip(dayStart(month) + 10_800_000L, 7f)
        addTrip(dayStart(month.minusMonths(1)) + 3_600_000L, 9f, business = true, client = "Old")
        openHistory()
        // Filter, export, delete all: the export is the middle one.
        host.tapAt(headerButtons()[1].boundsInRoot.center)
        host.tap("This month")
        host.tap("Export")
        // Export launches a create-document request, and Robolectric records its intent instead of
        // starting a picker.
        val started = shadowOf(host.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, started.intent.action)
        val end = month.plusMonths(1).minusDays(1)
        // The suggested name joins the month's first and last day as yyyyMMdd, with the dashes of
        // LocalDate's ISO form removed.
        val name = "eltatec_business_%s_%s.csv".format(month.toString().replace("-", ""), end.toString().replace("-", ""))
        assertEquals(name, started.intent.getStringExtra(Intent.EXTRA_TITLE))
        val uri = Uri.parse("content://documents/$name")
        val csv = ByteArrayOutputStream()
        // Anything written to this Uri goes into csv, in memory.
        shadowOf(host.activity.contentResolver).registerOutputStream(uri, csv)
        // Hands the chosen document back to the activity as if the picker had finished. The
        // activity passes it to the launcher's callback, which starts the write.
        shadowOf(host.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Three newlines: one each for the header and the two business rows.
        awaitTrue("the CSV is written") { csv.toString(Charsets.UTF_8).count { it == '\n' } == 3 }
        // The file begins with a byte order mark, U+FEFF, which is removed before the lines are
        // compared.
        val lines = csv.toString(Charsets.UTF_8).removePrefix("\uFEFF").lines()
        assertEquals("Date,Start,End,Duration(min),Distance(km),AvgSpeed(km/h),MaxSpeed(km/h),TollCost,Client,StartAddress,EndAddress", lines[0])
        // 12.345 km prints as 12.35, and its 24.69 km/h average prints as 24. Toll and addresses
        // are empty. The client is quoted with its inner quotes doubled, so its comma stays inside
        // the field.
        assertEquals("$month,01:00,01:30,30,12.35,24,90,,\"ACME, \"\"Lyon\"\"\",,", lines[1])
        // A business trip without a client leaves the Client field empty. Neither the private trip
        // nor last month's trip shows up.
        assertEquals("$month,02:00,02:30,30,5.00,10,90,,,,", lines[2])

        // A document that cannot be written is reported.
        host.tapAt(headerButtons()[1].boundsInRoot.center)
        host.tap("Export")
        val again = shadowOf(host.activity).nextStartedActivityForResult
        val broken = Uri.parse("content://documents/broken.csv")
        // Every write to this stream throws IOException, so the export fails on its first byte.
        shadowOf(host.activity.contentResolver).registerOutputStream(broken, object : OutputStream() {
            override fun write(b: Int) = throw IOException("no space left")
        })
        shadowOf(host.activity).receiveResult(again.intent, Activity.RESULT_OK, Intent().setData(broken))
        // The failure reaches the user as a toast, which is polled until it appears.
        awaitTrue("the failure shown") { ShadowToast.getTextOfLatestToast() == "The business trips could not be exported" }
    }

    @Test
    fun businessToggleMarksAndClearsTheCurrentTrip() {
        // Set before launch, unlike in the CSV test, so business mode is already on when the
        // dashboard first shows.
        AppSettings.businessModeEnabled = true
        host = AppHost.launch()
        // The recorder that setupDriverAid made, before the dashboard showed.
        val rec = TripRecorderHolder.instance!!
        // A plain start and stop makes one finished, private trip.
        host.tap("Start trip")
        awaitTrue("recording") { host.texts().contains("Stop trip") }
        host.tap("Stop trip")
        awaitTrue("stopped") { host.texts().contains("Start trip") }
        val privateTrip = db.tripDao().getAllTrips().single()
        assertFalse(privateTrip.isBusiness)
        assertTrue(privateTrip.endTime != null)

        // Starts a trip through Business trip and Activate, then waits until it records and the
        // database holds trips+1 rows. It then taps Business trip again to open the client dialog.
        // The first entry of getAllTrips is taken to be that new trip.
        fun businessTrip(trips: Int): Trip {
            host.tap("Business trip")
            host.tap("Activate")
            awaitTrue("a new trip") { rec.tripState.value == TripState.RECORDING && db.tripDao().getAllTrips().size == trips + 1 }
            host.tap("Business trip")
            awaitTrue("the client dialog") { host.texts().contains("Client of this business trip") }
            // Unmarked until its client is named.
            return db.tripDao().getAllTrips().first().also { assertFalse(it.isBusiness) }
        }
        val first = businessTrip(1)
        // Opening the client dialog has stopped the recording.
        assertEquals(TripState.IDLE, rec.tripState.value)
        host.type("ACME")
        host.tap("Save")
        // Saving the client marks the same trip as business and names it, and ACME becomes the
        // first of the known clients.
        awaitTrue("the client is saved") { db.tripDao().getAllTrips().first().let { it.isBusiness && it.clientName == "ACME" } }
        assertEquals(first.id, db.tripDao().getAllTrips().first().id)
        assertEquals("ACME", AppSettings.knownClients.first())

        val second = businessTrip(2)
        // Declining leaves the second trip unmarked but still in the database, so there are three
        // trips in all: the private one, ACME's and this one.
        host.tap("Not a business trip")
        awaitTrue("the mark is cleared") { !db.tripDao().getAllTrips().first { it.id == second.id }.isBusiness }
        assertEquals(3, db.tripDao().getAllTrips().size)
    }
}
