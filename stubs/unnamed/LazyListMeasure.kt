// Stand-ins for the renamed foundation lazy-list classes that unnamed/LazyListMeasureProvider.java (a copy of
// foundation's measured-item provider) uses. They hand on to foundation's public lazy-layout API; the measured item,
// the list state's item animator and the alignment are internal to foundation, so they are plain holders here.
package unnamed

import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.LayoutDirection

/** Measures an item of the lazy layout; the int is the Java's super(3), whose meaning can't be seen. */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
abstract class MeasuredItemProvider(@Suppress("UNUSED_PARAMETER") kind: Int) {
    fun measure(scope: LayoutMeasureScope, index: Int, constraints: Long): List<Any?> = scope.real.measure(index, Constraints(constraints))
}

class ItemProvider(real: LazyLayoutItemProvider) : Wrapper<LazyLayoutItemProvider>(real) {
    @JvmField val intervals = Intervals(real)
    fun getKey(index: Int): Any = real.getKey(index)
}

/** The item intervals, asked for an item's content type. */
class Intervals(private val provider: LazyLayoutItemProvider) {
    fun getContentType(index: Int): Any? = provider.getContentType(index)
}

class LayoutMeasureScope(real: LazyLayoutMeasureScope) : Wrapper<LazyLayoutMeasureScope>(real) {
    @JvmField val subcomposeScope = SubcomposeScope(real)
}

class SubcomposeScope(private val scope: LazyLayoutMeasureScope) {
    fun getLayoutDirection() = Direction(scope.layoutDirection)
}

class Direction(real: LayoutDirection) : Wrapper<LayoutDirection>(real)

/** A list item's horizontal alignment. */
class ItemAlignment(real: androidx.compose.ui.Alignment.Horizontal) : Wrapper<androidx.compose.ui.Alignment.Horizontal>(real)

interface ItemAnimator

class ListState {
    @JvmField var itemAnimator: ItemAnimator? = null
}

object ConstraintValues {
    @JvmStatic fun maxWidth(constraints: Long) = Constraints(constraints).maxWidth
}

/** A measured item: its index, placeables, layout values, key and content type, and the constraints it was measured with. */
class MeasuredListItem(
    val index: Int, val placeables: List<*>, val alignment: ItemAlignment, val layoutDirection: Direction, val beforePadding: Int,
    val afterPadding: Int, val spacing: Int, val visualOffset: Long, val key: Any?, val contentType: Any?, val animator: ItemAnimator?,
    val constraints: Long,
)
