/*
 * Saves every argument of the seven-segment gauge so invoke can render it again. The Composer and
 * the unboxed flags come in, and all the fields go to renderSevenSegmentGauge.
 */
package unnamed;

import com.eltatec.app.ui.components.SevenSegmentGaugeKt;

/**
 * The seven-segment gauge's restart lambda. Only classId 2 is built in this project.
 */
public final class GaugeRecomposeBlock implements SuspendEffectBlock {
    public final int classId;
    public final float speed;
    /**
     * This is a boxed Integer, so it can carry null through to the gauge.
     */
    public final Integer speedLimit;
    public final long accentColor;
    public final float avgSpeed;
    public final float tripDistanceKm;
    public final String themeId;
    public final LayoutModifier modifier;
    public final int changed;
    public final int defaults;

    /**
     * The arguments come as speed, speedLimit, accentColor, avgSpeed, tripDistanceKm, themeId,
     * modifier, changed, defaults, with classId last.
     */
    public GaugeRecomposeBlock(float f, Integer num, long j, float f2, float f3, String str, LayoutModifier layoutModifier, int i, int i2, int i3) {
        this.classId = i3;
        this.speed = f;
        this.speedLimit = num;
        this.accentColor = j;
        this.avgSpeed = f2;
        this.tripDistanceKm = f3;
        this.themeId = str;
        this.modifier = layoutModifier;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return SevenSegmentGaugeKt.renderSevenSegmentGauge(this.speed, this.speedLimit, this.accentColor, this.avgSpeed, this.tripDistanceKm, this.themeId, this.modifier, this.changed, this.defaults, (Composer) p0, ((Integer) p1).intValue());
    }
}
