// Stand-ins for the renamed Compose modifier, shape, alignment and layout classes of `unnamed` that the decompiled
// composables call, handing on to androidx.compose.ui and foundation. Dp arguments arrive as raw floats.
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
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
    companion object {
        @JvmField val INSTANCE = ModifierChain()
        @JvmField val EMPTY = INSTANCE
    }
}

object ModifierFactory {
    @JvmField val start: Arrangement.Horizontal = Arrangement.Start

    @JvmStatic fun materialize(composer: ComposerImpl, modifier: LayoutModifier) =
        LayoutModifier(composer.real.materialize(modifier.real))
}

object SizeModifier {
    @JvmStatic fun size(modifier: LayoutModifier, dp: Float) = LayoutModifier(modifier.real.size(dp.dp))
    @JvmStatic fun width(modifier: LayoutModifier, dp: Float) = LayoutModifier(modifier.real.width(dp.dp))
    @JvmStatic fun fillMaxSize(modifier: LayoutModifier, fraction: Float) = LayoutModifier(modifier.real.fillMaxSize(fraction))
}

object SurfaceContainer {
    /** padding(start, top, end, bottom); a set bit of the mask leaves that side at 0. */
    @JvmStatic fun paddingSides(modifier: LayoutModifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int) =
        LayoutModifier(modifier.real.padding(side(start, mask, 0), side(top, mask, 1), side(end, mask, 2), side(bottom, mask, 3)))

    private fun side(dp: Float, mask: Int, bit: Int) = if (mask and (1 shl bit) != 0) 0.dp else dp.dp
}

object CoroutineScopeUtils {
    @JvmStatic fun padding(modifier: LayoutModifier, all: Float) = LayoutModifier(modifier.real.padding(all.dp))
    @JvmStatic fun clip(modifier: LayoutModifier, shape: Shape) = LayoutModifier(modifier.real.clip(shape))
    @JvmStatic fun background(modifier: LayoutModifier, color: Long, shape: Shape) =
        LayoutModifier(modifier.real.background(colorOf(color), shape))
}

object Dp {
    @JvmStatic fun of(value: Float) = value
}

object CornerSizes {
    @JvmField val circleShape: Shape = CircleShape
}

class AlignmentType(real: Alignment) : Wrapper<Alignment>(real)

class VerticalAlignment(real: Alignment.Vertical) : Wrapper<Alignment.Vertical>(real)

object q6 {
    @JvmField val q = VerticalAlignment(Alignment.Bottom)
}

open class BoxScope(real: androidx.compose.foundation.layout.BoxScope) : Wrapper<androidx.compose.foundation.layout.BoxScope>(real) {
    fun align(modifier: LayoutModifier, alignment: AlignmentType) = LayoutModifier(with(real) { modifier.real.align(alignment.real) })
}
