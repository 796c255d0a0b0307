// Stand-in for Android Compose's AndroidView (androidx.compose.ui.viewinterop, Android-only): hosts an Android View,
// such as osmdroid's MapView, in the offscreen Compose scene. The view is made with LocalContext and sits in the
// activity's window (so it is attached and detached as on Android), laid out at the composable's pixel size; update
// runs on each (re)composition. Robolectric's default graphics mode draws nothing, so View.draw goes through a Canvas
// that hands each call to the scene's Skia canvas, and the pointer input reaches the view as MotionEvents.
package androidx.compose.ui.viewinterop

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewParent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Constraints
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo
import org.jetbrains.skia.Matrix33
import org.jetbrains.skia.PaintMode
import org.jetbrains.skia.PaintStrokeCap
import org.jetbrains.skia.PaintStrokeJoin
import org.jetbrains.skia.PathBuilder
import org.jetbrains.skia.PathFillMode
import org.jetbrains.skia.RRect
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.WeakHashMap
import kotlin.math.ceil
import kotlin.math.floor

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, update: (T) -> Unit = {}) {
    val context = LocalContext.current
    // Bumped when the view asks to be drawn again; the draw reads it.
    val invalidations = remember { mutableIntStateOf(0) }
    val holder = remember { ViewHolder(context) { invalidations.intValue++ } }
    val view = remember { factory(context).also { holder.addView(it) } }
    DisposableEffect(holder) {
        // The view hangs in the activity's content through a holder, rather than sitting under a
        // ComposeView as in androidx.
        context.activity()?.addContentView(holder, ViewGroup.LayoutParams(0, 0))
        onDispose { (holder.parent as? ViewGroup)?.removeView(holder) }
    }
    // Unlike androidx, state read in update is not observed, so update runs again only when this
    // composable recomposes.
    SideEffect { update(view) }
    Layout(
        modifier
            .clipToBounds()
            .drawBehind {
                invalidations.intValue
                view.computeScroll()
                drawIntoCanvas { drawView(view, SkiaViewCanvas(it.nativeCanvas, view.width, view.height)) }
            }
            .pointerInput(view) { awaitPointerEventScope { while (true) dispatchTouch(view, awaitPointerEvent()) } },
    ) { _, constraints ->
        val matchParent = view.layoutParams?.width == ViewGroup.LayoutParams.MATCH_PARENT
        view.measure(
            spec(constraints.minWidth, constraints.maxWidth, matchParent),
            spec(constraints.minHeight, constraints.maxHeight, view.layoutParams?.height == ViewGroup.LayoutParams.MATCH_PARENT),
        )
        val w = view.measuredWidth.coerceIn(constraints.minWidth, constraints.maxWidth)
        val h = view.measuredHeight.coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(w, h) { view.layout(0, 0, w, h) }
    }
}

/**
 * View.draw's steps. Robolectric's View.draw draws the background alone and leaves the view's drawn flag unset, which
 * would stop its later invalidations; so the steps run here, and the flags are set as View.draw sets them.
 */
private val drawSteps = listOf("onDraw", "dispatchDraw")
    .map { View::class.java.getDeclaredMethod(it, android.graphics.Canvas::class.java).apply { isAccessible = true } }
private val privateFlags = View::class.java.getDeclaredField("mPrivateFlags").apply { isAccessible = true }
private fun viewConstant(name: String) = View::class.java.getDeclaredField(name).apply { isAccessible = true }.getInt(null)
private val drawnFlag = viewConstant("PFLAG_DRAWN")
private val dirtyMask = viewConstant("PFLAG_DIRTY_MASK")

private fun drawView(view: View, canvas: android.graphics.Canvas) {
    privateFlags.setInt(view, privateFlags.getInt(view) and dirtyMask.inv() or drawnFlag)
    // Unlike View.draw, this neither sizes the background to the view nor shifts it by the scroll,
    // and it draws no fading edges.
    view.background?.draw(canvas)
    drawSteps.forEach { it.invoke(view, canvas) }
    view.onDrawForeground(canvas)
}

