// Stand-ins for the renamed Compose classes of `unnamed` that the onboarding (OnboardingScreenKt and its singletons)
// calls and that no other file names: AnimatedContent and its transitions, Button, TextButton, Surface, Switch, Box,
// BackHandler, state, the insets padding, icons and R8's outlines. They hand on to the real libraries; the raw names
// are kept where the Java gives no readable one.
package unnamed

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.TextButton
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.eltatec.app.ui.theme.textMutedFor
import androidx.activity.compose.BackHandler as ActivityBackHandler

/** A composable content lambda with a receiver and one argument: (scope, value, composer, changed) -> Unit. */
interface ComposableBlock4 : (Any?, Any?, Any?, Any?) -> Any?

/** Compose's MutableState under the Java's name; reads and writes are the real snapshot state's. */
class MutableState<T>(real: androidx.compose.runtime.MutableState<T>) : androidx.compose.runtime.MutableState<T> by real

/** AnimatedContent's content scope, which the page body takes under this name. */
class PagerScope(real: AnimatedContentScope) : Wrapper<AnimatedContentScope>(real)

/** AnimatedContent's transition scope, which the transition spec takes. */
class ef(real: AnimatedContentTransitionScope<*>) : Wrapper<AnimatedContentTransitionScope<*>>(real)

class pg0(real: EnterTransition) : Wrapper<EnterTransition>(real)

class qh0(real: ExitTransition) : Wrapper<ExitTransition>(real)

/** SizeTransform(clip). */
class vb2(clip: Boolean) {
    @JvmField val real = SizeTransform(clip)
}

/** ContentTransform(enter, exit); the Java sets the size transform in d afterwards, as `using` does. */
class z00(private val enter: pg0, private val exit: qh0) {
    @JvmField var d: vb2? = null

    val real get() = d?.let { ContentTransform(enter.real, exit.real, sizeTransform = it.real) } ?: ContentTransform(enter.real, exit.real)
}

object kg0 {
    /** fadeIn(animationSpec); the mask (2) defaults initialAlpha. */
    @JvmStatic fun b(spec: FiniteAnimationSpec<Float>, mask: Int) = pg0(fadeIn(spec))

    /** fadeOut(animationSpec); the mask (2) defaults targetAlpha. */
    @JvmStatic fun c(spec: FiniteAnimationSpec<Float>, mask: Int) = qh0(fadeOut(spec))
}

object oz0 {
    /** Button; mask bits 1 and 2 default the modifier and enabled, and the others that the Java leaves out. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun a(
        onClick: ComposableFunction, modifier: LayoutModifier?, enabled: Boolean, shape: Any?, colors: ButtonColors, elevation: Any?,
        border: Any?, contentPadding: Any?, content: Any, composer: ComposerImpl, changed: Int, mask: Int,
    ) = composer.content {
        Button(onClick.unit, modifier?.real ?: Modifier, mask and 4 != 0 || enabled, colors = colors.real, content = content as @Composable RowScope.() -> Unit)
    }

    /** TextButton; mask bits 1 and 2 default the modifier and enabled, and the others that the Java leaves out. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun d(
        onClick: ComposableFunction, modifier: LayoutModifier?, enabled: Boolean, shape: Any?, colors: Any?, border: Any?, content: Any,
        composer: ComposerImpl, changed: Int, mask: Int,
    ) = composer.content {
        TextButton(onClick.unit, modifier?.real ?: Modifier, mask and 4 != 0 || enabled, content = content as @Composable RowScope.() -> Unit)
    }

    /** tween(durationMillis); the mask (6) leaves delayMillis and easing at their defaults. */
    @JvmStatic fun L(durationMillis: Int, mask: Int, marker: Any?): FiniteAnimationSpec<Float> = tween(durationMillis)
}

object oz2 {
    /** AnimatedContent; a null modifier, alignment or content key is the default, and the spec gives a z00. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun b(
        targetState: Any?, modifier: LayoutModifier?, transitionSpec: ValueCallback, contentAlignment: AlignmentType?, label: String,
        contentKey: ValueCallback?, content: ComposableBlock4, composer: ComposerImpl, changed: Int,
    ) = composer.content {
        AnimatedContent(
            targetState, modifier?.real ?: Modifier, { (transitionSpec(ef(this)) as z00).real }, contentAlignment?.real ?: Alignment.TopStart,
            label, contentKey ?: { it }, content as @Composable AnimatedContentScope.(Any?) -> Unit,
        )
    }
}

object sn {
    /** Box(modifier), with no content. */
    @JvmStatic fun a(modifier: LayoutModifier, composer: ComposerImpl, changed: Int) = composer.content { Box(modifier.real) }
}

