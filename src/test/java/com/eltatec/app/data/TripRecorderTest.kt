/*
 * Drives TripRecorder against the real TripDatabase and then through the history screen. Time
 * moves only through ShadowSystemClock, and because the data package is instrumented, the
 * recorder's clock readings follow it. Each recorder made here is also set as
 * TripRecorderHolder.instance, which is cleared after each test.
 */
package com.eltatec.app.data

import android.net.ConnectivityManager
import android.os.SystemClock
import com.eltatec.app.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The recorder as setupDriverAid makes it; the data package runs on Robolectric's clock. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.eltatec.app.data"])
class TripRecorderTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val db = TripDatabase.get(ctx)

    init {
        // Starts Robolectric's clock at the host's wall time, so recorded trip times begin from
        // now.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    private fun recorder() = TripRecorder(db, null, AchievementManager(ctx)).also { TripRecorderHolder.instance = it }

    private fun minutes(n: Long) = ShadowSystemClock.advanceBy(Duration.ofMinutes(n))

    /**
     * onFix suspends, hence runBlocking; the longitude is fixed, so each 0.01° step in latitude
     * adds about 1.11 km of trip distance.
     */
    private fun TripRecorder.fix(lat: Double, speed: Float, toll: Boolean = false, rain: Boolean = false) = runBlocking {
        onFix(lat = lat, lon = 4.85, speed = speed, isTollRoad = toll, country = "France", countryCode = "FR",
            tollOperator = null, isSnowing = false, isRaining = rain)
    }

    @After
    fun clearHolder() {
        TripRecorderHolder.instance = null
    }

    @Test
    fun recordedFixesMakeATripListedByTheHistory() {
        AppSettings.autoStartTripEnabled = true
        val rec = recorder()
        rec.fix(45.70, 3f)
        // At 3 km/h no trip starts, even with auto start on.
        assertEquals(TripState.IDLE, rec.tripState.value)
        // This time is read just before the fix that starts the trip; it equals the stored start
        // time because the clock doesn't move in between.
        val start = ShadowSystem.currentTimeMillis()
        rec.fix(45.70, 50f)
        minutes(1)
        rec.fix(45.71, 70f, toll = true)
        minutes(1)
        // The overload that takes a GpsSpeedProvider.Fix counts toward the same trip and carries
        // it to 45.72.
        runBlocking { rec.onFix(ctx, GpsSpeedProvider.Fix(45.72, 4.85, 60f, 200.0, 0f)) }
        assertEquals(2.22f, rec.currentTripKm.value, 0.01f)
        // Standing still ends the trip after five minutes, at the moment it stopped.
        minutes(1)
        rec.fix(45.72, 0f)
        val stopped = ShadowSystem.currentTimeMillis()
        minutes(5)
        rec.fix(45.72, 0f)
        assertEquals(TripState.IDLE, rec.tripState.value)
        val trip = db.tripDao().getAllTrips().single()
        assertEquals(start, trip.startTime)
        assertEquals(stopped, trip.endTime)
        assertEquals(2.22f, trip.distanceKm, 0.01f)
        // Only the 45.70→45.71 leg, which ends on the toll fix, counts as toll: 1.11 km.
        assertEquals(1.11f, trip.tollDistanceKm, 0.01f)
        assertEquals(70f, trip.maxSpeedKmh)
        // Three minutes pass from start to stop, so 2.22 / 0.05 h ≈ 44.4 km/h, which the history
        // shows as Avg 44.
        assertEquals(2.22f / (3 / 60f), trip.avgSpeedKmh, 0.2f)
        assertEquals("CAR", trip.vehicleType)
        assertEquals(5, db.getPoints(trip.id).size)

        val host = AppHost.launch()
        // No network here: the trip map's osmdroid view fetches no tiles.
        shadowOf(ctx.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        host.tap("More actions")
        host.tap("Trip history")
        // Polls up to 250 × 20 ms, about 5 s, for the history to load the trip, settling the UI on
        // each pass.
        repeat(250) { if ("1 trips" !in host.texts()) Thread.sleep(20).also { host.settle() } }
        host.tap("1 trips")
        host.tap("2.2 km · Avg 44 km/h")
        // The opened trip's heading ends with its distance and average, and it contains the " — "
        // separator.
        assertTrue(host.texts().toString(), host.texts().any { it.endsWith(" · 2.2 km · Avg 44 km/h") && " — " in it })
        host.back()
        assertTrue(host.texts().contains("Trip history"))
        // A second back leaves the history for the main screen.
        host.back()
        assertFalse(host.texts().contains("Trip history"))
        assertTrue(host.texts().contains("More actions"))
    }

    @Test
    fun unfinishedTripIsResumedFinalizedOrDiscarded() {
        fun leaveUnfinished(): Trip {
            val rec = recorder()
            runBlocking { rec.forceStartTrip() }
            rec.fix(45.70, 50f)
            minutes(2)
            rec.fix(45.71, 50f)
            // Thirty minutes pass with no fix, so the trip stays open in the database.
            minutes(30)
            // The app stops here; the next start finds the trip.
            return db.findUnfinishedTrip()!!
        }
        val resumed = leaveUnfinished()
        recorder().apply {
            suspendIntake = true
            fix(45.72, 50f)
            runBlocking { resumeUnfinished(resumed, db.getPoints(resumed.id)) }
            fix(45.72, 50f)
            // The total of 2.22 km is the 1.11 km of the restored points plus the 45.71→45.72 leg
            // after resume.
            assertEquals(2.22f, currentTripKm.value, 0.01f)
            runBlocking { forceEndTrip() }
        }
        assertNull(db.findUnfinishedTrip())

        val finalized = leaveUnfinished()
        val points = db.getPoints(finalized.id)
        runBlocking { recorder().finalizeUnfinished(finalized, points) }
        val ended = db.tripDao().getAllTrips().first { it.id == finalized.id }
        // Finalizing ends the trip at its last stored point, not at the current clock, so the
        // average is 1.11 km over 2 minutes, about 33 km/h.
        assertEquals(points.last().time, ended.endTime)
        assertEquals(1.11f / (2 / 60f), ended.avgSpeedKmh, 0.1f)

        val discarded = leaveUnfinished()
        runBlocking { recorder().discardUnfinished(discarded.id) }
        // The trips come newest first, the finalized one and then the resumed one; the discarded
        // trip is gone along with its points.
        assertEquals(listOf(finalized.id, resumed.id), db.tripDao().getAllTrips().map { it.id })
        assertTrue(db.getPoints(discarded.id).isEmpty())
    }
}