/**
 * A fixed pixel size in the layout params is ignored, whereas androidx measures the view exactly
 * at that size; only MATCH_PARENT and the constraints decide. For example, min 0, max 1080 and
 * wrap content give AT_MOST 1080.
 */
private fun spec(min: Int, max: Int, matchParent: Boolean) = when {
    max == Constraints.Infinity -> MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
    min == max || matchParent -> MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY)
    else -> MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST)
}

private tailrec fun Context.activity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.activity()
    else -> null
}

private var touchDownTime = 0L

/** One Compose pointer event as the MotionEvent Android would give, in the view's pixels. */
private fun dispatchTouch(view: View, event: androidx.compose.ui.input.pointer.PointerEvent) {
    val pointers = event.changes.filter { it.pressed || it.previousPressed }
    if (pointers.isEmpty()) return
    val now = SystemClock.uptimeMillis()
    val index = pointers.indexOfFirst { it.pressed != it.previousPressed }
    val action = when {
        index < 0 -> MotionEvent.ACTION_MOVE
        pointers[index].pressed && pointers.none { it.previousPressed } -> MotionEvent.ACTION_DOWN.also { touchDownTime = now }
        pointers[index].pressed -> MotionEvent.ACTION_POINTER_DOWN or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        pointers.none { it.pressed } -> MotionEvent.ACTION_UP
        else -> MotionEvent.ACTION_POINTER_UP or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
    }
    val properties = pointers.map { p ->
        MotionEvent.PointerProperties().apply { id = p.id.value.toInt(); toolType = MotionEvent.TOOL_TYPE_FINGER }
    }
    val coords = pointers.map { p -> MotionEvent.PointerCoords().apply { x = p.position.x; y = p.position.y; pressure = 1f; size = 1f } }
    // Unlike the platform's own events, these carry no history, and their pressure and size are
    // fixed at 1. No ACTION_CANCEL is sent when the pointer input stops.
    val motion = MotionEvent.obtain(
        touchDownTime, now, action, pointers.size, properties.toTypedArray(), coords.toTypedArray(),
        0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0,
    )
    if (view.dispatchTouchEvent(motion)) pointers.forEach { it.consume() }
    motion.recycle()
}

/**
 * The view's parent in the window. It takes no room there and leaves the view at the bounds that Compose gave it; an
 * invalidation of the view tells the scene to draw it again.
 */
private class ViewHolder(context: Context, private val invalidated: () -> Unit) : ViewGroup(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(0, 0)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) getChildAt(i).run { layout(left, top, right, bottom) }
    }

    @Deprecated("Deprecated in Android")
    override fun invalidateChildInParent(location: IntArray?, dirty: Rect?): ViewParent? {
        invalidated()
        return null
    }

    override fun onDescendantInvalidated(child: View, target: View) = invalidated()
}