object pz0 {
    /** The system bars' insets as padding (none on this host's display). */
    @JvmStatic fun P(modifier: LayoutModifier) = LayoutModifier(modifier.real.systemBarsPadding())
}

object sh2 {
    /** Surface; mask bit 0 defaults the modifier, bits 3 to 6 the content colour, both elevations and the border. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun a(
        modifier: LayoutModifier?, shape: Shape, color: Long, contentColor: Long, tonalElevation: Float, shadowElevation: Float, border: Any?,
        content: Any, composer: ComposerImpl, changed: Int, mask: Int,
    ) = composer.content {
        Surface(
            if (mask and 1 != 0) Modifier else modifier!!.real, shape, colorOf(color),
            if (mask and 8 != 0) contentColorFor(colorOf(color)) else colorOf(contentColor),
            if (mask and 16 != 0) 0.dp else tonalElevation.dp, if (mask and 32 != 0) 0.dp else shadowElevation.dp,
            if (mask and 64 != 0) null else border as BorderStroke?, content as @Composable () -> Unit,
        )
    }
}

object hi2 {
    /** Switch; the mask (92) defaults the modifier, thumbContent, enabled and interactionSource. */
    @JvmStatic fun a(
        checked: Boolean, onCheckedChange: ValueCallback, modifier: LayoutModifier?, enabled: Boolean, colors: SwitchColors,
        composer: ComposerImpl, changed: Int, mask: Int,
    ) = composer.content {
        Switch(checked, { onCheckedChange(it) }, modifier?.real ?: Modifier, enabled = mask and 16 != 0 || enabled, colors = colors)
    }
}

object h52 {
    /** SwitchDefaults.colors(checkedThumbColor, checkedTrackColor). */
    @JvmStatic fun f(checkedThumbColor: Long, checkedTrackColor: Long, composer: ComposerImpl) =
        composer.content { SwitchDefaults.colors(checkedThumbColor = colorOf(checkedThumbColor), checkedTrackColor = colorOf(checkedTrackColor)) }
}

object jr2 {
    /** BackHandler(enabled, onBack); mask bit 0 defaults enabled (true). */
    @JvmStatic fun b(enabled: Boolean, onBack: ComposableFunction, composer: ComposerImpl, changed: Int, mask: Int) =
        composer.content { ActivityBackHandler(mask and 1 != 0 || enabled, onBack.unit) }
}

object zf0 {
    @JvmField val e: List<Any?> = emptyList()
}

object gq0 {
    /** An R8 outline: a replace group around the muted text colour, the optional badge's label colour. */
    @JvmStatic fun h(composer: ComposerImpl, key: Int, composer2: ComposerImpl, changed: Int, isNode: Boolean): Long {
        composer.startReplaceGroup(key)
        val color = textMutedFor(composer2, changed)
        composer.end(isNode)
        return color
    }
}

// The onboarding's page and row icons; which icons they were is not known, these fit their rows.
object m52 { @JvmStatic fun l() = IconPainter(Icons.Filled.DirectionsCar) }
object p40 { @JvmStatic fun s() = IconPainter(Icons.Filled.Analytics) }
object gy0 { @JvmStatic fun t() = IconPainter(Icons.Filled.Check) }

object r20 {
    @JvmStatic fun z() = IconPainter(Icons.Filled.Groups)
    @JvmStatic fun A() = IconPainter(Icons.Filled.Security)
}

object NotificationIcons {
    @JvmStatic fun getNotificationsOutline() = IconPainter(Icons.Outlined.Notifications)
}

object pc1 {
    @JvmField val g: Arrangement.Vertical = Arrangement.SpaceBetween

    /** The Next button's ArrowForward, which the Java builds on first use. */
    @JvmField var h0: IconPainter? = null
}

object IconComposable {
    @JvmStatic fun icon(icon: IconPainter, contentDescription: String?, modifier: LayoutModifier?, tint: Long, composer: ComposerImpl, changed: Int, default: Int) =
        IconLabel.icon(icon, contentDescription, modifier, tint, composer, changed, default)
}
