/*
 * A Robolectric shadow that replaces BitmapDrawable.draw so the drawable's bitmap is scaled into
 * its bounds with its own paint.
 */
package com.eltatec.app

import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBitmapDrawable

/**
 * The host's BitmapDrawable (robolectric.properties names it): Robolectric's default graphics mode draws a bitmap
 * drawable at 0,0 at its own size; this one draws it into its bounds, as Android does, so the map tiles and the pin that
 * a hosted view draws (AndroidView) land where they belong.
 */
@Implements(BitmapDrawable::class)
class BitmapDrawableShadow : ShadowBitmapDrawable() {
    @RealObject private lateinit var drawable: BitmapDrawable

    @Implementation
    override fun draw(canvas: Canvas) {
        // A null bitmap draws nothing. The null source rectangle makes the whole bitmap stretch to
        // fill the bounds.
        drawable.bitmap?.let { canvas.drawBitmap(it, null, drawable.bounds, drawable.paint) }
    }
}