/** The android.graphics.Canvas that a hosted view draws on: each call goes to Skia, with the Paint mapped. */
private class SkiaViewCanvas(private val skia: org.jetbrains.skia.Canvas, private val w: Int, private val h: Int) :
    android.graphics.Canvas() {
    /** Where the view's bounds are on the device, for getClipBounds. */
    private val viewToDevice = skia.localToDeviceAsMatrix33.mat

    /**
     * Canvas calls not overridden here, such as drawText or drawArc, never reach the Skia canvas,
     * so anything a view draws with them does not show.
     */
    override fun getWidth() = w
    override fun getHeight() = h
    override fun isHardwareAccelerated() = false
    override fun save() = skia.save()
    override fun restore() { skia.restore() }
    override fun getSaveCount() = skia.saveCount
    override fun restoreToCount(saveCount: Int) { skia.restoreToCount(saveCount) }
    override fun translate(dx: Float, dy: Float) { skia.translate(dx, dy) }
    override fun scale(sx: Float, sy: Float) { skia.scale(sx, sy) }
    override fun rotate(degrees: Float) { skia.rotate(degrees) }
    override fun concat(matrix: Matrix?) { if (matrix != null) FloatArray(9).also(matrix::getValues).let { skia.concat(Matrix33(it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7], it[8])) } }

    override fun clipRect(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        skia.clipRect(org.jetbrains.skia.Rect(left, top, right, bottom))
        // Android answers whether the clip that results is non-empty; this checks only the
        // rectangle given.
        return right > left && bottom > top
    }
    override fun clipRect(left: Int, top: Int, right: Int, bottom: Int) =
        clipRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
    override fun clipRect(rect: Rect) = clipRect(rect.left, rect.top, rect.right, rect.bottom)
    override fun clipRect(rect: RectF) = clipRect(rect.left, rect.top, rect.right, rect.bottom)
    override fun clipPath(path: Path): Boolean { skia.clipPath(path.skia()); return true }

    /** The view's bounds in the current coordinates (explicit clips aside): what the overlays cull against. */
    override fun getClipBounds(bounds: Rect): Boolean {
        val toLocal = invert(skia.localToDeviceAsMatrix33.mat)
        val corners = listOf(0f to 0f, w.toFloat() to 0f, 0f to h.toFloat(), w.toFloat() to h.toFloat())
            .map { (x, y) -> map(viewToDevice, x, y).let { (dx, dy) -> map(toLocal, dx, dy) } }
        bounds.set(
            floor(corners.minOf { it.first }).toInt(), floor(corners.minOf { it.second }).toInt(),
            ceil(corners.maxOf { it.first }).toInt(), ceil(corners.maxOf { it.second }).toInt(),
        )
        return !bounds.isEmpty
    }

    override fun drawColor(color: Int) { skia.drawPaint(org.jetbrains.skia.Paint().also { it.color = color }) }
    /**
     * The PorterDuff mode is ignored and the colour is always drawn over what is there. Android
     * applies the mode, so CLEAR, for one, would erase.
     */
    override fun drawColor(color: Int, mode: PorterDuff.Mode) = drawColor(color)
    override fun drawPaint(paint: Paint) { skia.drawPaint(paint.skia()) }
    override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
        skia.drawRect(org.jetbrains.skia.Rect(left, top, right, bottom), paint.skia())
    }
    override fun drawRect(r: Rect, paint: Paint) = drawRect(r.left.toFloat(), r.top.toFloat(), r.right.toFloat(), r.bottom.toFloat(), paint)
    override fun drawRect(rect: RectF, paint: Paint) = drawRect(rect.left, rect.top, rect.right, rect.bottom, paint)
    override fun drawRoundRect(left: Float, top: Float, right: Float, bottom: Float, rx: Float, ry: Float, paint: Paint) {
        skia.drawRRect(RRect.makeLTRB(left, top, right, bottom, rx, ry), paint.skia())
    }
    override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) =
        drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, rx, ry, paint)
    override fun drawOval(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
        skia.drawOval(left, top, right, bottom, paint.skia())
    }
    override fun drawOval(oval: RectF, paint: Paint) = drawOval(oval.left, oval.top, oval.right, oval.bottom, paint)
    override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { skia.drawCircle(cx, cy, radius, paint.skia()) }
    override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
        skia.drawLine(startX, startY, stopX, stopY, paint.skia())
    }
    override fun drawLines(pts: FloatArray, offset: Int, count: Int, paint: Paint) {
        skia.drawLines(pts.copyOfRange(offset, offset + count), paint.skia())
    }
    override fun drawLines(pts: FloatArray, paint: Paint) = drawLines(pts, 0, pts.size, paint)
    override fun drawPath(path: Path, paint: Paint) { skia.drawPath(path.skia(), paint.skia()) }

    override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) {
        skia.drawImage(bitmap.image(), left, top, paint?.skia(bitmap = true))
    }
    override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) {
        val from = src ?: Rect(0, 0, bitmap.width, bitmap.height)
        skia.drawImageRect(
            bitmap.image(),
            org.jetbrains.skia.Rect(from.left.toFloat(), from.top.toFloat(), from.right.toFloat(), from.bottom.toFloat()),
            org.jetbrains.skia.Rect(dst.left, dst.top, dst.right, dst.bottom), paint?.skia(bitmap = true),
        )
    }
    override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) = drawBitmap(bitmap, src, RectF(dst), paint)
    override fun drawBitmap(bitmap: Bitmap, matrix: Matrix, paint: Paint?) {
        val saved = save()
        concat(matrix)
        drawBitmap(bitmap, 0f, 0f, paint)
        restoreToCount(saved)
    }
}

