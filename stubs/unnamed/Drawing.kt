// Stand-ins for the renamed Compose graphics classes of `unnamed` that the Java gauges and signs call: Canvas,
// the draw scope and its draw calls (with their Kotlin $default masks), paths and icon vectors, strokes, brushes and
// colours, handing on to androidx.compose.ui.graphics. Colours, offsets and sizes arrive packed in longs, as Compose
// packs them.
package unnamed

import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.skiaCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp
import com.eltatec.app.data.AppSettings
import org.jetbrains.skia.Font
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.FontStyle

internal fun colorOf(bits: Long) = Color(bits.toULong())
internal val Color.bits get() = value.toLong()
private fun offset(packed: Long) = Offset(packed)
private fun size(packed: Long) = Size(packed)
private fun corner(packed: Long) = CornerRadius(packed)

/** The style argument of the draw calls: Fill when its mask bit is set or none is given, else the Stroke. */
private fun drawStyle(style: Any?, mask: Int, bit: Int): DrawStyle =
    if (mask and (1 shl bit) != 0) Fill else (style as? StrokeStyle)?.real ?: Fill

/** Compose's DrawScope; DrawScope adds the members that the gauges call. */
open class DrawingScope(@JvmField val real: androidx.compose.ui.graphics.drawscope.DrawScope) {
    fun getSize() = real.size.packedValue
    fun getDrawContext() = DrawContext(real.drawContext)

    /**
     * drawPath and drawCircle take no alpha, colorFilter or blendMode, so these always keep
     * Compose's defaults (alpha 1) whatever their mask bits say, and the same holds for drawLine
     * and drawRoundRect below.
     */
    companion object {
        /** drawPath(path, color); mask bits 2-5: alpha, style, colorFilter, blendMode. */
        @JvmStatic fun drawPath(scope: DrawingScope, path: ShapePath, color: Long, style: Any?, mask: Int) =
            scope.real.drawPath(path.real, colorOf(color), style = drawStyle(style, mask, 3))

        /** drawCircle(color, radius, center); mask bits 3-6: alpha, style, colorFilter, blendMode. */
        @JvmStatic fun drawCircle(scope: DrawingScope, color: Long, radius: Float, center: Long, style: Any?, mask: Int) =
            scope.real.drawCircle(colorOf(color), radius, offset(center), style = drawStyle(style, mask, 4))
    }
}

class DrawScope(real: androidx.compose.ui.graphics.drawscope.DrawScope) : DrawingScope(real) {
    fun size() = getSize()

    companion object {
        @JvmStatic fun drawGradientCircle(scope: DrawScope, brush: RadialGradientBrush, radius: Float, center: Long, style: Any?, mask: Int) =
            scope.real.drawCircle(brush.real, radius, offset(center), style = drawStyle(style, mask, 4))

        /** drawLine(color, start, end, strokeWidth, cap, pathEffect); mask bits 4-8: cap, pathEffect, alpha, colorFilter, blendMode. */
        @JvmStatic fun drawLine(scope: DrawScope, color: Long, start: Long, end: Long, strokeWidth: Float, cap: Int, pathEffect: Any?, mask: Int) =
            scope.real.drawLine(
                colorOf(color), offset(start), offset(end), strokeWidth, if (mask and 16 != 0) Stroke.DefaultCap else cap(cap),
                if (mask and 32 != 0) null else pathEffect as PathEffect?,
            )

        /** drawRoundRect(color, topLeft, size, cornerRadius); mask bits 4-7: style, alpha, colorFilter, blendMode. */
        @JvmStatic fun drawRoundRect(scope: DrawScope, color: Long, topLeft: Long, size: Long, cornerRadius: Long, style: Any?, mask: Int) =
            scope.real.drawRoundRect(colorOf(color), offset(topLeft), size(size), corner(cornerRadius), drawStyle(style, mask, 4))

        /** drawRect(brush, topLeft, size); mask bits 3-6: alpha (1, not the 0 passed), style, colorFilter, blendMode. */
        @JvmStatic fun drawRect(scope: DrawScope, brush: Brush, topLeft: Long, size: Long, alpha: Float, style: Any?, mask: Int) =
            scope.real.drawRect(brush, offset(topLeft), size(size), if (mask and 8 != 0) 1f else alpha, drawStyle(style, mask, 4))
    }
}

