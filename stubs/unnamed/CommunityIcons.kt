// Stand-ins for the renamed classes of `unnamed` that the community categories (CommunityCategoriesKt) call: the
// material icon getters and the caches of the icons it builds, the ImageVector builder and path builder under their
// other names, listOf, and the Kotlin sequences of its lookups (asSequence, flatMap, filter), handing on to the real
// libraries.
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AcUnit
import androidx.compose.material.icons.filled.Air
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Construction
import androidx.compose.material.icons.filled.Dangerous
import androidx.compose.material.icons.filled.DoNotDisturbOn
import androidx.compose.material.icons.filled.EvStation
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.LocalParking
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Propane
import androidx.compose.material.icons.filled.Report
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.Traffic
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.PathNode

/**
 * The icons that the categories take from getters: the Material icons closest to each item's meaning.
 */
internal object CommunityIcons {
    fun traffic() = VectorIcon(Icons.Filled.Traffic)
    fun road() = VectorIcon(Icons.Filled.Construction)
    fun nature() = VectorIcon(Icons.Filled.Pets)
    fun fog() = VectorIcon(Icons.Filled.Cloud)
    fun frost() = VectorIcon(Icons.Filled.AcUnit)
    fun stations() = VectorIcon(Icons.Filled.Store)
}

// R8 gathered the categories' icon getters and the caches of the icons they build into these holders.
object PlaceholderIcons { @JvmStatic fun placeholder() = CommunityIcons.traffic() }
object ProtestIcons { @JvmStatic fun protestIcon() = VectorIcon(Icons.Filled.Groups) }
object ParkingIcons { @JvmStatic fun parkingIcon() = VectorIcon(Icons.Filled.LocalParking) }
object ReportIcons {
    @JvmField var stoppedIcon: VectorIcon? = null
    @JvmField var emergencyIcon: VectorIcon? = null
}
object WrongWayIcons { @JvmField var wrongWayIcon: VectorIcon? = null }
object FloodIcons { @JvmField var floodIcon: VectorIcon? = null }

object LabelFactory {
    @JvmStatic fun potholeIcon() = VectorIcon(Icons.Filled.Report)
    @JvmStatic fun brokenLightIcon() = VectorIcon(Icons.Filled.Dangerous)
}

object SwitchGroup {
    @JvmField var blockIcon: VectorIcon? = null
    @JvmField var debrisIcon: VectorIcon? = null
    @JvmStatic fun windIcon() = VectorIcon(Icons.Filled.Air)
    @JvmStatic fun compareValues(a: Long, b: Long) = a.compareTo(b)
}

object MiscIcons {
    @JvmField var hotelIcon: VectorIcon? = null
    @JvmField var barrierIcon: VectorIcon? = null
    @JvmStatic fun natureIcon() = CommunityIcons.nature()
    @JvmStatic fun stationClosedIcon() = VectorIcon(Icons.Filled.DoNotDisturbOn)
}

object ChargingIcons {
    @JvmField var chargingOffIcon: VectorIcon? = null
    @JvmStatic fun chargingIcon() = VectorIcon(Icons.Filled.EvStation)
}

object FuelIcons {
    @JvmField var oilIcon: VectorIcon? = null
    @JvmStatic fun fuelIcon() = VectorIcon(Icons.Filled.LocalGasStation)
    @JvmStatic fun hydrogenIcon() = VectorIcon(Icons.Filled.Propane)
}

object ResultUnwrapper {
    @JvmStatic fun smokeIcon() = VectorIcon(Icons.Filled.LocalFireDepartment)
    @JvmStatic fun getDeleteIcon() = IconPainter(Icons.Filled.Delete)
}

/** ImageVector.Builder under the categories' name for it. */
class IconBuilder(
    name: String, defaultWidth: Float, defaultHeight: Float, viewportWidth: Float, viewportHeight: Float, tintColor: Long,
    tintBlendMode: Int, autoMirror: Boolean, mask: Int,
) : VectorBuilder(name, defaultWidth, defaultHeight, viewportWidth, viewportHeight, tintColor, tintBlendMode, autoMirror, mask)

class SolidFill(color: Long) : SolidBrush(color)

/** The icon PathBuilder, with the relative and reflective commands the categories' icons use. */
class IconPathBuilder(icon: Int) : PathBuilder(icon) {
    fun reflectiveCurveTo(x1: Float, y1: Float, x2: Float, y2: Float) { nodes += PathNode.ReflectiveCurveTo(x1, y1, x2, y2) }
    fun reflectiveCurveToRelative(dx1: Float, dy1: Float, dx2: Float, dy2: Float) {
        nodes += PathNode.RelativeReflectiveCurveTo(dx1, dy1, dx2, dy2)
    }
}

object FillTypes {
    /** DefaultFillType, PathFillType.NonZero, whose int value is internal to Compose. */
    const val defaultFillType = 0
}

object ColorConstants {
    /** The material icons' fill, black. */
    @JvmField val defaultIconColor = Color.Black.bits
}

/** A Sequence, as the lookups' lambdas give it. */
interface ItemSequence : Sequence<Any?>

/** Iterable.asSequence(). */
class IterableSequence(private val source: Iterable<*>) : ItemSequence {
    override fun iterator(): Iterator<Any?> = source.iterator()
}

object SequenceFactory {
    @JvmStatic fun asSequence(source: Iterable<*>) = IterableSequence(source)
}

/** Sequence.flatMap(transform): transform gives each element's sequence. */
class FlatMappingSequence(source: Sequence<*>, transform: ValueCallback) :
    Sequence<Any?> by source.flatMap({ transform(it) as Sequence<Any?> })

/** filter (sendWhen true) or filterNot (false) with predicate. */
class FilteredSequenceIterator(source: FilteredSequence) : Iterator<Any?> by source.iterator()

/** flatMap's Sequence::iterator, which the Java keeps in an unused local. */
class SequenceIteratorFunction private constructor() : (Any?) -> Any? {
    override fun invoke(sequence: Any?): Any? = (sequence as Sequence<*>).iterator()

    companion object {
        @JvmField val instance = SequenceIteratorFunction()
    }
}