private fun map(m: FloatArray, x: Float, y: Float) = (m[0] * x + m[1] * y + m[2]) to (m[3] * x + m[4] * y + m[5])

/** The inverse of an affine 3x3 matrix (row-major). */
private fun invert(m: FloatArray): FloatArray {
    val det = m[0] * m[4] - m[1] * m[3]
    return floatArrayOf(
        m[4] / det, -m[1] / det, (m[1] * m[5] - m[2] * m[4]) / det,
        -m[3] / det, m[0] / det, (m[2] * m[3] - m[0] * m[5]) / det,
        0f, 0f, 1f,
    )
}

/**
 * The Paint for Skia. Robolectric's default graphics mode keeps a Paint's alpha apart from its colour, both 0 until
 * set; a set alpha wins, and a bitmap's paint that sets neither is opaque, as Android's default paint is.
 */
private fun Paint.skia(bitmap: Boolean = false) = org.jetbrains.skia.Paint().also {
    val a = when {
        alpha != 0 -> alpha
        bitmap && color == 0 -> 255
        else -> color ushr 24
    }
    // Shaders, colour filters, path effects, transfer modes and the miter limit of the Android
    // Paint are dropped. Only colour, anti-aliasing, style, stroke width, cap and join carry over.
    it.color = color and 0xFFFFFF or (a shl 24)
    it.isAntiAlias = isAntiAlias
    it.mode = when (style) {
        Paint.Style.STROKE -> PaintMode.STROKE
        Paint.Style.FILL_AND_STROKE -> PaintMode.STROKE_AND_FILL
        else -> PaintMode.FILL
    }
    it.strokeWidth = strokeWidth
    it.strokeCap = when (strokeCap) {
        Paint.Cap.ROUND -> PaintStrokeCap.ROUND
        Paint.Cap.SQUARE -> PaintStrokeCap.SQUARE
        else -> PaintStrokeCap.BUTT
    }
    it.strokeJoin = when (strokeJoin) {
        Paint.Join.ROUND -> PaintStrokeJoin.ROUND
        Paint.Join.BEVEL -> PaintStrokeJoin.BEVEL
        else -> PaintStrokeJoin.MITER
    }
}

/** The path's outline as line segments (Path.approximate); a repeated fraction starts a new contour. */
private fun Path.skia(): org.jetbrains.skia.Path {
    val out = PathBuilder(if (fillType == Path.FillType.EVEN_ODD) PathFillMode.EVEN_ODD else PathFillMode.WINDING)
    val points = approximate(0.5f)
    for (i in points.indices step 3) {
        // Curves reach Skia as straight segments within half a pixel, not as the exact curves
        // Android draws, and no contour is marked closed.
        if (i == 0 || points[i] == points[i - 3]) out.moveTo(points[i + 1], points[i + 2]) else out.lineTo(points[i + 1], points[i + 2])
    }
    return out.detach()
}

/** Skia images of the bitmaps drawn, kept while a bitmap lives and its pixels stay the same. */
private val images = WeakHashMap<Bitmap, Pair<Int, Image>>()

private fun Bitmap.image(): Image = images[this]?.takeIf { it.first == generationId }?.second ?: run {
    val pixels = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
    val bytes = ByteBuffer.allocate(pixels.size * 4).order(ByteOrder.LITTLE_ENDIAN).also { it.asIntBuffer().put(pixels) }.array()
    Image.makeRaster(ImageInfo(width, height, ColorType.BGRA_8888, ColorAlphaType.UNPREMUL), bytes, width * 4)
        .also { images[this] = generationId to it }
}
