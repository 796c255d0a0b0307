/*
 * Draws a three-digit seven-segment speed readout on a Compose canvas, with optional speed-limit,
 * trip-distance and average-speed labels, a unit label, an exact-speed label and an overspeed
 * border. The composable works out which arguments changed, animates the clamped speed, and keeps
 * a remembered draw lambda that is rebuilt only when its inputs change. The lambda passes through
 * drawGauge to drawGaugeFace. drawGaugeFace lays out the digits with drawSevenSegmentDigit, which
 * takes segment masks from segmentsFor and shapes from the two segment path builders. Themes come
 * from gaugeThemeById, and labels, units and formatting come from AppSettings.
 */
package com.eltatec.app.ui.components;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.Locale;

import kotlin.ranges.RangesKt;

import unnamed.PathBuilder;
import unnamed.ModifierChain;
import unnamed.ComposerImpl;
import unnamed.ComposerDefaults;
import unnamed.PathFactory;
import unnamed.LayoutModifier;
import unnamed.Composer;
import unnamed.SpacerRow;
import unnamed.CloseUtil;
import unnamed.DrawScope;
import unnamed.UnitResult;
import unnamed.CanvasAdapter;
import unnamed.StringUtils;
import unnamed.Easing;
import unnamed.RecomposeScope;
import unnamed.State;
import unnamed.MutableStates;
import unnamed.CoroutineScopeUtils;
import unnamed.ValueCallback;
import unnamed.StrokeStyle;
import unnamed.GaugeRecomposeBlock;
import unnamed.AnimationUtil;
import unnamed.EffectRunner;
import unnamed.Colors;
import unnamed.HashUtil;
import unnamed.Dp;

public final class SevenSegmentGaugeKt {

