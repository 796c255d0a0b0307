/*
 * Keeps pitch, roll, modifier and the flags so invoke can run the horizon again through
 * restartArtificialHorizon, with the Composer and the unboxed flags it receives.
 */
package unnamed;

import com.eltatec.app.ui.components.ArtificialHorizonKt;

/**
 * The artificial horizon's restart lambda. Only classId 0 is built in this project.
 */
public final class HorizonRestartAdapter implements SuspendEffectBlock {
    public final int classId;
    public final float pitch;
    public final float roll;
    public final LayoutModifier modifier;
    public final int changed;
    public final int defaults;

    /**
     * The arguments come as pitch, roll, modifier, changed, defaults, then classId.
     */
    public HorizonRestartAdapter(float f, float f2, LayoutModifier layoutModifier, int i, int i2, int i3) {
        this.classId = i3;
        this.pitch = f;
        this.roll = f2;
        this.modifier = layoutModifier;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return ArtificialHorizonKt.restartArtificialHorizon(this.pitch, this.roll, this.modifier, this.changed, this.defaults, (Composer) p0, ((Integer) p1).intValue());
    }
}
