// Stand-in for androidx.activity.ComponentActivity (Android-only, not served here): a plain Activity that
// keeps the offscreen Compose scene that setContent makes, and hands back presses to BackHandler callbacks.
package androidx.activity

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.ImageComposeScene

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

    /** The result callbacks of rememberLauncherForActivityResult, by request code: activity results go back to them. */
    private val resultCallbacks = mutableMapOf<Int, (Int, Intent?) -> Unit>()
    private var nextRequestCode = 1

    internal fun startForResult(intent: Intent, onResult: (Int, Intent?) -> Unit) {
        val requestCode = nextRequestCode++
        resultCallbacks[requestCode] = onResult
        startActivityForResult(intent, requestCode)
    }

    @Deprecated("Deprecated in Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = resultCallbacks.remove(requestCode)
        if (callback != null) callback(resultCode, data) else @Suppress("DEPRECATION") super.onActivityResult(requestCode, resultCode, data)
    }
}
