/*
 * Three composable panels each draw a fixed road-sign picture into a canvas sized by the caller's
 * LayoutModifier: a triangular warning sign with a curve arrow, an octagonal sign with centred
 * text, and a traffic-light housing with three lamps. Each public Panel function follows the same
 * composer protocol: it opens a restart group, works out dirty bits for its single modifier
 * parameter, remembers one PanelDrawer, and hands it to EffectRunner.drawCanvas. Each then
 * registers a PanelRecomposer so the panel can be re-run later through its matching Recompose
 * method. The draw methods read the canvas size from DrawingScope.getSize() and scale every
 * coordinate from it, so the pictures follow whatever size the modifier gives.
 */
package com.eltatec.app.ui.components;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

import unnamed.PathBuilder;
import unnamed.ModifierChain;
import unnamed.ComposerImpl;
import unnamed.ShapePath;
import unnamed.ComposerDefaults;
import unnamed.PathFactory;
import unnamed.LayoutModifier;
import unnamed.Composer;
import unnamed.CloseUtil;
import unnamed.DrawingScope;
import unnamed.UnitResult;
import unnamed.PanelRecomposer;
import unnamed.CanvasAdapter;
import unnamed.LabelEntry;
import unnamed.RecomposeScope;
import unnamed.PanelDrawer;
import unnamed.ValueCallback;
import unnamed.StrokeStyle;
import unnamed.FillStyle;
import unnamed.RoundRectBounds;
import unnamed.EffectRunner;
import unnamed.ColorValue;
import unnamed.Colors;

public final class RoadSignPanelsKt {

    /**
     * Bits 1 to 2 of changed (mask 6) describe layoutModifier; bit 0 of defaults says the caller
     * omitted it. The same steps, with a different group key, PanelDrawer argument and
     * PanelRecomposer argument, repeat in StopSignPanel and TrafficLightPanel.
     */
    public static final void DangerousCurvePanel(LayoutModifier layoutModifier, Composer composer, int changed, int defaults) {
        int dirty;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-1645814790);
        int useDefaultModifier = defaults & 1;
        if (useDefaultModifier != 0) {
            // A defaulted modifier is marked with both bits (6), so it is never passed to
            // composerImpl.changed().
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            // Only asked when the caller left those bits at 0: 4 records a changed modifier, 2 an
            // unchanged one.
            dirty = changed | (composerImpl.changed(layoutModifier) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // Bit 0 of dirty is passed through; the second argument is false only when the low two
        // bits equal 2, which is the "unchanged modifier" value set above.
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            if (useDefaultModifier != 0) {
                // The default is applied here, inside the executing branch, so on a skip the
                // modifier stays as passed in, and that value is what PanelRecomposer stores.
                layoutModifier = ModifierChain.INSTANCE;
            }
            // The draw block is remembered so it is only created once
            Object drawBlock = composerImpl.rememberedValue();
            if (drawBlock == ComposerDefaults.EMPTY) {
                drawBlock = new PanelDrawer(16);
                composerImpl.updateRememberedValue(drawBlock);
            }
            // Masking with 14 forwards only the modifier's flag bits, combined with the constant
            // 48.
            EffectRunner.drawCanvas((dirty & 14) | 48, composerImpl, (ValueCallback) drawBlock, layoutModifier);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // The scope keeps the caller's original changed and defaults, not dirty, so a later
            // restart re-derives the flags from scratch.
            scope.updateBlock = new PanelRecomposer(layoutModifier, changed, defaults, 2);
        }
    }

