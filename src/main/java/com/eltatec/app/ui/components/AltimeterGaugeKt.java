/*
 * Draws an altimeter dial on a Compose canvas. The composable keeps the current scale maximum in a
 * remembered float state, uses pickScale to choose one of six fixed scales, and springs both the
 * scale maximum and the needle value toward their targets. It remembers the paints, the paths and
 * a draw callback, and passes them to drawCanvas. At draw time, drawGauge paints the bezel, face,
 * ticks and labels, then calls drawAltNeedle and drawAltDigitalBox. Points and sizes travel as
 * longs with the x or width float bits in the high 32 bits and the y or height bits in the low 32.
 */
package com.eltatec.app.ui.components;

import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import unnamed.AnimatedState;
import unnamed.AnimationUtil;
import unnamed.ColorStop;
import unnamed.CloseUtil;
import unnamed.Composer;
import unnamed.ComposerDefaults;
import unnamed.ComposerImpl;
import unnamed.DrawScope;
import unnamed.EffectRunner;
import unnamed.EmptySlot;
import unnamed.FloatState;
import unnamed.HashUtil;
import unnamed.LayoutModifier;
import unnamed.ModifierChain;
import unnamed.MutableFloatHolder;
import unnamed.MutableStates;
import unnamed.Path;
import unnamed.PathBuilder;
import unnamed.PathFactory;
import unnamed.RadialGradientBrush;
import unnamed.RecomposeScope;
import unnamed.StrokeStyle;
import unnamed.SpacerRow;
import unnamed.UnitResult;
import unnamed.ValueCallback;

public final class AltimeterGaugeKt {
    /**
     * Degrees at which value zero sits; the dial spans SWEEP_ANGLE from here, leaving a 90-degree
     * gap.
     */
    private static final float START_ANGLE = 135.0f;
    private static final float SWEEP_ANGLE = 270.0f;
    private static final long FaceBg = CloseUtil.colorFromArgb(4278852106L);
    private static final long BezelOuter = CloseUtil.colorFromArgb(4279904794L);
    private static final long BezelHighlight = CloseUtil.colorFromArgb(4280957482L);
    private static final long TickGreen = CloseUtil.colorFromArgb(4281597747L);
    private static final long NeedleYellow = CloseUtil.colorFromArgb(4294967040L);
    private static final long NeedleHighlight = CloseUtil.colorFromArgb(4294967176L);
    private static final long CenterCap = CloseUtil.colorFromArgb(4279904794L);
    private static final long CenterCapHL = CloseUtil.colorFromArgb(4282010170L);
    private static final long DigitalBg = CloseUtil.colorFromArgb(4278196736L);
    private static final long DigitalBorder = CloseUtil.colorFromArgb(4278203136L);
    /**
     * Scales are listed in ascending order of maximum, and pickScale depends on that order both
     * for its forward search and for its backward search. Every minor step must be positive,
     * because the tick loop in drawGauge advances by it.
     */
    private static final List<AltScale> ALT_SCALES = CollectionsKt.listOf(new AltScale[]{new AltScale(500.0f, 100, 20), new AltScale(1000.0f, 200, 50), new AltScale(2000.0f, 500, 100), new AltScale(3000.0f, 500, 100), new AltScale(5000.0f, 1000, 200), new AltScale(8000.0f, 2000, 500)});

