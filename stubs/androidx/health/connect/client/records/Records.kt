// Stand-in for the Health Connect record types the app writes (see HealthConnect.kt): plain values.
package androidx.health.connect.client.records

import androidx.health.connect.client.units.Length
import java.time.Instant
import java.time.ZoneOffset

interface Record

/**
 * Accepts any times, where the library's record requires startTime before endTime.
 */
class ExerciseSessionRecord(
    val startTime: Instant,
    val startZoneOffset: ZoneOffset?,
    val endTime: Instant,
    val endZoneOffset: ZoneOffset?,
    val exerciseType: Int,
    val title: String? = null,
    val exerciseRoute: ExerciseRoute? = null,
) : Record {
    companion object {
        const val EXERCISE_TYPE_BIKING = 8
        const val EXERCISE_TYPE_WALKING = 79
    }
}

class ExerciseRoute(val route: List<Location>) {
    class Location(val time: Instant, val latitude: Double, val longitude: Double)
}

class DistanceRecord(
    val startTime: Instant,
    val startZoneOffset: ZoneOffset?,
    val endTime: Instant,
    val endZoneOffset: ZoneOffset?,
    val distance: Length,
) : Record
