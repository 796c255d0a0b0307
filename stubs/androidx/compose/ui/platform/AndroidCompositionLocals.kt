// Stand-in for Android Compose's LocalContext and LocalConfiguration (Android-only); setContent provides them.
package androidx.compose.ui.platform

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("LocalContext not provided") }

val LocalConfiguration = compositionLocalOf<Configuration> { error("LocalConfiguration not provided") }
