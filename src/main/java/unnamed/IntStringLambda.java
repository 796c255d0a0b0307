/*
 * Keeps the row's text and changed flags so invoke can run the row again through restartBulletRow,
 * with the Composer and the unboxed flags.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * A bullet row's restart lambda. Only classId 4 is built in this project.
 */
public final class IntStringLambda implements SuspendEffectBlock {
    public final int classId;
    public final int changed;
    public final String text;

    /**
     * The arguments come as changed, classId, then text.
     */
    public IntStringLambda(int i, int i2, String str) {
        this.classId = i2;
        this.changed = i;
        this.text = str;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return OnboardingScreenKt.restartBulletRow(this.text, this.changed, (Composer) p0, ((Integer) p1).intValue());
    }
}
