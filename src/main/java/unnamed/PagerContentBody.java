/*
 * invoke casts its first argument to PagerScope and unboxes the second as the page index and the
 * fourth as the changed flags. It then runs the onboarding's page body with them and the Composer.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$OnboardingScreenKt;

/**
 * AnimatedContent bodies, which get the content scope and the target state. Only classId 0, the onboarding's page by
 * index, is built in this project.
 */
public final class PagerContentBody implements ComposableBlock4 {
    public final int classId;

    public PagerContentBody(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2, Object p3) {
        return ComposableSingletons$OnboardingScreenKt.lambda$130228975$lambda$2((PagerScope) p0, ((Integer) p1).intValue(), (Composer) p2, ((Integer) p3).intValue());
    }
}
