package com.eltatec.app.data

import android.content.Context
import android.location.Geocoder
import android.util.Log
import com.eltatec.app.audio.AlertSoundManager
import com.eltatec.app.data.community.ChargingStationRefresher
import com.eltatec.app.data.community.CommunityRepository
import com.eltatec.app.data.community.CommunitySync
import com.eltatec.app.data.community.FuelPriceRefresher
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.engine.EngineHolder
import com.eltatec.app.widget.LastTripWidgetProvider
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Lance les collecteurs GPS / engines / boucles périodiques de la conduite et
 * renvoie les références nécessaires pour les arrêter.
 */
fun setupDriverAid(
    context: Context,
    scope: CoroutineScope,
    eltaTecManager: EltaTecManager
): DriverAidSetup {

    val soundManager = AlertSoundManager().also {
        it.attachContext(context)
    }
    eltaTecManager.attachSoundManager(soundManager)
    eltaTecManager.attachContext(context)
    // Each setup call replaces the global callbacks, so only the latest eltaTecManager and
    // provider react to settings changes.
    AppSettings.onAlertToggleChanged = { eltaTecManager.resetAlertSuppression() }

    val provider = GpsSpeedProvider(context.applicationContext).also { it.start() }
    AppSettings.onEcoModeChanged = { provider.restart() }

    TurnByTurnEngine.start(soundManager)

    OsrmRouter.restoreFromDisk()
    val roadCtxProvider = RoadContextProvider(context.applicationContext)
    val weatherProvider = WeatherProvider()

    val tripDb = TripDatabase.get(context)
    val achievements = AchievementManager(context.applicationContext)
    // Geocoder construction can throw; the recorder then gets null and must work without reverse
    // geocoding.
    val geocoder = runCatching { Geocoder(context.applicationContext, Locale.getDefault()) }.getOrNull()
    val tripRecorder = TripRecorder(tripDb, geocoder, achievements).also {
        TripRecorderHolder.instance = it
    }
    CommunityRepository
        .get(context.applicationContext)
        .onContribution = { res -> achievements.checkAfterCommunityReport(res) }

    val autoRecordEnabled = AppSettings.recordTrips
    val resumedTrip = if (autoRecordEnabled) tripDb.findUnfinishedTrip() else null
    // Trajet non terminé depuis plus de 24 h : on le clôture en arrière-plan au lieu de le reprendre.
    val effectiveResumedTrip = if (resumedTrip != null &&
            System.currentTimeMillis() - resumedTrip.startTime > 24 * 60 * 60 * 1000L) {
        // Points are read before the launch, so the background finalize works on a snapshot taken
        // at setup time.
        val pts = tripDb.getPoints(resumedTrip.id)
        scope.launch {
            tripRecorder.finalizeUnfinished(resumedTrip, pts)
        }
        // An expired trip is never handed back for resumption.
        null
    } else {
        resumedTrip
    }
    if (effectiveResumedTrip != null) {
        // Intake stays suspended while a resumable trip exists; the caller holds that trip in the
        // returned setup.
        tripRecorder.suspendIntake = true
    }

    val jobs = mutableListOf<Job>()

    jobs += scope.launch(Dispatchers.Main) {
        provider.speedKmh.collect(SpeedCollector(eltaTecManager, achievements))
    }
    jobs += scope.launch(Dispatchers.Main) {
        provider.fix.collect(PositionCollector(eltaTecManager))
    }
    jobs += scope.launch(Dispatchers.Main) {
        provider.fix.collect(AltitudeCollector(eltaTecManager))
    }
    jobs += scope.launch(Dispatchers.Main) {
        // The heading has no collector; the alerts of a fix reach the engine through RoadContextCollector.
        provider.fix.collect { fix -> fix?.bearingDeg?.let { eltaTecManager.updateBearing(it) } }
    }
    jobs += scope.launch(Dispatchers.Main) {
        provider.fix.collect { fix -> eltaTecManager.updateNavigation(fix) }
    }
    jobs += scope.launch(Dispatchers.Main) {
        provider.fix.collect { fix -> if (fix != null) roadCtxProvider.onFix(fix.lat, fix.lon, fix.speedKmh, fix.bearingDeg) }
    }
    jobs += scope.launch(Dispatchers.Main) {
        provider.fix.collect { fix -> soundManager.onFix(fix) }
    }

    val sportStats = SportStatsAccumulator()
    SportStatsHolder.reset()
    jobs += scope.launch(Dispatchers.Main) {
        provider.fix.collect(SportStatsCollector(sportStats, tripRecorder, context))
    }

    jobs += scope.launch(Dispatchers.Main) {
        roadCtxProvider.context.collect(RoadContextCollector(roadCtxProvider, eltaTecManager))
    }
    jobs += scope.launch(Dispatchers.Main) {
        roadCtxProvider.nearby.collect(NearbyPoisCollector(eltaTecManager))
    }

    jobs += scope.launch(Dispatchers.Main) {
        // Les requêtes météo tournent dans le scope de cette collecte.
        provider.fix.collect(WeatherFetchCollector(this, weatherProvider))
    }
    jobs += scope.launch(Dispatchers.Main) {
        weatherProvider.weather.collect(WeatherStateCollector(eltaTecManager, roadCtxProvider))
    }
    jobs += scope.launch(Dispatchers.Main) {
        tripRecorder.currentTripKm.collect(TripDistanceCollector(eltaTecManager))
    }

    val tollDetector = TollDetector()
    // The toll total restarts at zero for every trip.
    tripRecorder.onTripStarted = { tollDetector.reset() }
    tripRecorder.onTripEnded = {
        // The detector's total is the toll of the trip that just ended, the latest one.
        tollDetector.preciseTotalEur.value?.let { eur -> tripDb.latestTripId()?.let { tripDb.setTripTollCost(it, eur) } }
        runCatching { LastTripWidgetProvider.refresh(context.applicationContext) }
    }

    jobs += scope.launch(Dispatchers.Main) {
        provider.fix.collect(TollCheckCollector(roadCtxProvider, tollDetector))
    }
    jobs += scope.launch(Dispatchers.Main) {
        // Each toll collector reads the other flow's current value, so the engine always gets a
        // matching total and count.
        tollDetector.preciseTotalEur.collect(TollCostCollector(eltaTecManager, tollDetector))
    }
    jobs += scope.launch(Dispatchers.Main) {
        tollDetector.matchedSegmentCount.collect(SegmentCountCollector(eltaTecManager, tollDetector))
    }
    // The station approached last, so that its proximity alert sounds once.
    val prevTollGareName = Ref.ObjectRef<String?>()
    jobs += scope.launch(Dispatchers.Main) {
        provider.fix.collect(TollAheadCollector(eltaTecManager, prevTollGareName))
    }

    val repository = CommunityRepository.get(context)
    val sync = CommunitySync(repository)
    // Synchronisation communautaire toutes les 2 minutes autour de la dernière position.
    jobs += scope.launch(Dispatchers.IO) {
        while (isActive) {
            // The delay comes first, so the first sync runs two minutes after start, not
            // immediately.
            delay(2 * 60_000L)
            val fix = provider.fix.value
            if (fix != null) {
                runCatching { sync.runOnceAround(fix.lat, fix.lon) }
                    .onFailure { Log.w("CommunitySync", "tick failed: ${it.message}") }
            }
        }
    }

    val refresher = FuelPriceRefresher.get(context)
    jobs += scope.launch(Dispatchers.IO) {
        // Runs once per session, 30 s after start.
        delay(30_000L)
        runCatching { refresher.refreshNow() }
            .onSuccess { Log.i("FuelPriceRefresher", "session refresh: $it") }
            .onFailure { Log.w("FuelPriceRefresher", "refresh failed: ${it.message}") }
    }

    val stationRefresher = ChargingStationRefresher.get(context)
    jobs += scope.launch(Dispatchers.IO) {
        delay(60_000L)
        // After the 60 s delay, polls every 2 s for up to another 60 s; with no fix by then, about
        // 2 minutes after start, the refresh is skipped for this session.
        var fix = provider.fix.value
        if (fix == null) {
            // Attend une position pendant au plus une minute.
            val deadline = System.currentTimeMillis() + 60_000L
            while (fix == null && System.currentTimeMillis() < deadline) {
                delay(2_000L)
                fix = provider.fix.value
            }
        }
        val found = fix ?: return@launch
        runCatching { stationRefresher.refreshAround(found.lat, found.lon) }
            .onSuccess { Log.i("ChargingStationRefresher", "session refresh: $it") }
            .onFailure { Log.w("ChargingStationRefresher", "refresh failed: ${it.message}") }
    }

    // Purge des données communautaires au démarrage puis toutes les 6 heures.
    jobs += scope.launch(Dispatchers.IO) {
        // Failures are swallowed so one failed purge does not stop the 6 h loop; 24 * 60 * 60 *
        // 1000 = 86,400,000 ms.
        runCatching { repository.purgeExpired() }
        runCatching { repository.purgeStaleTiles(24 * 60 * 60 * 1000L) }
        while (isActive) {
            delay(6 * 60 * 60 * 1000L)
            runCatching { repository.purgeExpired() }
            runCatching { repository.purgeStaleTiles(24 * 60 * 60 * 1000L) }
        }
    }

    jobs += scope.launch(Dispatchers.IO) {
        // The recorder runs on IO and pairs each fix with the road context and weather values
        // current when it arrives; this is its only feed.
        provider.fix.collect(TripRecordingCollector(roadCtxProvider, weatherProvider, tripRecorder))
    }

    // Every launched collector and loop is in jobs so the caller can cancel them.
    return DriverAidSetup(
        provider,
        roadCtxProvider,
        weatherProvider,
        soundManager,
        tripDb,
        tripRecorder,
        achievements,
        effectiveResumedTrip,
        tollDetector,
        eltaTecManager,
        jobs
    ).also { EngineHolder.driverAidOrNull = it }
}

/**
 * The running driving pipeline that setupDriverAid hands back: its pieces, the unfinished trip it offers
 * ([pendingTrip], null when there is none to settle), and the [jobs] that [stop] cancels.
 */
data class DriverAidSetup(
    val gps: GpsSpeedProvider,
    val road: RoadContextProvider,
    val weather: WeatherProvider,
    val soundManager: AlertSoundManager,
    val tripDb: TripDatabase,
    val tripRecorder: TripRecorder,
    val achievements: AchievementManager,
    val pendingTrip: Trip?,
    val tollDetector: TollDetector,
    val engine: EltaTecManager,
    val jobs: List<Job>,
) {
    /** Ends the pipeline: the collectors and loops, the GPS updates and the road data's work. */
    fun stop() {
        jobs.forEach { it.cancel() }
        gps.stop()
        road.shutdown()
        if (EngineHolder.driverAidOrNull === this) EngineHolder.driverAidOrNull = null
    }
}