/** Compose's DrawContext, as the inlined withTransform code of ArtificialHorizonKt reads it. */
class DrawContext(@JvmField val real: androidx.compose.ui.graphics.drawscope.DrawContext) {
    /** The DrawTransform, which points back here. */
    @JvmField val transform: Any = DrawTransform(this)

    fun getSize() = real.size.packedValue
    fun setSize(size: Long) { real.size = size(size) }
    fun getCanvas() = Canvas(real.canvas)

    /** Compose's Canvas: save, restore and clipPath. */
    class Canvas(@JvmField val real: androidx.compose.ui.graphics.Canvas) {
        fun save() = real.save()
        fun restore() = real.restore()
        fun clipPath(path: PathBuilder) = real.clipPath(path.real)
    }
}

/** Compose's DrawTransform; drawContext is its DrawContext. */
class DrawTransform(@JvmField val drawContext: Any) {
    fun rotate(degrees: Float, pivot: Long) = (drawContext as DrawContext).real.transform.rotate(degrees, offset(pivot))
    fun translate(left: Float, top: Float) = (drawContext as DrawContext).real.transform.translate(left, top)
}

object EffectRunner {
    /** Canvas(modifier, onDraw); the draw lambda gets an unnamed.DrawScope. */
    @JvmStatic fun drawCanvas(changed: Int, composer: ComposerImpl, onDraw: ValueCallback, modifier: LayoutModifier) =
        composer.content { Canvas(modifier.real, DrawBridge(onDraw)) }

    @JvmStatic fun padding(modifier: LayoutModifier, horizontal: Float, vertical: Float) =
        LayoutModifier(modifier.real.padding(horizontal.dp, vertical.dp))

    @JvmStatic fun roadIcon() = CommunityIcons.road()
}

/** Canvas's onDraw; equal for the same Java lambda, so a remembered lambda keeps its draw node. */
private class DrawBridge(val onDraw: ValueCallback) : (androidx.compose.ui.graphics.drawscope.DrawScope) -> Unit {
    override fun invoke(scope: androidx.compose.ui.graphics.drawscope.DrawScope) { onDraw(DrawScope(scope)) }
    override fun equals(other: Any?) = other is DrawBridge && other.onDraw === onDraw
    override fun hashCode() = System.identityHashCode(onDraw)
}

object CanvasAdapter {
    @JvmStatic fun adapt(canvas: DrawContext.Canvas): android.graphics.Canvas = TextCanvas(canvas.real.skiaCanvas)
}

/**
 * The android.graphics.Canvas that the gauges draw their Paint text on. Compose's native canvas is Skia's here, so
 * drawText goes to it with the Paint's colour, size, alignment and typeface.
 */
private class TextCanvas(private val skia: org.jetbrains.skia.Canvas) : android.graphics.Canvas() {
    /**
     * Unlike android.graphics.Canvas, this uses only part of the Paint: the family, bold, size,
     * alignment, colour and anti-aliasing. The family is monospace when the typeface equals the
     * monospace one of its style, and sans-serif for any other typeface. Italic and the rest of
     * the Paint are dropped. The other draw calls of this canvas are not overridden and are not
     * passed on to Skia. For example, CENTER with a measured width of 40 at x 100 starts the
     * string at 80.
     */
    override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
        val style = paint.typeface?.style ?: Typeface.NORMAL
        val family = if (paint.typeface == Typeface.create(Typeface.MONOSPACE, style)) "monospace" else "sans-serif"
        val font = Font(FontMgr.default.matchFamilyStyle(family, if (style and Typeface.BOLD != 0) FontStyle.BOLD else FontStyle.NORMAL), paint.textSize)
        val width = font.measureTextWidth(text)
        val left = when (paint.textAlign) {
            Paint.Align.CENTER -> x - width / 2
            Paint.Align.RIGHT -> x - width
            else -> x
        }
        skia.drawString(text, left, y, font, org.jetbrains.skia.Paint().apply { color = paint.color; isAntiAlias = paint.isAntiAlias })
    }
}

