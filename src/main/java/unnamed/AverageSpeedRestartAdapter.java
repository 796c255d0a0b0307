/*
 * Keeps the average speed display's arguments so the display can run again. invoke takes the
 * Composer and the boxed flags and passes them, with speed, modifier, changed and defaults, to
 * restartAverageSpeedDisplay.
 */
package unnamed;

import com.eltatec.app.ui.components.AverageSpeedDisplayKt;

/**
 * The average speed display's restart lambda. Only classId 0 is built in this project; it comes before the
 * modifier.
 */
public final class AverageSpeedRestartAdapter implements SuspendEffectBlock {
    public final int classId;
    public final float speed;
    public final int changed;
    public final int defaults;
    public final LayoutModifier modifier;

    /**
     * The arguments come as speed, changed, defaults, classId, modifier, which is not the field
     * order.
     */
    public AverageSpeedRestartAdapter(float f, int i, int i2, int i3, LayoutModifier layoutModifier) {
        this.classId = i3;
        this.speed = f;
        this.changed = i;
        this.defaults = i2;
        this.modifier = layoutModifier;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return AverageSpeedDisplayKt.restartAverageSpeedDisplay(this.speed, this.modifier, this.changed, this.defaults, (Composer) p0, ((Integer) p1).intValue());
    }
}
