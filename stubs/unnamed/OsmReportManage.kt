// Stand-ins for the renamed Compose pieces that the OSM report screen's singletons call: the icon cache, and
// ImageVector.Builder with the path nodes that the send icon is built from. They hand on to the adapters beside them
// (VectorBuilder) and to androidx.compose.
package unnamed

import androidx.compose.ui.graphics.vector.PathNode

/** The send icon that the submit label builds once. */
object SendIconHolder {
    @JvmField var sendIcon: IconPainter? = null
}

/** A path node under the Java's names; PathNode is sealed, so each hands over the real one. */
abstract class PathStep(@JvmField val real: PathNode)
class MoveTo(x: Float, y: Float) : PathStep(PathNode.MoveTo(x, y))
class LineTo(x: Float, y: Float) : PathStep(PathNode.LineTo(x, y))
class RelativeLineTo(dx: Float, dy: Float) : PathStep(PathNode.RelativeLineTo(dx, dy))
object PathClose : PathStep(PathNode.Close)

/** ImageVector.Builder under the other name that the Java uses; same arguments and mask as VectorBuilder. */
class ImageVectorBuilder(
    name: String, defaultWidth: Float, defaultHeight: Float, viewportWidth: Float, viewportHeight: Float, tintColor: Long,
    tintBlendMode: Int, autoMirror: Boolean, mask: Int,
) {
    private val real = VectorBuilder(name, defaultWidth, defaultHeight, viewportWidth, viewportHeight, tintColor, tintBlendMode, autoMirror, mask)

    fun build() = real.build()

    companion object {
        // Only the nodes and the fill reach VectorBuilder.addPath; this method takes none of
        // ImageVector.Builder's other path settings, such as stroke or alpha.
        @JvmStatic fun addPathNodes(builder: ImageVectorBuilder, nodes: List<PathStep>, fill: SolidBrush) =
            VectorBuilder.addPath(builder.real, nodes.map { it.real }, fill)
    }
}
