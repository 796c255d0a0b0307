/*
 * Draws a round attitude indicator whose horizon tilts with roll and slides with pitch.
 * ArtificialHorizon eases both inputs with spring animations and keeps two Paints and two Paths in
 * remembered slots. It builds a HorizonDrawer from those objects and the two animated states, and
 * hands it to EffectRunner.drawCanvas. drawArtificialHorizon takes the same six objects plus a
 * DrawScope. It paints the bezel, clips to the dial circle, then rotates and shifts the canvas to
 * paint sky, ground, horizon line and pitch scale, and finally restores the canvas to paint the
 * fixed aircraft symbol, label and bezel rings on top.
 */
package com.eltatec.app.ui.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.Path.Direction;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import unnamed.AnimatedState;
import unnamed.AnimationUtil;
import unnamed.Brushes;
import unnamed.CanvasAdapter;
import unnamed.CloseUtil;
import unnamed.ColorValue;
import unnamed.Composer;
import unnamed.ComposerDefaults;
import unnamed.ComposerImpl;
import unnamed.DrawContext;
import unnamed.DrawScope;
import unnamed.DrawTransform;
import unnamed.EffectRunner;
import unnamed.EmptySlot;
import unnamed.HashUtil;
import unnamed.HorizonDrawer;
import unnamed.HorizonRestartAdapter;
import unnamed.LayoutModifier;
import unnamed.ModifierChain;
import unnamed.MutableStates;
import unnamed.Path;
import unnamed.PathBuilder;
import unnamed.PathFactory;
import unnamed.RecomposeScope;
import unnamed.SpacerRow;
import unnamed.StrokeStyle;
import unnamed.UnitResult;
import unnamed.ValueCallback;

public final class ArtificialHorizonKt {
    /**
     * Colour values used by the drawing code, converted once at class load from packed ARGB longs;
     * the two bezel colours are painted both under and over the dial face.
     */
    private static final long BezelOuter;
    private static final long BezelHighlight;
    private static final long SkyTop;
    private static final long SkyBottom;
    private static final long GroundTop;
    private static final long GroundBottom;
    private static final long HorizonLineColor;
    private static final long PitchMarkColor;
    private static final long AircraftColor;
    private static final long AttLabelColor;
    /**
     * Pitch angles in degrees that get a tick; the plus and minus 5 entries are drawn as short,
     * thin minor ticks.
     */
    private static final List<Float> PITCH_MARKS;
    /**
     * Subset of PITCH_MARKS that also gets numeric labels; contains matches because both
     * collections box the same float literals.
     */
    private static final Set<Float> PITCH_LABELS;

    static {
        BezelOuter = CloseUtil.colorFromArgb(4279904794L);
        BezelHighlight = CloseUtil.colorFromArgb(4280957482L);
        SkyTop = CloseUtil.colorFromArgb(4279592384L);
        SkyBottom = CloseUtil.colorFromArgb(4282557941L);
        GroundTop = CloseUtil.colorFromArgb(4284301367L);
        GroundBottom = CloseUtil.colorFromArgb(4287458915L);
        HorizonLineColor = ColorValue.WHITE;
        // Pitch ticks and labels share the horizon line colour.
        PitchMarkColor = HorizonLineColor;
        AircraftColor = CloseUtil.colorFromArgb(4291616000L);
        AttLabelColor = CloseUtil.colorFromArgb(4281597747L);
        PITCH_MARKS = CollectionsKt.listOf(Float.valueOf(-20f), Float.valueOf(-10f), Float.valueOf(-5f), Float.valueOf(5f), Float.valueOf(10f), Float.valueOf(20f));
        PITCH_LABELS = SetsKt.setOf(Float.valueOf(-20f), Float.valueOf(-10f), Float.valueOf(10f), Float.valueOf(20f));
    }

