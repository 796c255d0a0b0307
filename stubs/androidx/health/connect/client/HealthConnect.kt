// Stand-in for androidx.health.connect.client (Health Connect, a device service that this host doesn't have):
// the SDK status answers "unavailable", so no client can be had; the permission contract and the record types the
// app's exporter builds are plain classes. Called members only.
package androidx.health.connect.client

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.health.connect.client.records.Record

interface HealthConnectClient {
    val permissionController: PermissionController

    /**
     * Returns nothing here, where the library's insertRecords returns an InsertRecordsResponse
     * holding the new records' ids.
     */
    suspend fun insertRecords(records: List<Record>)

    companion object {
        const val SDK_UNAVAILABLE = 1
        const val SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED = 2
        const val SDK_AVAILABLE = 3

        /** No Health Connect service runs on this host. */
        fun getSdkStatus(context: Context): Int = SDK_UNAVAILABLE

        /** Like the real one when the service is unavailable. */
        fun getOrCreate(context: Context): HealthConnectClient = throw IllegalStateException("Service not available")
    }
}

interface PermissionController {
    suspend fun getGrantedPermissions(): Set<String>

    companion object {
        /** Asks the Health Connect app for the permissions; the result is the set it granted. */
        fun createRequestPermissionResultContract(): ActivityResultContract<Set<String>, Set<String>> =
            object : ActivityResultContract<Set<String>, Set<String>>() {
                override fun createIntent(context: Context, input: Set<String>) =
                    Intent("androidx.health.ACTION_REQUEST_PERMISSIONS").putExtra(EXTRA_PERMISSIONS, input.toTypedArray())

                override fun parseResult(resultCode: Int, intent: Intent?): Set<String> =
                    intent?.getStringArrayExtra(EXTRA_PERMISSIONS)?.toSet().orEmpty()
            }

        private const val EXTRA_PERMISSIONS = "androidx.health.EXTRA_PERMISSIONS"
    }
}
