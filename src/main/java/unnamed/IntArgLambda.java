/*
 * Runs one onboarding page again. invoke casts the Composer, unboxes the second argument and
 * passes both, with the stored changed flags, to the restart function of the page classId picks.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * The restart lambda of an onboarding page, which takes only the changed flags. classId 6 is the permissions page, 7
 * the opt-ins page and 8 the welcome page.
 */
public final class IntArgLambda implements SuspendEffectBlock {
    public final int classId;
    public final int changed;

    /**
     * changed comes first and classId second.
     */
    public IntArgLambda(int i, int i2) {
        this.classId = i2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        int force = ((Integer) p1).intValue();
        // Only 6 and 7 are matched; 8 and every other id run the welcome page.
        switch (this.classId) {
            case 6:
                return OnboardingScreenKt.restartPermissionsPage(this.changed, composer, force);
            case 7:
                return OnboardingScreenKt.restartOptInsPage(this.changed, composer, force);
            default:
                return OnboardingScreenKt.restartWelcomePage(this.changed, composer, force);
        }
    }
}