    /**
     * Composes the indicator for pitch and roll in degrees. After bit 0, changed carries three
     * state bits per parameter from the caller, and bit 2 of defaults marks an omitted modifier;
     * dirty merges these with the composer's own comparisons to decide whether the body may be
     * skipped.
     */
    public static final void ArtificialHorizon(float pitch, float roll, LayoutModifier modifier, Composer composer, int changed, int defaults) {
        int dirty;
        LayoutModifier resolvedModifier;
        boolean shouldExecute;
        int rollFlag;
        int pitchFlag;
        ComposerImpl startedComposer = (ComposerImpl) composer;
        startedComposer.startRestartGroup(1791095497);
        // When the caller gives no state for pitch, the composer compares it with the stored
        // value: 4 means changed, 2 means equal.
        if ((changed & 6) == 0) {
            if (startedComposer.changed(pitch)) {
                pitchFlag = 4;
            } else {
                pitchFlag = 2;
            }
            dirty = changed | pitchFlag;
        } else {
            dirty = changed;
        }
        // Same comparison for roll, whose slot sits three bits higher, so the results are 32 or
        // 16.
        if ((changed & 48) == 0) {
            if (startedComposer.changed(roll)) {
                rollFlag = 32;
            } else {
                rollFlag = 16;
            }
            dirty |= rollFlag;
        }
        // Defaults flag 4 means no modifier was passed. Its field is then set to 384 so it is
        // never compared, and ModifierChain.INSTANCE is used.
        if ((defaults & 4) != 0) {
            dirty |= 384;
            resolvedModifier = modifier;
        } else {
            if ((changed & 384) == 0) {
                if (startedComposer.changed(modifier)) {
                    dirty |= 256;
                } else {
                    dirty |= 128;
                }
            }
            resolvedModifier = modifier;
        }
        // Skipping is possible only when every slot reports equal and bit 0 is clear: pitch 2,
        // roll 16 and modifier 128 give 146, so the body may be skipped. A changed pitch sets 4
        // instead of 2, giving 148 & 147 = 144, and the body runs. The 384 default also sets bit
        // 7, so an omitted modifier never forces a run.
        if ((dirty & 147) != 146) {
            shouldExecute = true;
        } else {
            shouldExecute = false;
        }
        // Bit 0, which the restart path sets through changed | 1, is handed to the composer
        // together with the skip decision.
        if (!startedComposer.shouldExecute(dirty & 1, shouldExecute)) {
            startedComposer.skipToGroupEnd();
        } else {
            if ((defaults & 4) != 0) {
                resolvedModifier = ModifierChain.INSTANCE;
            }
            // Pitch eases toward each new target through a spring instead of jumping; dirty & 14
            // passes pitch's change bits in the position the animation call expects.
            AnimatedState pitchState = AnimationUtil.animateFloatAsState(pitch, MutableStates.spring(1.0f, 12.0f, null, 4), "pitch", startedComposer, dirty & 14 | 3120);
            // Shifting dirty right by three moves roll's change bits into that same position.
            AnimatedState rollState = AnimationUtil.animateFloatAsState(roll, MutableStates.spring(1.0f, 12.0f, null, 4), "roll", startedComposer, dirty >> 3 & 14 | 3120);
            // Remembered slots are read by position, so the reads below must keep this order on
            // every composition; an EMPTY result means this is the first composition.
            Object rememberedPitchPaint = startedComposer.rememberedValue();
            EmptySlot empty = ComposerDefaults.EMPTY;
            if (rememberedPitchPaint == empty) {
                // The paint is configured once here; only its text size changes later, set at draw
                // time from the dial radius.
                Paint paint = SpacerRow.newPaint(true);
                rememberedPitchPaint = paint;
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
                paint.setColor(CloseUtil.toArgb(PitchMarkColor));
                startedComposer.updateRememberedValue(rememberedPitchPaint);
            }
            Paint pitchMarkPaint = (Paint) rememberedPitchPaint;
            Object rememberedLabelPaint = startedComposer.rememberedValue();
            if (rememberedLabelPaint == empty) {
                Paint paint = SpacerRow.newPaint(true);
                rememberedLabelPaint = paint;
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
                paint.setColor(CloseUtil.toArgb(AttLabelColor));
                startedComposer.updateRememberedValue(rememberedLabelPaint);
            }
            Paint attLabelPaint = (Paint) rememberedLabelPaint;
            // Both paths are allocated once and then reset and refilled on every draw, so drawing
            // creates no new path per frame.
            Object rememberedClipPath = startedComposer.rememberedValue();
            if (rememberedClipPath == empty) {
                rememberedClipPath = PathFactory.create();
                startedComposer.updateRememberedValue(rememberedClipPath);
            }
            Path clipPath = (Path) rememberedClipPath;
            Object rememberedAircraftPath = startedComposer.rememberedValue();
            if (rememberedAircraftPath == empty) {
                rememberedAircraftPath = PathFactory.create();
                startedComposer.updateRememberedValue(rememberedAircraftPath);
            }
            Path aircraftPath = (Path) rememberedAircraftPath;
            // The drawer is rebuilt on first composition or when any of the six objects it
            // captures differs from the last composition; otherwise the remembered instance is
            // reused.
            boolean invalid = (((((startedComposer.changedInstance(clipPath) | startedComposer.changed(rollState)) | startedComposer.changed(pitchState)) | startedComposer.changedInstance(pitchMarkPaint)) | startedComposer.changedInstance(aircraftPath)) | startedComposer.changedInstance(attLabelPaint));
            Object onDraw = startedComposer.rememberedValue();
            if (invalid || onDraw == empty) {
                onDraw = new HorizonDrawer(clipPath, aircraftPath, attLabelPaint, rollState, pitchState, pitchMarkPaint);
                startedComposer.updateRememberedValue(onDraw);
            }
            // dirty >> 6 & 14 passes the modifier's change bits to the canvas call.
            EffectRunner.drawCanvas(dirty >> 6 & 14, startedComposer, (ValueCallback) onDraw, resolvedModifier);
        }
        // The restart block keeps the caller's original changed and defaults, not dirty, so the
        // next run repeats the comparisons.
        RecomposeScope scope = startedComposer.endRestartGroup();
        if (scope != null) {
            scope.block = new HorizonRestartAdapter(pitch, roll, resolvedModifier, changed, defaults, 0);
        }
    }