    /**
     * Width and height are unpacked from the size long: the high 32 bits hold width's float bits,
     * the low 32 bits height's. For a 200 by 200 canvas the outer triangle has its apex at (100,
     * 8) and its base corners at (4, 184) and (196, 184).
     */
    private static final UnitResult dangerousCurveDraw(DrawingScope drawingScope) {
        float width = Float.intBitsToFloat((int) (drawingScope.getSize() >> 32));
        float height = Float.intBitsToFloat((int) (drawingScope.getSize() & 4294967295L));
        // The triangle's half-base uses the smaller side, so on a wide canvas it stays inside the
        // width.
        float min = Math.min(width, height);
        float centerX = width / 2.0f;
        float top = 0.04f * height;
        float bottom = 0.92f * height;
        float halfBase = 0.48f * min;
        // Points are packed as (x bits << 32) | y bits
        long apex = ((long) Float.floatToRawIntBits(centerX) << 32) | (Float.floatToRawIntBits(top) & 4294967295L);
        float left = centerX - halfBase;
        long bottomLeft = ((long) Float.floatToRawIntBits(left) << 32) | (Float.floatToRawIntBits(bottom) & 4294967295L);
        float right = halfBase + centerX;
        long bottomRight = ((long) Float.floatToRawIntBits(right) << 32) | (Float.floatToRawIntBits(bottom) & 4294967295L);
        PathBuilder outerPath = PathFactory.create();
        outerPath.moveTo(Float.intBitsToFloat((int) (apex >> 32)), Float.intBitsToFloat((int) (apex & 4294967295L)));
        outerPath.lineTo(Float.intBitsToFloat((int) (bottomRight >> 32)), Float.intBitsToFloat((int) (bottomRight & 4294967295L)));
        outerPath.lineTo(Float.intBitsToFloat((int) (bottomLeft >> 32)), Float.intBitsToFloat((int) (bottomLeft & 4294967295L)));
        outerPath.close();
        // The colour comes from a fixed ARGB long and is drawn solid with FillStyle.INSTANCE.
        long red = CloseUtil.colorFromLong(4291559424L);
        FillStyle fill = FillStyle.INSTANCE;
        DrawingScope.drawPath(drawingScope, outerPath, red, fill, 52);
        // Inner white triangle leaves a red border
        float border = 0.11f * min;
        // With min 200, border is 22, so the inner apex drops to 8 + 39.6 = 47.6, leaving a
        // thicker band at the top than at the sides.
        long innerApex = ((long) Float.floatToRawIntBits(centerX) << 32) | (Float.floatToRawIntBits(1.8f * border + top) & 4294967295L);
        float inset = 1.1f * border;
        // For 200 by 200 this gives an inner base at y 168.6 with x running from 28.2 to 171.8,
        // since the inset is 24.2.
        float innerBottom = bottom - border * 0.7f;
        long innerLeft = ((long) Float.floatToRawIntBits(left + inset) << 32) | (Float.floatToRawIntBits(innerBottom) & 4294967295L);
        long innerRight = ((long) Float.floatToRawIntBits(right - inset) << 32) | (Float.floatToRawIntBits(innerBottom) & 4294967295L);
        PathBuilder innerPath = PathFactory.create();
        innerPath.moveTo(Float.intBitsToFloat((int) (innerApex >> 32)), Float.intBitsToFloat((int) (innerApex & 4294967295L)));
        innerPath.lineTo(Float.intBitsToFloat((int) (innerRight >> 32)), Float.intBitsToFloat((int) (innerRight & 4294967295L)));
        innerPath.lineTo(Float.intBitsToFloat((int) (innerLeft >> 32)), Float.intBitsToFloat((int) (innerLeft & 4294967295L)));
        innerPath.close();
        // The inner triangle must be drawn after the outer one, because it paints over it and only
        // the edge band of the first fill stays visible.
        DrawingScope.drawPath(drawingScope, innerPath, ColorValue.WHITE, fill, 52);
        // The arrow is drawn last so it sits on top of the inner fill; it gets the outer
        // triangle's top and bottom and min as its size.
        drawCurveSymbol(drawingScope, centerX, top, bottom, min);
        return UnitResult.INSTANCE;
    }

