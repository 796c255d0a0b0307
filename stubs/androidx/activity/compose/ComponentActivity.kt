// Stand-in for androidx.activity.compose (setContent, BackHandler), Android-only. setContent composes into an
// offscreen ImageComposeScene of desktop Compose, sized to the display, drawn by Skia: the renderer stand-in.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.Dispatchers

/**
 * Unlike androidx's setContent, no ComposeView goes into the window. The content exists only in
 * the offscreen scene, which a second call replaces.
 */
fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val metrics = resources.displayMetrics
    composeScene?.close()
    // Effects run on the main looper, as on Android.
    composeScene = ImageComposeScene(
        metrics.widthPixels, metrics.heightPixels, Density(metrics.density, resources.configuration.fontScale),
        coroutineContext = Dispatchers.Main,
    ) {
        CompositionLocalProvider(
            LocalContext provides this,
            LocalConfiguration provides resources.configuration,
            content = content,
        )
    }
}

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val activity = LocalContext.current as ComponentActivity
    val callback = remember { ComponentActivity.BackCallback(enabled, onBack) }
    SideEffect {
        callback.enabled = enabled
        callback.onBack = onBack
    }
    DisposableEffect(activity) {
        activity.backCallbacks += callback
        onDispose { activity.backCallbacks -= callback }
    }
}