    /**
     * Animated values are boxed Numbers; these helpers read the current frame's value as a float.
     */
    private static final float pitchValue(AnimatedState pitchState) {
        return ((Number) pitchState.getValue()).floatValue();
    }

    private static final float rollValue(AnimatedState rollState) {
        return ((Number) rollState.getValue()).floatValue();
    }

    /**
     * Width comes from the high half of the packed size and height from the low half. Example: on
     * a 400 by 300 canvas the centre is (200, 150), outerRadius is 150 × 0.96 = 144, dialRadius is
     * 126.72 and pitchScale is 2.816 pixels per degree, so 45 degrees of pitch moves the picture
     * by one dial radius.
     */
    private static final UnitResult drawArtificialHorizonBody(Path clipPath, Path aircraftPath, Paint attPaint, AnimatedState rollState, AnimatedState pitchState, Paint pitchMarkPaint, DrawScope drawScope) {
        float centerX = Float.intBitsToFloat((int) (drawScope.getSize() >> 32)) / 2.0f;
        float centerY = Float.intBitsToFloat((int) (drawScope.getSize() & 4294967295L)) / 2.0f;
        float outerRadius = Math.min(centerX, centerY) * 0.96f;
        float dialRadius = outerRadius * 0.88f;
        float pitchScale = dialRadius / 45.0f;
        // Offsets and sizes are packed with x in the high 32 bits and y in the low 32 bits.
        long center = (long) Float.floatToRawIntBits(centerX) << 32 | Float.floatToRawIntBits(centerY) & 0xffffffffL;
        // The solid bezel disc is painted first, so the clipped face and the rings land on top of
        // it.
        DrawScope.drawCircle(drawScope, BezelOuter, outerRadius, center, null, 120);
        // Highlight ring just outside the dial edge, stroked 3 pixels wide.
        DrawScope.drawCircle(drawScope, BezelHighlight, dialRadius + 2.0f, center, new StrokeStyle(3.0f, 0.0f, 0, 0, null, 30), 104);
        // The path is cast to PathBuilder to reach its platform path and reusable RectF; reset
        // drops the last frame's oval before a circle of dialRadius is added.
        PathBuilder path = (PathBuilder) clipPath;
        path.reset();
        if (path.rectF == null) {
            path.rectF = new RectF();
        }
        path.rectF.set(centerX - dialRadius, centerY - dialRadius, centerX + dialRadius, centerY + dialRadius);
        path.internalPath.addOval(path.rectF, PathFactory.toPlatformPathDirection(Direction.CounterClockwise));
        DrawContext drawContext = drawScope.getDrawContext();
        // The size is saved so restoreCanvasAndSize can put it back along with the canvas state,
        // on both the normal and the failure path.
        long previousSize = drawContext.getSize();
        drawContext.getCanvas().save();
        try {
            ((DrawContext) ((DrawTransform) drawContext.transform).drawContext).getCanvas().clipPath(path);
            // The picture rotates by the negated roll around the dial centre, so the horizon tilts
            // against the bank while the aircraft symbol drawn later stays upright.
            float rotation = -rollValue(rollState);
            DrawContext innerContext = drawScope.getDrawContext();
            long innerSize = innerContext.getSize();
            innerContext.getCanvas().save();
            try {
                ((DrawTransform) innerContext.transform).rotate(rotation, center);
                // A pitch of 10 at 1.88 pixels per degree gives an offset of 18.8, down to the 10 mark.
                float pitchOffset = pitchValue(pitchState) * pitchScale;
                ((DrawTransform) drawScope.getDrawContext().transform).translate(0.0f, pitchOffset);
                // The shift is applied after the rotation, so it moves along the rotated vertical;
                // it is undone before the rotation is restored, both on the normal path and in the
                // catch.
                try {
                    // This order puts the horizon line over the sky and ground, and the scale over
                    // both.
                    drawSkyAndGround(drawScope, centerX, centerY, dialRadius);
                    drawHorizonLine(drawScope, centerX, centerY, dialRadius);
                    drawPitchScale(drawScope, centerX, centerY, dialRadius, pitchScale, pitchMarkPaint);
                } catch (Throwable th) {
                    ((DrawTransform) drawScope.getDrawContext().transform).translate(-0.0f, -pitchOffset);
                    throw th;
                }
                ((DrawTransform) drawScope.getDrawContext().transform).translate(-0.0f, -pitchOffset);
            } catch (Throwable th2) {
                // Canvas state and size are restored before rethrowing, matching the restore on
                // the normal path below.
                innerContext.getCanvas().restore();
                innerContext.setSize(innerSize);
                throw th2;
            }
            innerContext.getCanvas().restore();
            innerContext.setSize(innerSize);
        } catch (Throwable th3) {
            HashUtil.restoreCanvasAndSize(drawContext, previousSize);
            throw th3;
        }
        // With the clip and transforms gone, everything after this is drawn in screen space and
        // ignores pitch and roll.
        HashUtil.restoreCanvasAndSize(drawContext, previousSize);
        drawAircraftMark(drawScope, centerX, centerY, dialRadius, aircraftPath);
        // The label text is 10% of the dial radius and sits 0.82 dial radii below the centre; with
        // dialRadius 126.72 that is 12.67 pixels high at 103.9 below.
        attPaint.setTextSize(dialRadius * 0.1f);
        CanvasAdapter.adapt(drawScope.getDrawContext().getCanvas()).drawText("ATT", centerX, (dialRadius * 0.82f) + centerY, attPaint);
        // The stroke is as wide as the gap between outerRadius and dialRadius and is centred on
        // outerRadius; in the example it is 17.28 pixels wide and spans radii 135.36 to 152.64.
        DrawScope.drawCircle(drawScope, BezelOuter, outerRadius, center, new StrokeStyle(outerRadius - dialRadius, 0.0f, 0, 0, null, 30), 104);
        // A second, thinner highlight sits one pixel outside the dial edge, over the rim of the
        // face.
        DrawScope.drawCircle(drawScope, BezelHighlight, dialRadius + 1.0f, center, new StrokeStyle(2.0f, 0.0f, 0, 0, null, 30), 104);
        return UnitResult.INSTANCE;
    }

