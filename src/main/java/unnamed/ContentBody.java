package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$OnboardingScreenKt;

/**
 * Composable content bodies with no receiver. Only classId 21, the onboarding's permission rows, is built in this
 * project.
 */
public final class ContentBody implements SuspendEffectBlock {
    public final int classId;

    public ContentBody(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return ComposableSingletons$OnboardingScreenKt.lambda$1903322244$lambda$5((Composer) p0, ((Integer) p1).intValue());
    }
}