    /**
     * Calls DangerousCurvePanel again with bit 0 of changed set, passing it through
     * updateChangedFlags; callerChanged is not read.
     */
    private static final UnitResult dangerousCurveRecompose(LayoutModifier layoutModifier, int changed, int defaults, Composer composer, int callerChanged) {
        DangerousCurvePanel(layoutModifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return UnitResult.INSTANCE;
    }

    /**
     * Same flow as DangerousCurvePanel, with its own group key and remembered PanelDrawer.
     */
    public static final void StopSignPanel(LayoutModifier layoutModifier, Composer composer, int changed, int defaults) {
        int dirty;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(555027348);
        int useDefaultModifier = defaults & 1;
        if (useDefaultModifier != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = changed | (composerImpl.changed(layoutModifier) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            if (useDefaultModifier != 0) {
                layoutModifier = ModifierChain.INSTANCE;
            }
            Object drawBlock = composerImpl.rememberedValue();
            if (drawBlock == ComposerDefaults.EMPTY) {
                drawBlock = new PanelDrawer(17);
                composerImpl.updateRememberedValue(drawBlock);
            }
            EffectRunner.drawCanvas((dirty & 14) | 48, composerImpl, (ValueCallback) drawBlock, layoutModifier);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new PanelRecomposer(layoutModifier, changed, defaults, 3);
        }
    }

    /**
     * The octagon is sized from the shorter half-side: on a 200 by 100 canvas, centre (100, 50)
     * and radius 50.
     */
    private static final UnitResult stopSignDraw(DrawingScope drawingScope) {
        float width = Float.intBitsToFloat((int) (drawingScope.getSize() >> 32));
        float height = Float.intBitsToFloat((int) (drawingScope.getSize() & 4294967295L));
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        float radius = Math.min(centerX, centerY);
        DrawingScope.drawPath(drawingScope, octagonPath(centerX, centerY, radius), CloseUtil.colorFromLong(4291559424L), FillStyle.INSTANCE, 52);
        // The second octagon is only stroked, at 90% of the radius (45 in the example) with a line
        // width of 6% (3), giving a ring just inside the filled shape.
        DrawingScope.drawPath(drawingScope, octagonPath(centerX, centerY, radius - (0.1f * radius)), ColorValue.WHITE, new StrokeStyle(0.06f * radius, 0.0f, 0, 0, null, 30), 52);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Text size starts at 58% of the radius, 29 for radius 50, and the 1.4 radius limit (70)
        // caps the measured width.
        paint.setTextSize(0.58f * radius);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setLetterSpacing(0.04f);
        float textWidth = paint.measureText("STOP");
        float maxTextWidth = 1.4f * radius;
        // Shrink the text so it fits inside the octagon
        if (textWidth > maxTextWidth) {
            // Scaling by limit over measured width makes the text exactly that wide; a measured
            // width of 84 against 70 scales the size by about 0.83.
            paint.setTextSize((maxTextWidth / textWidth) * paint.getTextSize());
        }
        float descent = paint.descent();
        float ascent = paint.ascent();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are vertically centred on centerY; the drawing goes straight to the
        // platform Canvas through CanvasAdapter.
        CanvasAdapter.adapt(drawingScope.getDrawContext().getCanvas()).drawText("STOP", centerX, centerY - ((ascent + descent) / 2.0f), paint);
        return UnitResult.INSTANCE;
    }

    /**
     * Restarts StopSignPanel in the same way as dangerousCurveRecompose.
     */
    private static final UnitResult stopSignRecompose(LayoutModifier layoutModifier, int changed, int defaults, Composer composer, int callerChanged) {
        StopSignPanel(layoutModifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return UnitResult.INSTANCE;
    }

    /**
     * Same flow as DangerousCurvePanel, with its own group key and remembered PanelDrawer.
     */
    public static final void TrafficLightPanel(LayoutModifier layoutModifier, Composer composer, int changed, int defaults) {
        int dirty;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(384269774);
        int useDefaultModifier = defaults & 1;
        if (useDefaultModifier != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = changed | (composerImpl.changed(layoutModifier) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            if (useDefaultModifier != 0) {
                layoutModifier = ModifierChain.INSTANCE;
            }
            Object drawBlock = composerImpl.rememberedValue();
            if (drawBlock == ComposerDefaults.EMPTY) {
                drawBlock = new PanelDrawer(15);
                composerImpl.updateRememberedValue(drawBlock);
            }
            EffectRunner.drawCanvas((dirty & 14) | 48, composerImpl, (ValueCallback) drawBlock, layoutModifier);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new PanelRecomposer(layoutModifier, changed, defaults, 1);
        }
    }

    /**
     * On a 100 by 300 canvas the housing corners round at 22, the outline is 4 wide, lamps have
     * radius min(26, 39) = 26 and sit at y 75, 150 and 225.
     */
    private static final UnitResult trafficLightDraw(DrawingScope drawingScope) {
        float width = Float.intBitsToFloat((int) (drawingScope.getSize() >> 32));
        float height = Float.intBitsToFloat((int) (drawingScope.getSize() & 4294967295L));
        float cornerRadius = 0.22f * width;
        PathBuilder housing = PathFactory.create();
        // Corner radius packed as (x bits << 32) | y bits
        long corner = ((long) Float.floatToRawIntBits(cornerRadius) << 32) | (Float.floatToRawIntBits(cornerRadius) & 4294967295L);
        // The same corner long is used for all four corners, so x and y radii are equal.
        ShapePath.addRoundRect(housing, new RoundRectBounds(0.0f, 0.0f, width, height, corner, corner, corner, corner));
        DrawingScope.drawPath(drawingScope, housing, CloseUtil.colorFromLong(4279900698L), FillStyle.INSTANCE, 52);
        float strokeWidth = 0.04f * width;
        // The same housing path is filled first and then outlined, so the stroke lies over the
        // fill's edge.
        DrawingScope.drawPath(drawingScope, housing, CloseUtil.colorFromLong(4282664004L), new StrokeStyle(strokeWidth, 0.0f, 0, 0, null, 30), 52);
        float lampRadius = Math.min(0.26f * width, 0.13f * height);
        // Dividing by 4 puts three lamps at one, two and three quarters of the height, leaving
        // equal gaps at both ends.
        float spacing = height / 4.0f;
        // Each entry holds the lamp color and its glow color
        List lights = CollectionsKt.listOf(new LabelEntry[]{
                new LabelEntry(new ColorValue(CloseUtil.colorFromLong(4293787648L)), new ColorValue(CloseUtil.colorFromInt(1090470980))),
                new LabelEntry(new ColorValue(CloseUtil.colorFromLong(4293839872L)), new ColorValue(CloseUtil.colorFromInt(1090514500))),
                new LabelEntry(new ColorValue(CloseUtil.colorFromLong(4278242372L)), new ColorValue(CloseUtil.colorFromInt(1078263654)))});
        int size = lights.size();
        for (int index = 0; index < size; index++) {
            float centerY = (index + 1) * spacing;
            LabelEntry entry = (LabelEntry) lights.get(index);
            long lampColor = ((ColorValue) entry.first).value;
            long glowColor = ((ColorValue) entry.second).value;
            float centerX = width / 2.0f;
            // The glow circle (1.5 times the lamp radius, 39 in the example) is drawn first so the
            // ring and lamp cover its centre.
            DrawingScope.drawCircle(drawingScope, glowColor, 1.5f * lampRadius, ((long) Float.floatToRawIntBits(centerX) << 32) | (Float.floatToRawIntBits(centerY) & 4294967295L), null, 120);
            // A ring one stroke width wider than the lamp (30 in the example) frames it before the
            // lamp itself is painted.
            DrawingScope.drawCircle(drawingScope, CloseUtil.colorFromLong(4278848010L), lampRadius + strokeWidth, ((long) Float.floatToRawIntBits(centerX) << 32) | (Float.floatToRawIntBits(centerY) & 4294967295L), null, 120);
            DrawingScope.drawCircle(drawingScope, lampColor, lampRadius, ((long) Float.floatToRawIntBits(centerX) << 32) | (Float.floatToRawIntBits(centerY) & 4294967295L), null, 120);
            // Small highlight towards the upper left of the lamp
            long highlight = Colors.withAlpha(0.25f, ColorValue.WHITE);
            float highlightOffset = lampRadius * 0.2f;
            // Highlight radius is 35% of the lamp radius and its centre moves 20% left and up: 9.1
            // and 5.2 for a lamp of 26.
            DrawingScope.drawCircle(drawingScope, highlight, lampRadius * 0.35f, ((long) Float.floatToRawIntBits(centerX - highlightOffset) << 32) | (Float.floatToRawIntBits(centerY - highlightOffset) & 4294967295L), null, 120);
        }
        return UnitResult.INSTANCE;
    }

    private static final UnitResult trafficLightRecompose(LayoutModifier layoutModifier, int changed, int defaults, Composer composer, int callerChanged) {
        TrafficLightPanel(layoutModifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return UnitResult.INSTANCE;
    }

    /**
     * The public draw and Body methods only forward to the private ones with the same arguments
     * and result.
     */
    public static UnitResult drawDangerousCurve(DrawingScope drawingScope) {
        return dangerousCurveDraw(drawingScope);
    }

    public static UnitResult drawTrafficLight(DrawingScope drawingScope) {
        return trafficLightDraw(drawingScope);
    }

    public static UnitResult stopSignPanelBody(LayoutModifier layoutModifier, int changed, int defaults, Composer composer, int callerChanged) {
        return stopSignRecompose(layoutModifier, changed, defaults, composer, callerChanged);
    }

    public static UnitResult dangerousCurvePanelBody(LayoutModifier layoutModifier, int changed, int defaults, Composer composer, int callerChanged) {
        return dangerousCurveRecompose(layoutModifier, changed, defaults, composer, callerChanged);
    }

    /**
     * For the 200 by 200 example (top 8, bottom 184, size 200) the stroke starts at (100, 152),
     * rises to (100, 108), then bends through controls (100, 92) and (104, 84) to end at (113,
     * 84).
     */
    private static final void drawCurveSymbol(DrawingScope drawingScope, float centerX, float top, float bottom, float size) {
        float midY = (top + bottom) / 2.0f;
        float tailLength = 0.28f * size;
        float stemLength = 0.06f * size;
        float bendLength = 0.065f * size;
        float arrowBaseX = centerX + bendLength;
        PathBuilder curve = PathFactory.create();
        curve.moveTo(centerX, midY + tailLength);
        curve.lineTo(centerX, midY + stemLength);
        float bendY = midY - stemLength;
        curve.cubicTo(centerX, midY - (0.02f * size), centerX + (0.02f * size), bendY, arrowBaseX, bendY);
        long black = Colors.black;
        // The stroke is 5% of size, 10 for size 200, and uses its own pair of int options and flag
        // value, unlike the StrokeStyle in stopSignDraw.
        DrawingScope.drawPath(drawingScope, curve, black, new StrokeStyle(0.05f * size, 0.0f, 1, 1, null, 18), 52);
        // Arrow head pointing right at the end of the curve
        float headSize = size * 0.035f;
        // With size 200 the head is 7, so its tip sits at x 120 and its back edge at x 110.2,
        // spanning y 77 to 91.
        float tipX = arrowBaseX + headSize;
        PathBuilder arrowHead = PathFactory.create();
        arrowHead.moveTo(tipX, bendY);
        // The back edge starts 0.4 heads before the curve's end, so the filled head overlaps the
        // stroke and no gap shows between them.
        arrowHead.lineTo(arrowBaseX - (0.4f * headSize), bendY - headSize);
        arrowHead.lineTo(arrowBaseX - (0.4f * headSize), bendY + headSize);
        arrowHead.close();
        DrawingScope.drawPath(drawingScope, arrowHead, black, FillStyle.INSTANCE, 52);
    }

    public static UnitResult drawStopSign(DrawingScope drawingScope) {
        return stopSignDraw(drawingScope);
    }

    public static UnitResult trafficLightPanelBody(LayoutModifier layoutModifier, int changed, int defaults, Composer composer, int callerChanged) {
        return trafficLightRecompose(layoutModifier, changed, defaults, composer, callerChanged);
    }

    /**
     * Builds a closed eight-vertex path on a circle of the given radius; any radius, including
     * zero or negative, is used as given.
     */
    private static final ShapePath octagonPath(float centerX, float centerY, float radius) {
        PathBuilder path = PathFactory.create();
        for (int i = 0; i < 8; i++) {
            // Vertices are offset by pi/8 so the edges lie flat
            double angle = (float) ((i * Math.PI) / 4.0d + Math.PI / 8.0d);
            float offsetX = ((float) Math.cos(angle)) * radius;
            // Adding the sine to centerY means increasing angle moves downward in screen
            // coordinates, so the vertices are visited clockwise on screen.
            float y = (((float) Math.sin(angle)) * radius) + centerY;
            float x = offsetX + centerX;
            // The first vertex starts the contour and the other seven connect to it in turn.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Closing joins the eighth vertex back to the first, completing the last edge.
        path.close();
        return path;
    }
}
