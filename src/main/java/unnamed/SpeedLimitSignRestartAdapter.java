/*
 * Stores the arguments of a speed-limit sign call so the call can be run again. The constructor
 * keeps the box scope, current speed, both flags, offset and the changed and default masks. Each
 * invoke then replays them together with the composer and changed flags it receives.
 */
package unnamed;

import com.eltatec.app.ui.screens.SpeedLimitSignKt;

/**
 * The speed-limit sign's restart lambda. Only classId 0 is built in this project.
 */
public final class SpeedLimitSignRestartAdapter implements SuspendEffectBlock {
    public final int classId;
    public final BoxScope boxScope;
    public final int currentKph;
    public final boolean active;
    public final boolean showRain;
    public final float offset;
    public final int changed;
    public final int defaults;

    public SpeedLimitSignRestartAdapter(BoxScope boxScope, int i, boolean z, boolean z2, float f, int i2, int i3, int i4) {
        this.classId = i4;
        this.boxScope = boxScope;
        this.currentKph = i;
        this.active = z;
        this.showRain = z2;
        this.offset = f;
        this.changed = i2;
        this.defaults = i3;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The stored values go first, in constructor order, followed by the composer from p0 and
        // the unboxed flags from p1.
        return SpeedLimitSignKt.speedLimitSignRestart(this.boxScope, this.currentKph, this.active, this.showRain, this.offset, this.changed, this.defaults, (Composer) p0, ((Integer) p1).intValue());
    }
}