    /**
     * Builds $dirty from 3-bit slots, one per argument: speed at 0x6, speedLimit at 0x30, avgSpeed
     * at 0xC00, tripDistanceKm at 0x6000, themeId at 0x30000 and modifier at 0x180000. In each
     * slot, 4 means the value changed and 2 means it did not. A slot already filled in $changed by
     * the caller skips the changed() call. $default bits 0x8, 0x10, 0x20 and 0x40 mark avgSpeed,
     * tripDistanceKm, themeId and modifier as omitted.
     */
    public static final void SevenSegmentGauge_TgFrcIs(final float speed, final Integer speedLimit, final long accentColor, float avgSpeed, float tripDistanceKm, String themeId, LayoutModifier modifier, Composer $composer, final int $changed, final int $default) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        $composer2.startRestartGroup(-681818390);
        // Bit flags recording which parameters changed since the last composition
        int $dirty = $changed;
        if (($changed & 0x6) == 0) {
            $dirty |= ($composer2.changed(speed) ? 4 : 2);
        }
        if (($changed & 0x30) == 0) {
            $dirty |= ($composer2.changed(speedLimit) ? 32 : 16);
        }
        // An omitted argument gets both bits of its slot set instead of a changed() comparison,
        // and is replaced by its default value once the body runs.
        int avgDefault = $default & 0x8;
        if (avgDefault != 0) {
            $dirty |= 0xC00;
        } else if (($changed & 0xC00) == 0) {
            $dirty |= ($composer2.changed(avgSpeed) ? 2048 : 1024);
        }
        int tripDefault = $default & 0x10;
        if (tripDefault != 0) {
            $dirty |= 0x6000;
        } else if (($changed & 0x6000) == 0) {
            $dirty |= ($composer2.changed(tripDistanceKm) ? 16384 : 8192);
        }
        int themeDefault = $default & 0x20;
        if (themeDefault != 0) {
            $dirty |= 0x30000;
        } else if (($changed & 0x30000) == 0) {
            $dirty |= ($composer2.changed(themeId) ? 131072 : 65536);
        }
        int modifierDefault = $default & 0x40;
        if (modifierDefault != 0) {
            $dirty |= 0x180000;
        } else if (($changed & 0x180000) == 0) {
            $dirty |= ($composer2.changed(modifier) ? 1048576 : 524288);
        }
        // The mask keeps bit 0 plus the low "unchanged" bit of each of the six tracked slots. The
        // comparison is false only when all six carry exactly that bit, and the else branch skips
        // the whole group.
        if ($composer2.shouldExecute($dirty & 1, ($dirty & 0x92413) != 599058)) {
            if (avgDefault != 0) {
                avgSpeed = 0.0f;
            }
            if (tripDefault != 0) {
                tripDistanceKm = 0.0f;
            }
            if (themeDefault != 0) {
                themeId = null;
            }
            if (modifierDefault != 0) {
                modifier = ModifierChain.INSTANCE;
            }
            // An explicit themeId wins over the stored setting, so a caller can preview a theme
            // without changing AppSettings.
            GaugeTheme theme = GaugeThemeKt.gaugeThemeById(themeId != null ? themeId : AppSettings.INSTANCE.getGaugeTheme());
            // Speed is clamped to 0..999 before animating, so the animation never goes past what
            // three digits can show. Changes ease over 220 ms.
            State animSpeed = AnimationUtil.animateFloatAsState(RangesKt.coerceIn(speed, 0.0f, 999.0f), MutableStates.tween(220, 2, Easing.STANDARD), "seven-seg", $composer2, 3072);
            // The animated value is truncated, not rounded, and clamped again. For example, 87.9
            // displays as 87.
            int speedInt = RangesKt.coerceIn((int) readFloat(animSpeed), 0, 999);
            long litColor = theme.getDigitalText_0d7_KjU();
            // Unlit segments use the lit colour at 8% alpha, so every segment stays faintly
            // visible as a ghost outline.
            long offColor = Colors.withAlpha(0.08f, litColor);
            LayoutModifier topLevelModifierChain = CoroutineScopeUtils.padding(modifier, Dp.of(12.0f));
            final GaugeTheme themeFinal = theme;
            // Non-short-circuit | makes every changed() call run on each composition, which keeps
            // the composer's remembered slots in the same order.
            boolean inputsChanged = $composer2.changed(themeFinal) | $composer2.changed(speedInt) | $composer2.changed(litColor) | $composer2.changed(offColor);
            final Integer capturedLimit = speedLimit;
            final float capturedTrip = tripDistanceKm;
            final float capturedAvg = avgSpeed;
            // True when avgSpeed, speedLimit, tripDistanceKm or speed report a change in $dirty
            // (slot value 4), or when the theme, rounded speed or either colour changed.
            boolean invalidate = (($dirty & 0x1C00) == 0x800) | (inputsChanged | ($dirty & 0x70) == 0x20 | ($dirty & 0xE000) == 0x4000) | (($dirty & 0xE) == 4);
            Object rememberedValue = $composer2.rememberedValue();
            // The lambda is built on first composition and after any input change. Otherwise the
            // cached lambda is reused and the canvas is not handed a new draw block.
            if (invalidate || rememberedValue == ComposerDefaults.EMPTY) {
                // The raw speed is captured next to the animated speedInt. The digits follow the
                // animation, while the exact-speed label and the overspeed check use the true
                // current value.
                ValueCallback drawBlock = drawScope -> drawGauge(themeFinal, speedInt, litColor, offColor, capturedLimit, capturedTrip, capturedAvg, speed, (DrawScope) drawScope);
                $composer2.updateRememberedValue(drawBlock);
                rememberedValue = drawBlock;
            }
            EffectRunner.drawCanvas(0, $composer2, (ValueCallback) rememberedValue, topLevelModifierChain);
        } else {
            $composer2.skipToGroupEnd();
        }
        RecomposeScope recomposeScope = $composer2.endRestartGroup();
        // When a scope is returned, its block keeps every original argument and both flag sets, so
        // the gauge can be recomposed on its own.
        if (recomposeScope != null) {
            recomposeScope.block = new GaugeRecomposeBlock(speed, speedLimit, accentColor, avgSpeed, tripDistanceKm, themeId, modifier, $changed, $default, 2);
        }
    }

    /**
     * Unboxes the animated state's current value. Reading it inside composition makes the
     * composable depend on it.
     */
    private static final float readFloat(State animatable$delegate) {
        return ((Number) animatable$delegate.getValue()).floatValue();
    }

    /**
     * Painting order matters: background, then bezel, then digits, then text, then the overspeed
     * border, so the border is drawn on top of everything else.
     */
    private static final UnitResult drawGaugeFace(GaugeTheme theme, int speedInt, long litColor, long offColor, Integer speedLimit, float tripDistanceKm, float avgSpeed, float speed, DrawScope $this$Canvas) {
        // The canvas size is packed as two float bits in one long: width high, height low
        float w = Float.intBitsToFloat((int) ($this$Canvas.getSize() >> 32));
        float h = Float.intBitsToFloat((int) ($this$Canvas.getSize() & 0xFFFFFFFFL));
        // Fills the whole canvas with the face colour using 12px corners. The size and corner
        // radius are packed into longs the same way getSize packs them.
        DrawScope.drawRoundRect($this$Canvas, theme.getFaceBg_0d7_KjU(), 0L, (((long) Float.floatToRawIntBits(w)) << 32) | (Float.floatToRawIntBits(h) & 0xFFFFFFFFL), (((long) Float.floatToRawIntBits(12.0f)) << 32) | (Float.floatToRawIntBits(12.0f) & 0xFFFFFFFFL), null, 240);
        // The bezel is inset 1px and shrunk by 2px with an 11px radius, so its 1.5px stroke stays
        // inside the filled face.
        DrawScope.drawRoundRect($this$Canvas, theme.getBezelOuter_0d7_KjU(), (((long) Float.floatToRawIntBits(1.0f)) << 32) | (Float.floatToRawIntBits(1.0f) & 0xFFFFFFFFL), (((long) Float.floatToRawIntBits(w - 2.0f)) << 32) | (Float.floatToRawIntBits(h - 2.0f) & 0xFFFFFFFFL), (((long) Float.floatToRawIntBits(11.0f)) << 32) | (Float.floatToRawIntBits(11.0f) & 0xFFFFFFFFL), new StrokeStyle(1.5f, 0.0f, 0, 0, null, 30), 224);
        // Sizes derive from height and are centred on width. With w=400 and h=200:
        // digitHeight=124, topOffset=26, digitWidth≈71.9, gap≈12.9, total≈241.6 and startX≈79.2.
        float digitHeight = h * 0.62f;
        float topOffset = h * 0.13f;
        float digitWidth = digitHeight * 0.58f;
        float gap = digitWidth * 0.18f;
        float totalWidthOfDigits = (gap * 2.0f) + (3.0f * digitWidth);
        float startX = (w - totalWidthOfDigits) / 2.0f;
        // Leading digits are blanked (-1) instead of showing zeros
        int hundreds = speedInt >= 100 ? (speedInt / 100) % 10 : -1;
        int tens = speedInt >= 10 ? (speedInt / 10) % 10 : -1;
        // The units digit is always drawn, so zero shows as "0". For example, 7 renders as blank,
        // blank, 7 and 120 renders as 1, 2, 0.
        int units = speedInt % 10;
        drawSevenSegmentDigit($this$Canvas, hundreds, startX, topOffset, digitWidth, digitHeight, litColor, offColor);
        drawSevenSegmentDigit($this$Canvas, tens, startX + digitWidth + gap, topOffset, digitWidth, digitHeight, litColor, offColor);
        float thirdDigitOffset = (digitWidth + gap) * 2.0f;
        drawSevenSegmentDigit($this$Canvas, units, startX + thirdDigitOffset, topOffset, digitWidth, digitHeight, litColor, offColor);
        // The limit text is right-aligned 10px from the right edge at 10% height, in the average
        // colour.
        if (speedLimit != null) {
            String limitString = AppSettings.INSTANCE.label("gauge_limit_prefix") + " " + speedLimit;
            Paint limitPaint = SpacerRow.newPaint(true);
            limitPaint.setTextAlign(Paint.Align.RIGHT);
            limitPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
            limitPaint.setTextSize(h * 0.08f);
            limitPaint.setColor(CloseUtil.toArgb(theme.getAvgColor_0d7_KjU()));
            CanvasAdapter.adapt($this$Canvas.getDrawContext().getCanvas()).drawText(limitString, w - 10.0f, h * 0.1f, limitPaint);
        }
        // Trip distance appears only when positive, centred on the same top line as the limit text
        // with one decimal. String.format uses the default locale, so the decimal separator may be
        // a comma.
        if (tripDistanceKm > 0.0f) {
            Paint tripPaint = SpacerRow.newPaint(true);
            tripPaint.setTextAlign(Paint.Align.CENTER);
            tripPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
            tripPaint.setTextSize(h * 0.08f);
            tripPaint.setColor(CloseUtil.toArgb(theme.getDigitalText_0d7_KjU()));
            CanvasAdapter.adapt($this$Canvas.getDrawContext().getCanvas()).drawText(String.format("⏱ %.1f KM", new Object[]{Float.valueOf(tripDistanceKm)}), w / 2.0f, h * 0.1f, tripPaint);
        }
        // The bottom row sits at 92% height: the unit label in the centre, the average on the left
        // and the exact speed on the right.
        float unitsY = h * 0.92f;
        float unitSize = h * 0.1f;
        String digitalUnit = AppSettings.INSTANCE.speedUnit().toUpperCase(Locale.ROOT);
        // The unit label's shadow uses the digit colour, which gives a glow around a label drawn
        // in the unit-label colour.
        Paint digitPaint = new Paint();
        digitPaint.setAntiAlias(true);
        digitPaint.setTextAlign(Paint.Align.CENTER);
        digitPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        digitPaint.setTextSize(unitSize);
        digitPaint.setColor(CloseUtil.toArgb(theme.getUnitLabelColor_0d7_KjU()));
        digitPaint.setShadowLayer(h * 0.025f, 0.0f, 0.0f, CloseUtil.toArgb(theme.getDigitalText_0d7_KjU()));
        HashUtil.nativeCanvas($this$Canvas).drawText(digitalUnit, w / 2.0f, unitsY, digitPaint);
        // The average is shown only when the setting is on and a positive average exists, so a
        // zero average draws nothing.
        if (AppSettings.INSTANCE.getShowAverageSpeed() && avgSpeed > 0.0f) {
            Paint avgPaint = SpacerRow.newPaint(true);
            avgPaint.setTextAlign(Paint.Align.LEFT);
            avgPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
            avgPaint.setTextSize(unitSize * 0.85f);
            avgPaint.setColor(CloseUtil.toArgb(theme.getAvgColor_0d7_KjU()));
            avgPaint.setShadowLayer(h * 0.015f, 0.0f, 0.0f, CloseUtil.toArgb(theme.getAvgColor_0d7_KjU()));
            String avgText = AppSettings.INSTANCE.label("avg_label").toUpperCase(Locale.ROOT);
            HashUtil.nativeCanvas($this$Canvas).drawText(HashUtil.concat(avgText, " ", AppSettings.INSTANCE.formatSpeed(avgSpeed)), 10.0f, unitsY, avgPaint);
        }
        Paint realPaint = SpacerRow.newPaint(true);
        realPaint.setTextAlign(Paint.Align.RIGHT);
        realPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        realPaint.setTextSize(unitSize * 0.85f);
        realPaint.setColor(CloseUtil.toArgb(theme.getDigitalText_0d7_KjU()));
        realPaint.setShadowLayer(h * 0.015f, 0.0f, 0.0f, CloseUtil.toArgb(theme.getDigitalText_0d7_KjU()));
        String realTextBase = AppSettings.INSTANCE.label("real_label");
        // A null or blank "real_label" falls back to "REEL", which is upper-cased like the
        // translated label.
        String realText = (StringUtils.isNullOrBlank(realTextBase) ? "REEL" : realTextBase).toUpperCase(Locale.ROOT);
        CanvasAdapter.adapt($this$Canvas.getDrawContext().getCanvas()).drawText(HashUtil.concat(realText, " ", AppSettings.INSTANCE.formatSpeed(speed)), w - 10.0f, unitsY, realPaint);
        // The border is yellow when speed is above the limit and red once speed exceeds limit plus
        // threshold. With limit 50 and threshold 10: 55 gives yellow, 60 stays yellow and 61 gives
        // red. It uses the raw, unanimated speed.
        if (speedLimit != null && speed > ((float) speedLimit.intValue())) {
            int thresh = AppSettings.INSTANCE.getOverspeedRedThresholdKmh();
            long overspeedCol = speed > ((float) (thresh + speedLimit.intValue())) ? TokensKt.getErrRed() : TokensKt.getWarnYellow();
            DrawScope.drawRoundRect($this$Canvas, Colors.withAlpha(0.6f, overspeedCol), 0L, (((long) Float.floatToRawIntBits(w)) << 32) | (Float.floatToRawIntBits(h) & 0xFFFFFFFFL), (((long) Float.floatToRawIntBits(12.0f)) << 32) | (Float.floatToRawIntBits(12.0f) & 0xFFFFFFFFL), new StrokeStyle(3.0f, 0.0f, 0, 0, null, 30), 224);
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Re-enters the composable with bit 0 of $changed forced on, after updateChangedFlags adjusts
     * the flags, and passes the same $default.
     */
    private static final UnitResult renderGaugeRecomposed(float speed, Integer speedLimit, long accentColor, float avgSpeed, float tripDistanceKm, String themeId, LayoutModifier modifier, int $changed, int $default, Composer composer, int unused) {
        SevenSegmentGauge_TgFrcIs(speed, speedLimit, accentColor, avgSpeed, tripDistanceKm, themeId, modifier, composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return UnitResult.INSTANCE;
    }

    /**
     * Public entry used by the remembered draw lambda. It forwards every argument unchanged to
     * drawGaugeFace.
     */
    public static UnitResult drawGauge(GaugeTheme theme, int speedInt, long litColor, long offColor, Integer speedLimit, float tripDistanceKm, float avgSpeed, float speed, DrawScope $this$Canvas) {
        return drawGaugeFace(theme, speedInt, litColor, offColor, speedLimit, tripDistanceKm, avgSpeed, speed, $this$Canvas);
    }

    /**
     * Public entry with the restart signature. It forwards to renderGaugeRecomposed.
     */
    public static UnitResult renderSevenSegmentGauge(float speed, Integer speedLimit, long accentColor, float avgSpeed, float tripDistanceKm, String themeId, LayoutModifier modifier, int $changed, int $default, Composer composer, int unused) {
        return renderGaugeRecomposed(speed, speedLimit, accentColor, avgSpeed, tripDistanceKm, themeId, modifier, $changed, $default, composer, unused);
    }

    // Hexagonal horizontal bar with pointed ends
    private static final void drawHorizontalSegment(DrawScope $this$drawHorizontalSegment, float startX, float centerY, float length, float thickness, long color) {
        // The hexagon tapers by half the thickness at each end, so neighbouring segments meet at
        // angled tips. With thickness 10, each tip sticks out 5px beyond the flat edges.
        PathBuilder p = PathFactory.create();
        float half = thickness / 2.0f;
        p.moveTo(startX + half, centerY);
        p.lineTo((startX + length) - half, centerY);
        p.lineTo(startX + length, centerY + half);
        p.lineTo((startX + length) - half, centerY + thickness);
        p.lineTo(startX + half, centerY + thickness);
        p.lineTo(startX, centerY + half);
        p.close();
        DrawScope.drawPath($this$drawHorizontalSegment, p, color, null, 60);
    }

    // Segment order: top, upper right, lower right, bottom, lower left, upper left, middle
    private static final void drawSevenSegmentDigit(DrawScope $this$drawSevenSegmentDigit, int digit, float startX, float startY, float digitW, float digitH, long onColor, long offColor) {
        // Segment thickness is 13% of digit height, and a 1.5% pad keeps segments from touching.
        // With digitH=124: th≈16.1 and pad≈1.9.
        float th = digitH * 0.13f;
        float pad = digitH * 0.015f;
        boolean[] segments = segmentsFor(digit);
        float hLeft = startX + pad;
        float hLen = digitW - (2.0f * pad);
        drawHorizontalSegment($this$drawSevenSegmentDigit, hLeft, startY, hLen, th, segments[0] ? onColor : offColor);
        // Right-hand verticals sit flush with the right edge of the digit box. Left-hand verticals
        // start at startX.
        float vX = startX + digitW - th;
        float vTop1 = startY + (th / 2.0f) + pad;
        // Each vertical fills half the height minus thickness and pad, so it fits between the
        // horizontal bars. With digitH=124 that gives vLen≈44.
        float vLen = (digitH / 2.0f) - th - pad;
        drawVerticalSegment($this$drawSevenSegmentDigit, vX, vTop1, th, vLen, segments[1] ? onColor : offColor);
        float vTop2 = startY + (digitH / 2.0f) + (th / 2.0f) + pad;
        drawVerticalSegment($this$drawSevenSegmentDigit, vX, vTop2, th, vLen, segments[2] ? onColor : offColor);
        float hTop3 = (startY + digitH) - th;
        drawHorizontalSegment($this$drawSevenSegmentDigit, hLeft, hTop3, hLen, th, segments[3] ? onColor : offColor);
        float vX2 = startX;
        drawVerticalSegment($this$drawSevenSegmentDigit, vX2, vTop2, th, vLen, segments[4] ? onColor : offColor);
        drawVerticalSegment($this$drawSevenSegmentDigit, vX2, vTop1, th, vLen, segments[5] ? onColor : offColor);
        // The middle bar is centred on half the digit height.
        drawHorizontalSegment($this$drawSevenSegmentDigit, hLeft, (startY + (digitH / 2.0f)) - (th / 2.0f), hLen, th, segments[6] ? onColor : offColor);
    }

    // Hexagonal vertical bar with pointed ends
    private static final void drawVerticalSegment(DrawScope $this$drawVerticalSegment, float startX, float startY, float width, float length, long color) {
        PathBuilder p = PathFactory.create();
        float half = width / 2.0f;
        p.moveTo(startX, startY + half);
        p.lineTo(startX + half, startY);
        p.lineTo(startX + width, startY + half);
        p.lineTo(startX + width, (startY + length) - half);
        p.lineTo(startX + half, startY + length);
        p.lineTo(startX, (startY + length) - half);
        p.close();
        DrawScope.drawPath($this$drawVerticalSegment, p, color, null, 60);
    }

    /**
     * Returns a mask in the order noted on drawSevenSegmentDigit. Any value outside 0..9,
     * including the -1 used for blank digits, gives all false, so only ghost segments are drawn.
     */
    private static final boolean[] segmentsFor(int digit) {
        switch (digit) {
            case 0: return new boolean[]{true, true, true, true, true, true, false};
            case 1: return new boolean[]{false, true, true, false, false, false, false};
            case 2: return new boolean[]{true, true, false, true, true, false, true};
            case 3: return new boolean[]{true, true, true, true, false, false, true};
            case 4: return new boolean[]{false, true, true, false, false, true, true};
            case 5: return new boolean[]{true, false, true, true, false, true, true};
            case 6: return new boolean[]{true, false, true, true, true, true, true};
            case 7: return new boolean[]{true, true, true, false, false, false, false};
            case 8: return new boolean[]{true, true, true, true, true, true, true};
            case 9: return new boolean[]{true, true, true, true, false, true, true};
            default: return new boolean[]{false, false, false, false, false, false, false};
        }
    }
}
