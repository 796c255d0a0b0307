/*
 * Holds the onboarding page state and, when invoked, passes it to onBackPressed or
 * onPreviousClick.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * A step back to the previous onboarding page: classId 0 is the back press, 1 the Back button.
 */
public final class ResetLambda implements ComposableFunction {
    public final int classId;
    public final MutableState page;

    /**
     * page comes first and classId second.
     */
    public ResetLambda(MutableState mutableState, int i) {
        this.classId = i;
        this.page = mutableState;
    }

    @Override
    public final Object invoke() {
        // Any classId other than 0 takes the Back button path.
        return this.classId == 0 ? OnboardingScreenKt.onBackPressed(this.page) : OnboardingScreenKt.onPreviousClick(this.page);
    }
}
