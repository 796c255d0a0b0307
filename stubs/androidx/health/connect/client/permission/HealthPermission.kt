// Stand-in for Health Connect's permission names (see HealthConnect.kt).
package androidx.health.connect.client.permission

import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.Record
import kotlin.reflect.KClass

class HealthPermission private constructor() {
    companion object {
        const val PERMISSION_WRITE_EXERCISE_ROUTE = "android.permission.health.WRITE_EXERCISE_ROUTE"

        /**
         * Knows only these two types; the real one names every record type.
         */
        fun getWritePermission(recordType: KClass<out Record>): String = "android.permission.health.WRITE_" + when (recordType) {
            ExerciseSessionRecord::class -> "EXERCISE"
            DistanceRecord::class -> "DISTANCE"
            else -> throw IllegalArgumentException("unsupported record type $recordType")
        }
    }
}