private fun cap(value: Int) = when (value) { 1 -> StrokeCap.Round; 2 -> StrokeCap.Square; else -> StrokeCap.Butt }
private fun join(value: Int) = when (value) { 1 -> StrokeJoin.Round; 2 -> StrokeJoin.Bevel; else -> StrokeJoin.Miter }

/** Stroke(width, miter, cap, join, pathEffect); mask bits 1-4 default miter (4), cap, join and pathEffect. */
class StrokeStyle(width: Float, miter: Float, cap: Int, join: Int, pathEffect: Any?, mask: Int) {
    /**
     * Mask bit 0 is not read, so the width is always the one passed, whereas Compose's Stroke
     * defaults it to 0.
     */
    @JvmField val real = Stroke(
        width,
        if (mask and 2 != 0) Stroke.DefaultMiter else miter,
        if (mask and 4 != 0) Stroke.DefaultCap else cap(cap),
        if (mask and 8 != 0) Stroke.DefaultJoin else join(join),
        if (mask and 16 != 0) null else pathEffect as PathEffect?,
    )
}

/**
 * This is not Compose's Fill itself: drawStyle turns it into Fill only because it is not a
 * StrokeStyle.
 */
object FillStyle

/** Compose's Path; ShapePath and PathBuilder are the same path under the other names the Java uses. */
open class Path internal constructor(@JvmField val real: androidx.compose.ui.graphics.Path)

open class ShapePath internal constructor(real: androidx.compose.ui.graphics.Path) : Path(real) {
    companion object {
        @JvmStatic fun addRoundRect(path: PathBuilder, bounds: RoundRectBounds) = path.real.addRoundRect(bounds.real)
    }
}

/**
 * Also ImageVector's PathBuilder: an icon path (`PathBuilder(1)`) collects its commands in nodes. moveTo, lineTo and
 * close go to both the graphics path and the nodes; the other icon commands to the nodes only.
 */
open class PathBuilder internal constructor() : ShapePath(androidx.compose.ui.graphics.Path()) {
    /** The platform path, which the inlined addOval code of ArtificialHorizonKt adds the oval of rectF to. */
    @JvmField val internalPath = Platform()
    @JvmField var rectF: RectF? = null
    @JvmField val nodes = ArrayList<PathNode>()

    constructor(@Suppress("UNUSED_PARAMETER") icon: Int) : this()

    fun reset() { real.reset(); nodes.clear() }
    fun moveTo(x: Float, y: Float) { real.moveTo(x, y); nodes += PathNode.MoveTo(x, y) }
    fun lineTo(x: Float, y: Float) { real.lineTo(x, y); nodes += PathNode.LineTo(x, y) }
    /**
     * This goes to the graphics path only and adds no node, so an icon built from nodes gets no
     * part of this curve.
     */
    fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = real.cubicTo(x1, y1, x2, y2, x3, y3)
    fun close() { real.close(); nodes += PathNode.Close }
    fun lineToRelative(dx: Float, dy: Float) { nodes += PathNode.RelativeLineTo(dx, dy) }
    fun horizontalLineTo(x: Float) { nodes += PathNode.HorizontalTo(x) }
    fun horizontalLineToRelative(dx: Float) { nodes += PathNode.RelativeHorizontalTo(dx) }
    fun verticalLineTo(y: Float) { nodes += PathNode.VerticalTo(y) }
    fun verticalLineToRelative(dy: Float) { nodes += PathNode.RelativeVerticalTo(dy) }
    fun curveTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) { nodes += PathNode.CurveTo(x1, y1, x2, y2, x3, y3) }
    fun curveToRelative(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) {
        nodes += PathNode.RelativeCurveTo(dx1, dy1, dx2, dy2, dx3, dy3)
    }

    inner class Platform {
        fun addOval(oval: RectF, direction: androidx.compose.ui.graphics.Path.Direction) =
            real.addOval(Rect(oval.left, oval.top, oval.right, oval.bottom), direction)
    }
}

