/*
 * Renders the onboarding Next button's content by passing the held page state, then the scope,
 * composer and unboxed changed flags, to nextButtonContent.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * The onboarding Next button's label and arrow, a body with a button content scope. Only classId 0 is built in this
 * project.
 */
public final class ThemeCardAction implements ComposableBlock {
    public final int classId;
    /**
     * The state object is passed rather than its value, so nextButtonContent receives the state
     * itself on each call.
     */
    public final MutableState page;

    public ThemeCardAction(MutableState mutableState, int i) {
        this.classId = i;
        this.page = mutableState;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        return OnboardingScreenKt.nextButtonContent(this.page, (ComposeScope) p0, (Composer) p1, ((Integer) p2).intValue());
    }
}
