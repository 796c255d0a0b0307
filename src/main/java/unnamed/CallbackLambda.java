/*
 * Holds onFinished; when invoked with no arguments, it passes onFinished to onSkipClick and
 * returns that call's result.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * The onboarding's Skip click. Only classId 3 is built in this project.
 */
public final class CallbackLambda implements ComposableFunction {
    public final int classId;
    public final ComposableFunction onFinished;

    /**
     * classId comes second, after onFinished.
     */
    public CallbackLambda(ComposableFunction function0, int i) {
        this.classId = i;
        this.onFinished = function0;
    }

    @Override
    public final Object invoke() {
        return OnboardingScreenKt.onSkipClick(this.onFinished);
    }
}
