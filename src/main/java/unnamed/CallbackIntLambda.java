/*
 * Keeps onFinished and the changed flags so invoke can run the onboarding screen again through
 * restartOnboardingScreen, with the Composer and the unboxed flags it receives.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * The onboarding screen's restart lambda. Only classId 3 is built in this project.
 */
public final class CallbackIntLambda implements SuspendEffectBlock {
    public final int classId;
    public final ComposableFunction onFinished;
    public final int changed;

    /**
     * The arguments are onFinished, changed, then classId.
     */
    public CallbackIntLambda(ComposableFunction function0, int i, int i2) {
        this.classId = i2;
        this.onFinished = function0;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return OnboardingScreenKt.restartOnboardingScreen(this.onFinished, this.changed, (Composer) p0, ((Integer) p1).intValue());
    }
}
