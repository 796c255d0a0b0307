// Stand-in for androidx.activity.ComponentActivity (Android-only, not served here): a plain Activity that
// keeps the offscreen Compose scene that setContent makes, hands back presses to BackHandler callbacks, and activity
// and permission results to rememberLauncherForActivityResult.
package androidx.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.compose.ui.ImageComposeScene

/**
 * Unlike androidx's ComponentActivity, this one owns no lifecycle or saved state and has no
 * OnBackPressedDispatcher. Back presses go only to the callbacks kept here.
 */
open class ComponentActivity : Activity() {
    /** The scene setContent composed; the host renders it and sends it input. */
    var composeScene: ImageComposeScene? = null
        internal set

    /** BackHandler callbacks, newest last; each answers whether it is enabled. */
    internal val backCallbacks = mutableListOf<BackCallback>()

    internal class BackCallback(var enabled: Boolean, var onBack: () -> Unit)

    @Deprecated("Deprecated in Android")
    override fun onBackPressed() {
        val callback = backCallbacks.lastOrNull { it.enabled }
        if (callback != null) callback.onBack() else @Suppress("DEPRECATION") super.onBackPressed()
    }

    override fun onDestroy() {
        composeScene?.close()
        composeScene = null
        super.onDestroy()
    }

    /**
     * The result callbacks of rememberLauncherForActivityResult, by request code: activity and permission results go
     * back to them. Their codes start above 16 bits, clear of the activity's own request codes.
     */
    private val resultCallbacks = mutableMapOf<Int, (Int, Intent?) -> Unit>()
    private var nextRequestCode = 0x10000

    internal fun startForResult(intent: Intent, onResult: (Int, Intent?) -> Unit) {
        val requestCode = nextRequestCode++
        resultCallbacks[requestCode] = onResult
        if (intent.action == RequestPermission.ACTION_REQUEST_PERMISSIONS) {
            requestPermissions(intent.getStringArrayExtra(RequestPermission.EXTRA_PERMISSIONS)!!, requestCode)
        } else {
            startActivityForResult(intent, requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The result carries only the grant results, whereas androidx also puts the permission
        // names in it.
        resultCallbacks.remove(requestCode)
            ?.invoke(RESULT_OK, Intent().putExtra(RequestPermission.EXTRA_PERMISSION_GRANT_RESULTS, grantResults))
    }

    @Deprecated("Deprecated in Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = resultCallbacks.remove(requestCode)
        if (callback != null) callback(resultCode, data) else @Suppress("DEPRECATION") super.onActivityResult(requestCode, resultCode, data)
    }
}
