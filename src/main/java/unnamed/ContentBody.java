/*
 * Picks a composable body by classId. invoke casts the Composer, unboxes the changed flags and
 * runs the matching singleton body of the onboarding or OSM report screen.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$OnboardingScreenKt;
import com.eltatec.app.ui.screens.ComposableSingletons$OsmReportManageScreenKt;

/**
 * Composable content bodies with no receiver. The constructor fixes classId, which picks the body; id 21, the
 * onboarding's permission rows, and ids 22 and 23, the OSM report screen's back icon and description label, are built
 * in this project.
 */
public final class ContentBody implements SuspendEffectBlock {
    public final int classId;

    public ContentBody(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        int changed = ((Integer) p1).intValue();
        // Only 21 and 22 are matched; every other id, 23 included, runs lambda$484266539$lambda$1.
        switch (this.classId) {
            case 21:
                return ComposableSingletons$OnboardingScreenKt.lambda$1903322244$lambda$5(composer, changed);
            case 22:
                return ComposableSingletons$OsmReportManageScreenKt.lambda$717750405$lambda$0(composer, changed);
        }
        return ComposableSingletons$OsmReportManageScreenKt.lambda$484266539$lambda$1(composer, changed);
    }
}
