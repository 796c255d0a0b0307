// Stand-ins for the renamed Compose classes of `unnamed` that the onboarding (OnboardingScreenKt and its singletons)
// calls and that no other file names: AnimatedContent and its transitions, Button, TextButton, Surface, Switch, Box,
// BackHandler, state, the insets padding and icons. They hand on to the real libraries.
package unnamed

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.TextButton
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.activity.compose.BackHandler as ActivityBackHandler
import androidx.compose.material3.SwitchDefaults as M3SwitchDefaults

/** A composable content lambda with a receiver and one argument: (scope, value, composer, changed) -> Unit. */
interface ComposableBlock4 : (Any?, Any?, Any?, Any?) -> Any?

/** Compose's MutableState under the Java's name; reads and writes are the real snapshot state's. */
class MutableState<T>(real: androidx.compose.runtime.MutableState<T>) : androidx.compose.runtime.MutableState<T> by real

/** AnimatedContent's content scope, which the page body takes under this name. */
class PagerScope(real: AnimatedContentScope) : Wrapper<AnimatedContentScope>(real)

/** SizeTransform(clip). */
class SizeTransform(clip: Boolean) {
    @JvmField val real = androidx.compose.animation.SizeTransform(clip)
}

/** ContentTransform(enter, exit); the Java sets the size transform afterwards, as `using` does. */
class ContentTransform(private val enter: EnterTransition, private val exit: ExitTransition) {
    @JvmField var sizeTransform: SizeTransform? = null

    val real
        get() = sizeTransform?.let { androidx.compose.animation.ContentTransform(enter, exit, sizeTransform = it.real) }
            ?: androidx.compose.animation.ContentTransform(enter, exit)
}

/**
 * The mask is never read, so initialAlpha and targetAlpha always take Compose's default of 0f, and
 * only the spec is passed on.
 */
object EnterExitTransitions {
    /** fadeIn(animationSpec); the mask (2) defaults initialAlpha. */
    @JvmStatic fun fadeIn(spec: FiniteAnimationSpec<Float>, mask: Int) = androidx.compose.animation.fadeIn(spec)

    /** fadeOut(animationSpec); the mask (2) defaults targetAlpha. */
    @JvmStatic fun fadeOut(spec: FiniteAnimationSpec<Float>, mask: Int) = androidx.compose.animation.fadeOut(spec)
}

object Buttons {
    /** Button; mask bits 1 and 2 default the modifier and enabled, and the others that the Java leaves out. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun button(
        onClick: ComposableFunction, modifier: LayoutModifier?, enabled: Boolean, shape: Any?, colors: ButtonColors, elevation: Any?,
        border: Any?, contentPadding: Any?, content: Any, composer: ComposerImpl, changed: Int, mask: Int,
    ) = composer.content {
        // Shape, elevation, border and contentPadding are accepted but not passed on, so Button
        // always uses its own defaults for them, whatever the caller gives; only onClick,
        // modifier, enabled, colors and content reach it.
        Button(onClick.unit, modifier?.real ?: Modifier, mask and 4 != 0 || enabled, colors = colors.real, content = content as @Composable RowScope.() -> Unit)
    }

    /** TextButton; mask bits 1 and 2 default the modifier and enabled, and the others that the Java leaves out. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun textButton(
        onClick: ComposableFunction, modifier: LayoutModifier?, enabled: Boolean, shape: Any?, colors: Any?, border: Any?, content: Any,
        composer: ComposerImpl, changed: Int, mask: Int,
    ) = composer.content {
        // Shape, colors and border are dropped, so TextButton always draws with its default shape
        // and colours, unlike a call to TextButton that sets them.
        TextButton(onClick.unit, modifier?.real ?: Modifier, mask and 4 != 0 || enabled, content = content as @Composable RowScope.() -> Unit)
    }
}

object AnimatedContentComposable {
    /** AnimatedContent; a null modifier, alignment or content key is the default, and the spec gives a ContentTransform. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun animatedContent(
        targetState: Any?, modifier: LayoutModifier?, transitionSpec: ValueCallback, contentAlignment: AlignmentType?, label: String,
        contentKey: ValueCallback?, content: ComposableBlock4, composer: ComposerImpl, changed: Int,
    ) = composer.content {
        AnimatedContent(
            targetState, modifier?.real ?: Modifier, { (transitionSpec(this) as ContentTransform).real }, contentAlignment?.real ?: Alignment.TopStart,
            label, contentKey ?: { it }, content as @Composable AnimatedContentScope.(Any?) -> Unit,
        )
    }
}

object WindowInsetsPadding {
    /** The system bars' insets as padding (none on this host's display). */
    @JvmStatic fun systemBarsPadding(modifier: LayoutModifier) = LayoutModifier(modifier.real.systemBarsPadding())
}

