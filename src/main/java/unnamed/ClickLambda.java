/*
 * Holds onFinished and the page state; invoking it with no arguments hands both to onNextClick,
 * which gets the state object itself rather than its value.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * The onboarding's Next click. Only classId 6 is built in this project.
 */
public final class ClickLambda implements ComposableFunction {
    public final int classId;
    public final ComposableFunction onFinished;
    public final MutableState page;

    /**
     * Here classId comes first, then onFinished and page.
     */
    public ClickLambda(int i, ComposableFunction function0, MutableState mutableState) {
        this.classId = i;
        this.onFinished = function0;
        this.page = mutableState;
    }

    @Override
    public final Object invoke() {
        return OnboardingScreenKt.onNextClick(this.onFinished, this.page);
    }
}
