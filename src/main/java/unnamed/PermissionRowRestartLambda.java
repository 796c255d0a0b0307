/*
 * Keeps icon, title, description, required and the changed flags so invoke can run the row again
 * through restartPermissionRow, with the Composer and the unboxed flags. There is no classId here.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * A permission row's restart lambda.
 */
public final class PermissionRowRestartLambda implements SuspendEffectBlock {
    public final IconPainter icon;
    public final String title;
    public final String description;
    public final boolean required;
    public final int changed;

    /**
     * The constructor takes the values in field order, with changed last.
     */
    public PermissionRowRestartLambda(IconPainter iconPainter, String str, String str2, boolean z, int i) {
        this.icon = iconPainter;
        this.title = str;
        this.description = str2;
        this.required = z;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return OnboardingScreenKt.restartPermissionRow(this.icon, this.title, this.description, this.required, this.changed, (Composer) p0, ((Integer) p1).intValue());
    }
}