    public static final void AltimeterGauge(final double altitude, LayoutModifier modifier, Composer composer, final int $changed, final int $default) {
        ComposerImpl $composer = (ComposerImpl) composer;
        $composer.startRestartGroup(-1778173392);
        int dirty;
        // Bit mask 6 covers the altitude's change state. When the caller leaves it unknown,
        // changedDouble decides it: 4 means changed, 2 means same.
        if (($changed & 6) == 0) {
            dirty = $changed | ($composer.changedDouble(altitude) ? 4 : 2);
        } else {
            dirty = $changed;
        }
        // Bit 2 of $default means the caller omitted the modifier. Its change bits are then forced
        // to 48, so the defaulted modifier is never compared.
        int modifierDefault = $default & 2;
        LayoutModifier modifier2 = modifier;
        if (modifierDefault != 0) {
            dirty |= 48;
        } else if (($changed & 48) == 0) {
            dirty |= $composer.changed(modifier) ? 32 : 16;
        }
        // Skips the body and reuses the previous output when the composer allows skipping and no
        // parameter is marked changed.
        if ($composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            if (modifierDefault != 0) {
                modifier2 = ModifierChain.INSTANCE;
            }
            // Remembered slots are matched by position, so the order of these rememberedValue and
            // updateRememberedValue pairs must not change between compositions. The first slot
            // holds the current maximum and starts at the smallest scale, 500.
            Object rememberedMax = $composer.rememberedValue();
            EmptySlot empty = ComposerDefaults.EMPTY;
            if (rememberedMax == empty) {
                MutableFloatHolder mutableFloatHolder = new MutableFloatHolder(((AltScale) CollectionsKt.first(ALT_SCALES)).getMax());
                $composer.updateRememberedValue(mutableFloatHolder);
                rememberedMax = mutableFloatHolder;
            }
            FloatState floatState = (FloatState) rememberedMax;
            // The previous scale is looked up again only when the stored maximum differs from the
            // last composition. An unmatched maximum falls back to the first scale.
            boolean invalid$iv = $composer.changedFloat(currentMax(floatState));
            Object rememberedScale = $composer.rememberedValue();
            if (invalid$iv || rememberedScale == empty) {
                Iterator<AltScale> it = ALT_SCALES.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        rememberedScale = null;
                        break;
                    } else {
                        rememberedScale = it.next();
                        if (((AltScale) rememberedScale).getMax() == currentMax(floatState)) {
                            break;
                        }
                    }
                }
                rememberedScale = (rememberedScale != null) ? (rememberedScale) : CollectionsKt.first(ALT_SCALES);
                $composer.updateRememberedValue(rememberedScale);
            }
            AltScale prevAltScale = (AltScale) rememberedScale;
            // Non-finite altitudes are treated as 0.
            double finiteAltitude = Math.abs(altitude) <= Double.MAX_VALUE ? altitude : 0.0d;
            float displayAlt = (float) finiteAltitude;
            // Negative altitudes pick a scale as if at 0. finiteAltitude keeps its sign for the
            // digital readout.
            AltScale scale = pickScale(displayAlt < 0.0f ? 0.0f : displayAlt, prevAltScale);
            // The chosen maximum is written back so that the next composition uses it as the
            // previous scale, which gives pickScale its hysteresis.
            if (scale.getMax() != currentMax(floatState)) {
                setMax(floatState, scale.getMax());
            }
            // The dial maximum springs toward the new scale. While it settles, the ticks in
            // drawGauge stretch or shrink smoothly instead of jumping.
            AnimatedState altMax$delegate2 = AnimationUtil.animateFloatAsState(scale.getMax(), MutableStates.spring(0.9f, 60.0f, null, 4), "altMax", $composer, 3120);
            // The needle target is clamped to the scale. For example, 9500 on the 8000 scale pins
            // at 8000, and -20 pins at 0.
            AnimatedState needleVal$delegate2 = AnimationUtil.animateFloatAsState(RangesKt.coerceIn(displayAlt, 0.0f, scale.getMax()), MutableStates.spring(0.55f, 35.0f, null, 4), "altNeedle", $composer, 3120);
            Object rememberedBoldPaint = $composer.rememberedValue();
            if (rememberedBoldPaint == empty) {
                Paint paint = SpacerRow.newPaint(true);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                $composer.updateRememberedValue(paint);
                rememberedBoldPaint = paint;
            }
            Paint boldP = (Paint) rememberedBoldPaint;
            Object rememberedLabelPaint = $composer.rememberedValue();
            if (rememberedLabelPaint == empty) {
                Paint paint2 = SpacerRow.newPaint(true);
                paint2.setTextAlign(Paint.Align.CENTER);
                paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                $composer.updateRememberedValue(paint2);
                rememberedLabelPaint = paint2;
            }
            Paint labelP = (Paint) rememberedLabelPaint;
            Object rememberedDigitalPaint = $composer.rememberedValue();
            if (rememberedDigitalPaint == empty) {
                Paint paint3 = SpacerRow.newPaint(true);
                paint3.setTextAlign(Paint.Align.CENTER);
                paint3.setTypeface(Typeface.MONOSPACE);
                $composer.updateRememberedValue(paint3);
                rememberedDigitalPaint = paint3;
            }
            Paint digitalP = (Paint) rememberedDigitalPaint;
            Object rememberedNeedlePath = $composer.rememberedValue();
            if (rememberedNeedlePath == empty) {
                rememberedNeedlePath = PathFactory.create();
                $composer.updateRememberedValue(rememberedNeedlePath);
            }
            Path needlePath = (Path) rememberedNeedlePath;
            Object rememberedShadowPath = $composer.rememberedValue();
            if (rememberedShadowPath == empty) {
                rememberedShadowPath = PathFactory.create();
                $composer.updateRememberedValue(rememberedShadowPath);
            }
            Path needleShadow = (Path) rememberedShadowPath;
            // Any change in the paints, the animated states, the scale, the paths or the altitude
            // rebuilds the draw callback. Otherwise the remembered callback is reused.
            boolean invalid$iv2 = $composer.changedInstance(boldP) | $composer.changed(altMax$delegate2) | $composer.changed(scale) | $composer.changedInstance(labelP) | $composer.changed(needleVal$delegate2) | $composer.changedInstance(needlePath) | $composer.changedInstance(needleShadow) | $composer.changedDouble(finiteAltitude) | $composer.changedInstance(digitalP);
            Object onDraw = $composer.rememberedValue();
            if (invalid$iv2 || onDraw == empty) {
                // The callback receives the animated states rather than their values, so each draw
                // reads the latest spring position.
                ValueCallback value$iv = dw -> drawGauge(boldP, scale, labelP, needlePath, needleShadow, finiteAltitude, digitalP, altMax$delegate2, needleVal$delegate2, (DrawScope) dw);
                $composer.updateRememberedValue(value$iv);
                onDraw = value$iv;
            }
            // Shifting by 3 moves the modifier's change bits into the position drawCanvas expects
            // for its first parameter.
            EffectRunner.drawCanvas(dirty >> 3 & 14, $composer, (ValueCallback) onDraw, modifier2);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }
        final LayoutModifier layoutModifier2 = modifier2;
        // On recomposition the gauge is called again with the same altitude and the resolved
        // modifier. Bit 1 is added to the change flags.
        endRestartGroup.block = (composer2, p) -> {
            AltimeterGauge(altitude, layoutModifier2, (Composer) composer2, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
            return UnitResult.UNIT;
        };
    }

    private static final UnitResult drawGauge(Paint boldP, AltScale scale, Paint labelP, Path needlePath, Path needleShadow, double altitude, Paint digitalP, AnimatedState altMax$delegate, AnimatedState needleVal$delegate, DrawScope dw) {
        // The canvas size long packs the width in the high 32 bits and the height in the low 32.
        // Halving each gives the centre.
        float cx = Float.intBitsToFloat((int) (dw.getSize() >> 32)) / 2.0f;
        float cy = Float.intBitsToFloat((int) (dw.getSize() & 4294967295L)) / 2.0f;
        // The outer bezel radius is 96% of the smaller half-dimension, so the dial always fits a
        // non-square canvas.
        float r = Math.min(cx, cy) * 0.96f;
        DrawScope.drawCircle(dw, BezelOuter, r, (Float.floatToRawIntBits(cy) & 4294967295L) | ((long) Float.floatToRawIntBits(cx) << 32), null, 120);
        float r2 = 0.88f * r;
        StrokeStyle dropShadow = new StrokeStyle(3.0f, 0.0f, 0, 0, null, 30);
        // A 3-pixel stroked ring just outside the face, at r2 + 2, forms the bezel's inner
        // highlight.
        DrawScope.drawCircle(dw, BezelHighlight, r2 + 2.0f, (Float.floatToRawIntBits(cy) & 4294967295L) | ((long) Float.floatToRawIntBits(cx) << 32), dropShadow, 104);
        DrawScope.drawCircle(dw, FaceBg, r2, (Float.floatToRawIntBits(cy) & 4294967295L) | ((long) Float.floatToRawIntBits(cx) << 32), null, 120);
        ColorStop[] colorStopArr = new ColorStop[2];
        colorStopArr[0] = new ColorStop(CloseUtil.colorFromInt(0));
        colorStopArr[1] = new ColorStop(CloseUtil.colorFromInt(1073741824));
        List stops = CollectionsKt.listOf(colorStopArr);
        // A two-stop radial gradient is laid over the whole face, from its centre out to the face
        // edge.
        RadialGradientBrush vignette = new RadialGradientBrush(stops, (Float.floatToRawIntBits(cy) & 4294967295L) | ((long) Float.floatToRawIntBits(cx) << 32), r2);
        DrawScope.drawGradientCircle(dw, vignette, r2, (Float.floatToRawIntBits(cy) & 4294967295L) | ((long) Float.floatToRawIntBits(cx) << 32), null, 120);
        // dr is the dial radius at which ticks start. Tick lengths, text sizes, the needle and the
        // digital box all scale from it.
        float dr = r2 * 0.92f;
        float majorLen = 0.15f * dr;
        float minorLen = 0.06f * dr;
        boldP.setColor(CloseUtil.toArgb(TickGreen));
        boldP.setTextSize(0.14f * dr);
        // The ticks span the animated maximum, while the spacing comes from the target scale. For
        // example, with the 2000 scale and the maximum still at 1500, ticks run 0, 100, …, 1500.
        float max = readAltMax(altMax$delegate);
        int majorInt = scale.getMajor();
        int minorInt = scale.getMinor();
        // Each tick runs from the dial edge inward. Majors are multiples of the major step: on the
        // 1000 scale, ticks fall every 50 and labels appear at 0, 200, …, 1000.
        for (int v = 0; v <= (int) max; v += minorInt) {
            double radians = Math.toRadians(HashUtil.valueToAngle(v, max, SWEEP_ANGLE, START_ANGLE));
            float cosA = (float) Math.cos(radians);
            float sinA = (float) Math.sin(radians);
            boolean isMajor = v % majorInt == 0;
            float width = isMajor ? 3.5f : 1.2f;
            float len = dr - (isMajor ? majorLen : minorLen);
            long from = (Float.floatToRawIntBits(dr * sinA + cy) & 4294967295L) | ((long) Float.floatToRawIntBits(dr * cosA + cx) << 32);
            long to = (Float.floatToRawIntBits(len * sinA + cy) & 4294967295L) | ((long) Float.floatToRawIntBits(len * cosA + cx) << 32);
            DrawScope.drawLine(dw, TickGreen, from, to, width, 0, null, 496);
            if (isMajor) {
                // Labels sit at 0.76 dr, inside the major ticks.
                float labelR = dr - majorLen - 0.09f * dr;
                // drawText positions text by its baseline. Shifting down by 38% of the text size
                // roughly centres the number on the label point.
                float ly = boldP.getTextSize() * 0.38f + (labelR * sinA + cy);
                HashUtil.nativeCanvas(dw).drawText(String.valueOf(v), labelR * cosA + cx, ly, boldP);
            }
        }
        labelP.setColor(CloseUtil.toArgb(TickGreen));
        labelP.setTextSize(0.1f * dr);
        // The caption sits just above the centre, at 8% of dr.
        HashUtil.nativeCanvas(dw).drawText("ALT", cx, cy - 0.08f * dr, labelP);
        // The needle is drawn after the ticks and labels, and the centre cap after the needle, so
        // the cap covers the needle's pivot.
        drawAltNeedle(dw, cx, cy, dr, readNeedle(needleVal$delegate), readAltMax(altMax$delegate), needlePath, needleShadow);
        ColorStop[] colorStopArr2 = new ColorStop[2];
        long capColor = CenterCap;
        float capR = dr * 0.065f;
        DrawScope.drawCircle(dw, capColor, capR, (Float.floatToRawIntBits(cy) & 4294967295L) | ((long) Float.floatToRawIntBits(cx) << 32), null, 120);
        long capRGB = CenterCapHL;
        colorStopArr2[0] = new ColorStop(capRGB);
        colorStopArr2[1] = new ColorStop(capColor);
        List capStops = CollectionsKt.listOf(colorStopArr2);
        // The cap gradient is centred 2 pixels up and left of the cap to offset its highlight.
        RadialGradientBrush capGrad = new RadialGradientBrush(capStops, (Float.floatToRawIntBits(cy - 2.0f) & 4294967295L) | ((long) Float.floatToRawIntBits(cx - 2.0f) << 32), capR);
        DrawScope.drawGradientCircle(dw, capGrad, minorLen, (Float.floatToRawIntBits(cy) & 4294967295L) | ((long) Float.floatToRawIntBits(cx) << 32), null, 120);
        // The readout box is centred at 72% of dr below the dial centre, in the gap left by the
        // 270-degree sweep.
        drawAltDigitalBox(dw, cx, cy + 0.72f * dr, dr, altitude, digitalP);
        return UnitResult.UNIT;
    }

    private static final float currentMax(FloatState $this$currentMax_u24delegate) {
        // The state is cast to its concrete holder to read and write the primitive float.
        MutableFloatHolder mutableFloatHolder = (MutableFloatHolder) $this$currentMax_u24delegate;
        return mutableFloatHolder.getFloatValue();
    }

    private static final void setMax(FloatState $this$currentMax_u24delegate, float value) {
        MutableFloatHolder mutableFloatHolder = (MutableFloatHolder) $this$currentMax_u24delegate;
        mutableFloatHolder.setFloatValue(value);
    }

    private static final float readAltMax(AnimatedState $this$readAltMax_u24delegate) {
        return ((Number) $this$readAltMax_u24delegate.getValue()).floatValue();
    }

    private static final float readNeedle(AnimatedState $this$readNeedle_u24delegate) {
        return ((Number) $this$readNeedle_u24delegate.getValue()).floatValue();
    }

    private static final void drawAltDigitalBox(DrawScope drawScope, float cx, float cy, float radius, double altMeters, Paint digitalP) {
        // The box is 0.62 by 0.24 times the radius and centred on (cx, cy).
        float w = 0.62f * radius;
        float h = 0.24f * radius;
        float left = cx - (w / 2.0f);
        float top = cy - (h / 2.0f);
        DrawScope.drawRoundRect(drawScope, DigitalBorder, (Float.floatToRawIntBits(top) & 4294967295L) | ((long) Float.floatToRawIntBits(left) << 32), (Float.floatToRawIntBits(h) & 4294967295L) | ((long) Float.floatToRawIntBits(w) << 32), (Float.floatToRawIntBits(4.0f) & 4294967295L) | ((long) Float.floatToRawIntBits(4.0f) << 32), null, 240);
        // The inner fill is inset by 1.5 pixels on each side, so the border shows as a 1.5-pixel
        // frame.
        DrawScope.drawRoundRect(drawScope, DigitalBg, (Float.floatToRawIntBits(top + 1.5f) & 4294967295L) | ((long) Float.floatToRawIntBits(left + 1.5f) << 32), (Float.floatToRawIntBits(h - 3.0f) & 4294967295L) | ((long) Float.floatToRawIntBits(w - 3.0f) << 32), (Float.floatToRawIntBits(3.0f) & 4294967295L) | ((long) Float.floatToRawIntBits(3.0f) << 32), null, 240);
        digitalP.setColor(CloseUtil.toArgb(TickGreen));
        digitalP.setTextSize(0.75f * h);
        // The int cast truncates toward zero: 123.9 shows as "123 m" and -5.7 as "-5 m".
        String text = SpacerRow.concat((int) altMeters, " m");
        // Text is 75% of the box height. The baseline at a quarter height below the centre roughly
        // centres the digits vertically.
        HashUtil.nativeCanvas(drawScope).drawText(text, cx, cy + (0.25f * h), digitalP);
    }

    private static final void drawAltNeedle(DrawScope drawScope, float cx, float cy, float radius, float value, float maxVal, Path needlePath, Path shadowPath) {
        // The needle angle uses the same mapping, sweep and start as the ticks, so the needle
        // lines up with the tick of the same value.
        double angle = Math.toRadians(HashUtil.valueToAngle(value, maxVal, SWEEP_ANGLE, START_ANGLE));
        float cosA = (float) Math.cos(angle);
        float sinA = (float) Math.sin(angle);
        // The tip reaches 78% of the radius, and the tail extends 15% behind the centre.
        float needleLen = radius * 0.78f;
        float tailLen = radius * 0.15f;
        float perpLen = radius * 0.018f;
        float tipX = cx + (cosA * needleLen);
        float tipY = cy + (needleLen * sinA);
        float tailX = cx - (tailLen * cosA);
        float tailY = cy - (tailLen * sinA);
        // Unit perpendicular to the needle, scaled by perpLen
        float perpX = -sinA * perpLen;
        float perpY = cosA * perpLen;
        // Each side point sits 3 × 0.018 = 0.054 of the radius off-axis at the centre, giving the
        // needle its widest point at the pivot.
        float sideX = perpX * 3.0f;
        float sideY = perpY * 3.0f;
        float leftX = cx + sideX;
        float leftY = cy + sideY;
        float rightX = cx - sideX;
        float rightY = cy - sideY;
        // Both paths are remembered and reused, so each draw resets and rebuilds them rather than
        // allocating new ones.
        PathBuilder shadow = (PathBuilder) shadowPath;
        shadow.reset();
        // The shadow is a four-point outline of tip, left side, tail and right side, offset 2
        // pixels right and down.
        shadow.moveTo(tipX + 2.0f, tipY + 2.0f);
        shadow.lineTo(leftX + 2.0f, leftY + 2.0f);
        shadow.lineTo(tailX + 2.0f, tailY + 2.0f);
        shadow.lineTo(rightX + 2.0f, rightY + 2.0f);
        shadow.close();
        DrawScope.drawPath(drawScope, shadow, CloseUtil.colorFromInt(1073741824), null, 60);
        PathBuilder needle = (PathBuilder) needlePath;
        needle.reset();
        needle.moveTo(tipX, tipY);
        needle.lineTo(leftX, leftY);
        // The needle tail is squared off with a half-width of 1.5 × perpLen, half the width at the
        // pivot, so the needle outline has five corners.
        float tailHalfX = perpX * 1.5f;
        float tailHalfY = perpY * 1.5f;
        needle.lineTo(tailX + tailHalfX, tailY + tailHalfY);
        needle.lineTo(tailX - tailHalfX, tailY - tailHalfY);
        needle.lineTo(rightX, rightY);
        needle.close();
        DrawScope.drawPath(drawScope, needle, NeedleYellow, null, 60);
        // A thin highlight runs from the pivot to the tip over the needle fill.
        DrawScope.drawLine(drawScope, NeedleHighlight, (Float.floatToRawIntBits(cy) & 4294967295L) | ((long) Float.floatToRawIntBits(cx) << 32), (Float.floatToRawIntBits(tipY) & 4294967295L) | ((long) Float.floatToRawIntBits(tipX) << 32), 1.5f, 0, null, 496);
    }

    // Moves to a larger scale at once; returns to a smaller one only when the altitude drops below 80% of it.
    private static final AltScale pickScale(float alt, AltScale prevScale) {
        AltScale targetScale;
        // The first scale whose maximum is at least the altitude is the candidate. Above 8000, the
        // last scale is used.
        Iterator<AltScale> it = ALT_SCALES.iterator();
        while (true) {
            if (!it.hasNext()) {
                targetScale = null;
                break;
            }
            targetScale = it.next();
            if (alt <= targetScale.getMax()) {
                break;
            }
        }
        AltScale candidate = targetScale != null ? targetScale : (AltScale) CollectionsKt.last(ALT_SCALES);
        // Moving up is immediate: at 2500 with the previous scale at 1000, the 3000 scale is
        // returned.
        if (candidate.getMax() > prevScale.getMax()) {
            return candidate;
        }
        if (candidate.getMax() < prevScale.getMax()) {
            Object obj = null;
            // The backward scan finds the largest scale below the previous one, so each call steps
            // down at most one scale.
            ListIterator<AltScale> listIterator = ALT_SCALES.listIterator(ALT_SCALES.size());
            while (listIterator.hasPrevious()) {
                Object obj2 = listIterator.previous();
                if (((AltScale) obj2).getMax() < prevScale.getMax()) {
                    obj = obj2;
                    break;
                }
            }
            AltScale lower = (AltScale) obj;
            AltScale lowerScale = lower != null ? lower : prevScale;
            // With the previous scale at 2000, an altitude of 700 is below 0.8 × 1000 = 800 and
            // gives the 1000 scale. An altitude of 900 stays on 2000. At 300, the result is still
            // 1000, and 500 follows only on a later call.
            return alt < lowerScale.getMax() * 0.8f ? lowerScale : prevScale;
        }
        return prevScale;
    }
}
