/*
 * invoke casts its one argument to AnimatedContentTransitionScope and returns whatever
 * pageTransition builds from it; the class stores only classId.
 */
package unnamed;

import androidx.compose.animation.AnimatedContentTransitionScope;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * The onboarding pages' transition spec. Only classId 7 is built in this project.
 */
public final class IndexedLambda implements ValueCallback {
    public final int classId;

    public IndexedLambda(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0) {
        return OnboardingScreenKt.pageTransition((AnimatedContentTransitionScope) p0);
    }
}