object PathShortcuts {
    /** An R8 outline: the last two corners of a path, then close. */
    @JvmStatic fun lineToTwiceAndClose(path: PathBuilder, x1: Float, y1: Float, x2: Float, y2: Float) {
        path.lineTo(x1, y1)
        path.lineTo(x2, y2)
        path.close()
    }
}

/** ImageVector.Builder; mask bit 5 defaults the tint colour, and the Java always defaults the tint blend mode (bit 6). */
open class VectorBuilder(
    name: String, defaultWidth: Float, defaultHeight: Float, viewportWidth: Float, viewportHeight: Float, tintColor: Long,
    @Suppress("UNUSED_PARAMETER") tintBlendMode: Int, autoMirror: Boolean, mask: Int,
) {
    /**
     * Of the mask, only bit 5 is read. The name and autoMirror are taken as passed even when their
     * bits (0 and 7) are set, whereas ImageVector.Builder would use its own defaults, false for
     * autoMirror.
     */
    private val real = ImageVector.Builder(
        name, defaultWidth.dp, defaultHeight.dp, viewportWidth, viewportHeight,
        if (mask and 32 != 0) Color.Unspecified else colorOf(tintColor), autoMirror = autoMirror,
    )

    fun build() = VectorIcon(real.build())

    companion object {
        @JvmStatic fun addPath(builder: VectorBuilder, nodes: List<PathNode>, fill: SolidBrush) {
            // Every other addPath argument, such as the fill type, the alphas and the stroke,
            // keeps ImageVector.Builder's default.
            builder.real.addPath(nodes, fill = fill.real)
        }
    }
}

open class SolidBrush(color: Long) {
    @JvmField val real = SolidColor(colorOf(color))
}

object PathFactory {
    @JvmStatic fun create() = PathBuilder()
    /** An R8 outline: a new icon path that starts at (x, y). */
    @JvmStatic fun startAt(x: Float, y: Float) = IconPathBuilder(1).apply { moveTo(x, y) }

    /** The platform's path direction, which is Compose's own here. */
    @JvmStatic fun toPlatformPathDirection(direction: androidx.compose.ui.graphics.Path.Direction) = direction
}

class RoundRectBounds(left: Float, top: Float, right: Float, bottom: Float, topLeft: Long, topRight: Long, bottomRight: Long, bottomLeft: Long) {
    @JvmField val real = RoundRect(left, top, right, bottom, corner(topLeft), corner(topRight), corner(bottomRight), corner(bottomLeft))
}

class RadialGradientBrush(colors: List<ColorStop>, center: Long, radius: Float) {
    @JvmField val real = Brush.radialGradient(colors.map { colorOf(it.value) }, offset(center), radius)
}

/**
 * verticalGradient does not read its mask. startY and endY go through as passed even when their
 * bits (1 and 2) are set, whereas Brush.verticalGradient would default them to 0 and infinity.
 */
object Brushes {
    /** Brush.verticalGradient(colors, startY, endY); mask bit 3 defaults the tile mode. */
    @JvmStatic fun verticalGradient(colors: List<ColorValue>, startY: Float, endY: Float, mask: Int) =
        Brush.verticalGradient(colors.map { colorOf(it.value) }, startY, endY)
}