    /**
     * Re-runs the composable with bit 0 of changed set before updateChangedFlags adjusts the
     * flags.
     */
    private static final UnitResult updateArtificialHorizonBody(float pitch, float roll, LayoutModifier modifier, int changed, int defaults, Composer composer, int force) {
        ArtificialHorizon(pitch, roll, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return UnitResult.INSTANCE;
    }

    // Entry points used by the generated lambda classes.
    public static UnitResult restartArtificialHorizon(float pitch, float roll, LayoutModifier modifier, int changed, int defaults, Composer composer, int force) {
        return updateArtificialHorizonBody(pitch, roll, modifier, changed, defaults, composer, force);
    }

    /**
     * Takes the six objects the drawer captures plus the DrawScope and forwards them to the
     * drawing body.
     */
    public static UnitResult drawArtificialHorizon(Path clipPath, Path aircraftPath, Paint attPaint, AnimatedState rollState, AnimatedState pitchState, Paint pitchMarkPaint, DrawScope drawScope) {
        return drawArtificialHorizonBody(clipPath, aircraftPath, attPaint, rollState, pitchState, pitchMarkPaint, drawScope);
    }

    /**
     * Ticks sit at centerY - pitchDeg × pitchScale, so positive angles lie above the centre. After
     * the draw's pitch shift, the tick for the current pitch lands on the centre: at pitch 10 with
     * scale 2.816, the 28.16 downward shift cancels the tick's 28.16 rise.
     */
    private static final void drawPitchScale(DrawScope drawScope, float centerX, float centerY, float radius, float pitchScale, Paint paint) {
        float textSize = 0.08f * radius;
        paint.setTextSize(textSize);
        for (Float mark : PITCH_MARKS) {
            float pitchDeg = mark.floatValue();
            float y = centerY - (pitchDeg * pitchScale);
            boolean minor = pitchDeg == -5.0f || pitchDeg == 5.0f;
            // Minor ticks reach as far either side as the text size, 0.08 radius; major ticks
            // reach 0.18 radius either side.
            float halfWidth = minor ? textSize : 0.18f * radius;
            float strokeWidth = minor ? 1.0f : 1.5f;
            long start = (long) Float.floatToRawIntBits(centerX - halfWidth) << 32 | Float.floatToRawIntBits(y) & 0xffffffffL;
            long end = (long) Float.floatToRawIntBits(centerX + halfWidth) << 32 | Float.floatToRawIntBits(y) & 0xffffffffL;
            long color = PitchMarkColor;
            DrawScope.drawLine(drawScope, color, start, end, strokeWidth, 0, null, 496);
            // Only plus and minus 10 and 20 are labelled, with one label on each side of the tick.
            if (PITCH_LABELS.contains(Float.valueOf(pitchDeg))) {
                // The int cast drops the fraction, so 10.0 prints as 10.
                String label = String.valueOf((int) pitchDeg);
                Canvas canvas = HashUtil.nativeCanvas(drawScope);
                float gap = 0.06f * radius;
                // With centre alignment, each label is centred 0.06 radius beyond the tick's end,
                // and its baseline is lowered by 0.35 of the text size so it sits roughly level
                // with the tick.
                canvas.drawText(label, ((centerX + halfWidth) + gap), (paint.getTextSize() * 0.35f) + y, paint);
                HashUtil.nativeCanvas(drawScope).drawText(label, ((centerX - halfWidth) - gap), (paint.getTextSize() * 0.35f) + y, paint);
            }
        }
    }

    private static final void drawHorizonLine(DrawScope drawScope, float centerX, float centerY, float radius) {
        // Three radii either side is wider than the dial, so whenever the line crosses the dial it
        // spans it edge to edge, at any rotation.
        float halfLength = radius * 3.0f;
        DrawScope.drawLine(drawScope, HorizonLineColor,
                (long) Float.floatToRawIntBits(centerX - halfLength) << 32 | Float.floatToRawIntBits(centerY) & 0xffffffffL,
                (long) Float.floatToRawIntBits(centerX + halfLength) << 32 | Float.floatToRawIntBits(centerY) & 0xffffffffL,
                2.0f, 0, null, 496);
    }

    private static final void drawAircraftMark(DrawScope drawScope, float centerX, float centerY, float radius, Path aircraftPath) {
        // The wings run 0.45 radius either side of the centre. They dip to 0.08 radius below the
        // centre at 35% of the half span and rise to 0.05 radius below it in the middle.
        float wingSpan = 0.45f * radius;
        float strokeWidth = 0.025f * radius;
        PathBuilder path = (PathBuilder) aircraftPath;
        path.reset();
        path.moveTo(centerX - wingSpan, centerY);
        path.lineTo(centerX - (0.35f * wingSpan), (0.08f * radius) + centerY);
        path.lineTo(centerX, (0.05f * radius) + centerY);
        path.lineTo((0.35f * wingSpan) + centerX, (0.08f * radius) + centerY);
        path.lineTo(wingSpan + centerX, centerY);
        long color = AircraftColor;
        // A dot whose radius equals the stroke width marks the centre.
        DrawScope.drawPath(drawScope, path, color, new StrokeStyle(strokeWidth, 0.0f, 1, 0, null, 26), 52);
        DrawScope.drawCircle(drawScope, color, strokeWidth, (long) Float.floatToRawIntBits(centerX) << 32 | Float.floatToRawIntBits(centerY) & 0xffffffffL, null, 120);
    }

    private static final void drawSkyAndGround(DrawScope drawScope, float centerX, float centerY, float radius) {
        // Sky and ground are each 6 radii wide and 3 tall, meet at centerY, and carry a vertical
        // gradient over their own height. Since 45 degrees moves the picture one radius, a 90
        // degree pitch shifts it by two radii, and the three-radius extent still covers the whole
        // dial.
        float extent = 3.0f * radius;
        // In the packed size the width is twice the extent and the height one extent.
        long size = (long) Float.floatToRawIntBits(extent * 2.0f) << 32 | Float.floatToRawIntBits(extent) & 0xffffffffL;
        DrawScope.drawRect(drawScope, Brushes.verticalGradient(CollectionsKt.listOf(new ColorValue(SkyTop), new ColorValue(SkyBottom)), centerY - extent, centerY, 8),
                (long) Float.floatToRawIntBits(centerX - extent) << 32 | Float.floatToRawIntBits(centerY - extent) & 0xffffffffL,
                size, 0.0f, null, 120);
        DrawScope.drawRect(drawScope, Brushes.verticalGradient(CollectionsKt.listOf(new ColorValue(GroundTop), new ColorValue(GroundBottom)), centerY, centerY + extent, 8),
                (long) Float.floatToRawIntBits(centerX - extent) << 32 | Float.floatToRawIntBits(centerY) & 0xffffffffL,
                size, 0.0f, null, 120);
    }
}
