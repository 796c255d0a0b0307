// Stand-ins for the renamed Compose classes of `unnamed` that the settings screen's Java singletons
// (ComposableSingletons$SettingsScreenKt, SettingsCategory) call, handing on to the real libraries: scopes, state,
// scrolling and the icon getters.
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Watch
import androidx.compose.material.icons.outlined.Info
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.mutableStateOf

/** RowScope and ColumnScope under the names that the settings' content bodies take them by. */
interface RowContentScope
interface ColumnContentScope
class ColumnContent(real: ColumnScope) : Wrapper<ColumnScope>(real), ColumnContentScope

/** A composable content lambda with a receiver, under the settings' name for it. */
interface ScopedContent : (Any?, Any?, Any?) -> Any?

/** The settings' name for the composable lambda; the same bridge as ComposableLambda. */
class ComposableLambdaHolder(key: Int, body: Any, tracked: Boolean) : ComposableLambda(key, body, tracked), ScopedContent

/** A Column's measure policy under the settings' name for it. */
interface AlignmentPolicy

/** Arrangement.Horizontal under the settings' name; ModifierFactory.start is one. */
interface HorizontalArrangement : Arrangement.Horizontal

class ScrollPosition(real: ScrollState) : Wrapper<ScrollState>(real)

object LocalContextProvider {
    @JvmField val localContext = LocalContext
}

// R8 gathered the icon getters of the settings screen in these holders.
object InfoIcons { @JvmStatic fun info() = IconPainter(Icons.Outlined.Info) }
object AutoIcons { @JvmStatic fun autoIcon() = IconPainter(Icons.Filled.DirectionsCar) }
object ChevronIcons { @JvmStatic fun chevron() = IconPainter(Icons.AutoMirrored.Filled.KeyboardArrowRight) }
object WatchIcons { @JvmStatic fun watch() = IconPainter(Icons.Filled.Watch) }