/** A boxed Compose Color. */
open class ColorValue(@JvmField val value: Long) {
    companion object {
        @JvmField val WHITE = Color.White.bits
    }
}

class ColorStop(value: Long) : ColorValue(value)

object Colors {
    @JvmField val black = Color.Black.bits
    @JvmField val white = Color.White.bits
    @JvmStatic fun withAlpha(alpha: Float, color: Long) = colorOf(color).copy(alpha = alpha).bits
}

object CloseUtil {
    @JvmField val rectangleShape = BackgroundShape(RectangleShape)
    @JvmStatic fun colorFromArgb(argb: Long) = Color(argb).bits
    @JvmStatic fun colorFromLong(argb: Long) = Color(argb).bits
    @JvmStatic fun color(argb: Long) = Color(argb).bits
    @JvmStatic fun colorFromInt(argb: Int) = Color(argb).bits
    @JvmStatic fun toArgb(color: Long) = colorOf(color).toArgb()
    @JvmStatic fun getContactsFill() = IconPainter(Icons.Filled.Contacts)
}

object DrawSizeUtil {
    @JvmStatic fun minDimension(size: Long) = size(size).minDimension
}

/** Compose outlines that R8 gathered here, and the gauges' own dial helper. */
object HashUtil {
    @JvmStatic fun nativeCanvas(scope: DrawScope) = CanvasAdapter.adapt(scope.getDrawContext().getCanvas())

    /** The end of withTransform: restores the canvas and the size. */
    @JvmStatic fun restoreCanvasAndSize(context: DrawContext, previousSize: Long) {
        context.real.canvas.restore()
        context.setSize(previousSize)
    }

    /** Starts a replace group, then a spacer of the given height. */
    @JvmStatic fun startWithSpacer(composer: ComposerImpl, key: Int, base: LayoutModifier, height: Float, composer2: ComposerImpl) {
        composer.startReplaceGroup(key)
        SpacerComposable.spacer(composer2, SizeModifier.height(base, height))
    }

    /** Closes three groups or nodes, innermost first. */
    @JvmStatic fun endThree(composer: ComposerImpl, first: Boolean, second: Boolean, third: Boolean) {
        composer.end(first)
        composer.end(second)
        composer.end(third)
    }

    @JvmStatic fun concat(a: String, b: String, c: String) = a + b + c

    /** The dial angle of value on a dial from start over sweep degrees; past either end it rests on the stop. */
    @JvmStatic fun valueToAngle(value: Float, max: Float, sweep: Float, start: Float) = start + (value / max).coerceIn(0f, 1f) * sweep

    /** remember { MutableInteractionSource() }'s store, after the Java has read Empty. */
    @JvmStatic fun newInteractionSource(composer: ComposerImpl) =
        InteractionSource(MutableInteractionSource()).also { composer.updateRememberedValue(it) }

    /** A spacer of the given height, then the label of key: the gap above a text, and the text. */
    @JvmStatic fun spacedLabel(base: LayoutModifier, height: Float, composer: ComposerImpl, settings: AppSettings, key: String): String {
        SpacerComposable.spacer(composer, SizeModifier.height(base, height))
        return settings.label(key)
    }

    /** Sets the node's composite key hash, then runs the deactivated-node check. */
    @JvmStatic fun applyCompositeKeyHash(hash: Int, composer: ComposerImpl, setKeyHash: ComposeSetter, composer2: ComposerImpl, onDeactivated: ComposeRefSetter) {
        ComposeStateFactory.set(composer, setKeyHash, hash)
        ComposeStateFactory.applyRef(composer2, onDeactivated)
    }

    /** Closes a node (true) or a replace group (false), then a spacer of the given height. */
    @JvmStatic fun endWithSpacer(composer: ComposerImpl, isNode: Boolean, base: LayoutModifier, height: Float, composer2: ComposerImpl) {
        composer.end(isNode)
        SpacerComposable.spacer(composer2, SizeModifier.height(base, height))
    }
}
