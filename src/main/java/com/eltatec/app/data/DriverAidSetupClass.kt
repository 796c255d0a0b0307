package com.eltatec.app.data

import com.eltatec.app.audio.AlertSoundManager
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.engine.EngineHolder
import kotlinx.coroutines.Job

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