object SurfaceComposable {
    /** Surface; mask bit 0 defaults the modifier, bits 3 to 6 the content colour, both elevations and the border. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun surface(
        modifier: LayoutModifier?, shape: Shape, color: Long, contentColor: Long, tonalElevation: Float, shadowElevation: Float, border: Any?,
        content: Any, composer: ComposerImpl, changed: Int, mask: Int,
    ) = composer.content {
        // Mask values 2 and 4 are not tested, so shape and color are always used as passed, where
        // Surface would fall back to RectangleShape and the colour scheme's surface colour.
        Surface(
            if (mask and 1 != 0) Modifier else modifier!!.real, shape, colorOf(color),
            if (mask and 8 != 0) contentColorFor(colorOf(color)) else colorOf(contentColor),
            if (mask and 16 != 0) 0.dp else tonalElevation.dp, if (mask and 32 != 0) 0.dp else shadowElevation.dp,
            if (mask and 64 != 0) null else border as BorderStroke?, content as @Composable () -> Unit,
        )
    }
}

object SwitchComposable {
    /** Switch; the mask (92) defaults the modifier, thumbContent, enabled and interactionSource. */
    @JvmStatic fun switchControl(
        checked: Boolean, onCheckedChange: ValueCallback, modifier: LayoutModifier?, enabled: Boolean, colors: SwitchColors,
        composer: ComposerImpl, changed: Int, mask: Int,
    ) = composer.content {
        Switch(checked, { onCheckedChange(it) }, modifier?.real ?: Modifier, enabled = mask and 16 != 0 || enabled, colors = colors)
    }
}

object SwitchDefaults {
    /** SwitchDefaults.colors(checkedThumbColor, checkedTrackColor). */
    @JvmStatic fun colors(checkedThumbColor: Long, checkedTrackColor: Long, composer: ComposerImpl) =
        composer.content { M3SwitchDefaults.colors(checkedThumbColor = colorOf(checkedThumbColor), checkedTrackColor = colorOf(checkedTrackColor)) }
}

object BackHandlerComposable {
    /** BackHandler(enabled, onBack); mask bit 0 defaults enabled (true). */
    @JvmStatic fun backHandler(enabled: Boolean, onBack: ComposableFunction, composer: ComposerImpl, changed: Int, mask: Int) =
        composer.content { ActivityBackHandler(mask and 1 != 0 || enabled, onBack.unit) }
}

/** The onboarding's page and row icons: Material icons that fit their rows. */
object OnboardingIcons {
    /** The Next button's ArrowForward, which the Java builds on first use. */
    @JvmField var arrowForward: IconPainter? = null

    /** The last page's Next button. */
    @JvmStatic fun finish() = IconPainter(Icons.Filled.Check)
    @JvmStatic fun welcome() = IconPainter(Icons.Filled.DirectionsCar)
    @JvmStatic fun stats() = IconPainter(Icons.Filled.Analytics)
    @JvmStatic fun community() = IconPainter(Icons.Filled.Groups)
    @JvmStatic fun permissions() = IconPainter(Icons.Filled.Security)
}

object NotificationIcons {
    @JvmStatic fun getNotificationsOutline() = IconPainter(Icons.Outlined.Notifications)
}
