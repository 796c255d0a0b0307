// Stand-ins for the renamed Compose modifier, shape, alignment and layout classes of `unnamed` that the Java
// composables call, handing on to androidx.compose.ui and foundation. Dp arguments arrive as raw floats.
package unnamed

import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.dp

open class LayoutModifier(real: Modifier) : Wrapper<Modifier>(real)

/** The empty Modifier. */
class ModifierChain private constructor() : LayoutModifier(Modifier) {
    // Named, so that the Java's ModifierChain.Companion is the field below.
    companion object Instances {
        @JvmField val INSTANCE = ModifierChain()
        @JvmField val Companion = INSTANCE
    }
}

object ModifierFactory {
    @JvmField val start: HorizontalArrangement = object : HorizontalArrangement, Arrangement.Horizontal by Arrangement.Start {}
    @JvmField val centerArrangement: Arrangement.HorizontalOrVertical = Arrangement.Center
    @JvmField val top: Arrangement.Vertical = Arrangement.Top
    @JvmField val spaceBetween: Arrangement.Vertical = Arrangement.SpaceBetween

    @JvmStatic fun materialize(composer: ComposerImpl, modifier: LayoutModifier) =
        LayoutModifier(composer.real.materialize(modifier.real))
}

object SizeModifier {
    @JvmStatic fun size(modifier: LayoutModifier, dp: Float) = LayoutModifier(modifier.real.size(dp.dp))
    @JvmStatic fun width(modifier: LayoutModifier, dp: Float) = LayoutModifier(modifier.real.width(dp.dp))
    @JvmStatic fun height(modifier: LayoutModifier, dp: Float) = LayoutModifier(modifier.real.height(dp.dp))
    @JvmStatic fun fillMaxSize(modifier: LayoutModifier, fraction: Float) = LayoutModifier(modifier.real.fillMaxSize(fraction))
    @JvmStatic fun fillMaxWidth(modifier: LayoutModifier, fraction: Float) = LayoutModifier(modifier.real.fillMaxWidth(fraction))
}

object SurfaceContainer {
    /** padding(start, top, end, bottom); a set bit of the mask leaves that side at 0. */
    @JvmStatic fun paddingSides(modifier: LayoutModifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int) =
        LayoutModifier(modifier.real.padding(side(start, mask, 0), side(top, mask, 1), side(end, mask, 2), side(bottom, mask, 3)))

    /** padding(horizontal, vertical); a set bit of the mask leaves that one at 0. */
    @JvmStatic fun paddingSymmetric(modifier: LayoutModifier, horizontal: Float, vertical: Float, mask: Int) =
        LayoutModifier(modifier.real.padding(side(horizontal, mask, 0), side(vertical, mask, 1)))

    @JvmStatic fun padding(modifier: LayoutModifier, horizontal: Float, vertical: Float, mask: Int) =
        paddingSymmetric(modifier, horizontal, vertical, mask)

    @JvmStatic fun padding(modifier: LayoutModifier, all: Float) = LayoutModifier(modifier.real.padding(all.dp))

    @JvmStatic fun startTripIcon() = IconPainter(Icons.Filled.PlayArrow)

    private fun side(dp: Float, mask: Int, bit: Int) = if (mask and (1 shl bit) != 0) 0.dp else dp.dp

    @JvmStatic fun paddingSymmetric(modifier: LayoutModifier, horizontal: Float, vertical: Float) = paddingSymmetric(modifier, horizontal, vertical, 0)
    @JvmStatic fun paddingWithDefaults(modifier: LayoutModifier, horizontal: Float, vertical: Float, mask: Int) =
        paddingSymmetric(modifier, horizontal, vertical, mask)
}

object PaddingModifiers {
    @JvmStatic fun padding(modifier: LayoutModifier, horizontal: Float, vertical: Float) = EffectRunner.padding(modifier, horizontal, vertical)
}

/** Modifier.clickable; a set bit of the mask gives that argument's default (enabled is then true). */
object ClipShape {
    /** clickable(enabled, onClickLabel, role, interactionSource, onClick); the Java leaves role and the source out. */
    @JvmStatic fun clickable(modifier: LayoutModifier, enabled: Boolean, onClickLabel: String?, onClick: ComposableFunction, mask: Int) =
        LayoutModifier(modifier.real.clickable(mask and 1 != 0 || enabled, if (mask and 2 != 0) null else onClickLabel, onClick = onClick.unit))

    /** clickable(interactionSource, indication, enabled, onClickLabel, role, onClick); the Java leaves role out. */
    @JvmStatic fun clickableWithSource(
        modifier: LayoutModifier, source: InteractionSource, indication: Indication?, enabled: Boolean, onClickLabel: String?,
        onClick: ComposableFunction, mask: Int,
    ) = LayoutModifier(
        modifier.real.clickable(source.real, indication, mask and 4 != 0 || enabled, if (mask and 8 != 0) null else onClickLabel, onClick = onClick.unit),
    )
}

@Suppress("UNCHECKED_CAST")
internal val ComposableFunction.unit get() = this as () -> Unit

class InteractionSource(real: MutableInteractionSource) : Wrapper<MutableInteractionSource>(real)

object CoroutineScopeUtils {
    @JvmStatic fun fogIcon() = CommunityIcons.fog()
    @JvmStatic fun padding(modifier: LayoutModifier, all: Float) = LayoutModifier(modifier.real.padding(all.dp))
    @JvmStatic fun clip(modifier: LayoutModifier, shape: Shape) = LayoutModifier(modifier.real.clip(shape))
    @JvmStatic fun background(modifier: LayoutModifier, color: Long, shape: Shape) =
        LayoutModifier(modifier.real.background(colorOf(color), shape))

    @JvmStatic fun rememberScrollState(composer: ComposerImpl) = ScrollPosition(composer.content { rememberScrollState() })
    @JvmStatic fun verticalScroll(modifier: LayoutModifier, state: ScrollPosition, enabled: Boolean) =
        LayoutModifier(modifier.real.verticalScroll(state.real, enabled))
}

object Dp {
    @JvmStatic fun of(value: Float) = value
}

/** Compose's Shape under the Java's names; each is the Shape it wraps. */
class CornerSize(real: Shape) : Wrapper<Shape>(real), Shape by real
class BackgroundShape(real: Shape) : Wrapper<Shape>(real), Shape by real

object CornerSizes {
    @JvmField val circleShape = CornerSize(CircleShape)
    @JvmStatic fun rounded(dp: Float) = CornerSize(RoundedCornerShape(dp.dp))
}

class AlignmentType(real: Alignment) : Wrapper<Alignment>(real)

/** A Row's Alignment.Vertical, or a Column's Alignment.Horizontal, which RestAlertModal keeps under this name too. */
class VerticalAlignment(real: Any) : Wrapper<Any>(real)

open class BoxScope(real: androidx.compose.foundation.layout.BoxScope) : Wrapper<androidx.compose.foundation.layout.BoxScope>(real) {
    fun align(modifier: LayoutModifier, alignment: AlignmentType) = LayoutModifier(with(real) { modifier.real.align(alignment.real) })
}
