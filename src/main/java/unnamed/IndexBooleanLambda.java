/*
 * Keeps whether the permission is required; invoke passes that, with the Composer and the unboxed
 * flags, to permissionBadgeContent.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * A permission row's badge content. Only classId 0 is built in this project.
 */
public final class IndexBooleanLambda implements SuspendEffectBlock {
    public final int classId;
    public final boolean required;

    /**
     * classId comes first, then required.
     */
    public IndexBooleanLambda(int i, boolean z) {
        this.classId = i;
        this.required = z;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return OnboardingScreenKt.permissionBadgeContent(this.required, (Composer) p0, ((Integer) p1).intValue());
    }
}
