/*
 * Wraps the Health Connect client. It maps the SDK status to three outcomes, names the three write
 * permissions an export needs, and checks that all of them are granted. It writes a finished walk
 * or ride, compared by its vehicle type's enum name, as an exercise session plus a distance
 * record. Export failures of any kind end in a toast rather than an exception, so callers get no
 * result back.
 */
package com.eltatec.app.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContract
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseRoute
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.units.Length
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Shares walks and bike rides with Health Connect as exercise sessions with their route and distance. */
object HealthConnectExporter {

    enum class Availability { NEEDS_UPDATE, NOT_SUPPORTED, INSTALLED }

    /**
     * Package of the Health Connect provider app, used only for its store page.
     */
    private const val PROVIDER_PACKAGE = "com.google.android.apps.healthdata"

    val REQUIRED_PERMISSIONS: Set<String> = setOf(
        HealthPermission.getWritePermission(ExerciseSessionRecord::class),
        HealthPermission.getWritePermission(DistanceRecord::class),
        HealthPermission.PERMISSION_WRITE_EXERCISE_ROUTE,
    )

    /**
     * Launch the returned contract with REQUIRED_PERMISSIONS; its result is the set that was
     * actually granted.
     */
    fun requestPermissionContract(): ActivityResultContract<Set<String>, Set<String>> =
        PermissionController.createRequestPermissionResultContract()

    /**
     * Any other status counts as not supported.
     */
    fun availability(context: Context): Availability = when (HealthConnectClient.getSdkStatus(context)) {
        HealthConnectClient.SDK_AVAILABLE -> Availability.INSTALLED
        HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> Availability.NEEDS_UPDATE
        else -> Availability.NOT_SUPPORTED
    }

    /**
     * True only when every required permission is among the granted ones; extra grants make no
     * difference.
     */
    suspend fun hasAllPermissions(context: Context): Boolean =
        HealthConnectClient.getOrCreate(context).permissionController.getGrantedPermissions().containsAll(REQUIRED_PERMISSIONS)

    /** The store page of the Health Connect app, to install or update it. */
    fun playStoreIntent(): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$PROVIDER_PACKAGE")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** Finished walks and rides that covered some distance. */
    fun isExportable(trip: Trip): Boolean =
        trip.endTime != null && trip.distanceKm > 0f &&
            (trip.vehicleType == AppSettings.VehicleType.PEDESTRIAN.name || trip.vehicleType == AppSettings.VehicleType.BICYCLE.name)

    /** Writes the trip as a session, its route and distance; a toast tells whether it worked. */
    suspend fun exportTrip(context: Context, trip: Trip, tripDb: TripDatabase) {
        // Any exception, such as a missing permission, turns into done = false.
        val done = runCatching {
            withContext(Dispatchers.IO) {
                val start = Instant.ofEpochMilli(trip.startTime)
                // A trip without an end time is written with its end equal to its start.
                val end = Instant.ofEpochMilli(trip.endTime ?: trip.startTime)
                // Both ends use the zone offset in force at the start instant.
                val offset = ZoneId.systemDefault().rules.getOffset(start)
                // Each stored point becomes a timed route location, and the route goes with the
                // session.
                val route = tripDb.getPoints(trip.id).map { ExerciseRoute.Location(Instant.ofEpochMilli(it.time), it.lat, it.lon) }
                // Only BICYCLE maps to biking; every other exportable trip is written as walking.
                val type = if (trip.vehicleType == AppSettings.VehicleType.BICYCLE.name) {
                    ExerciseSessionRecord.EXERCISE_TYPE_BIKING
                } else {
                    ExerciseSessionRecord.EXERCISE_TYPE_WALKING
                }
                // Both records go in a single insertRecords call.
                HealthConnectClient.getOrCreate(context).insertRecords(
                    listOf(
                        ExerciseSessionRecord(start, offset, end, offset, type, "EltaTec", ExerciseRoute(route)),
                        DistanceRecord(start, offset, end, offset, Length.kilometers(trip.distanceKm.toDouble())),
                    )
                )
            }
        }.isSuccess
        // The toast is shown on the main thread, whatever dispatcher the caller used.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, AppSettings.label(if (done) "hc_export_done" else "hc_export_failed"), Toast.LENGTH_LONG).show()
        }
    }
}
