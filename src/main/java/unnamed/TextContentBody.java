package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$OnboardingScreenKt;
import com.eltatec.app.ui.screens.ComposableSingletons$RestAlertModalKt;

/**
 * Button labels, bodies with a button content scope. Only classIds 13 and 14, the onboarding's Skip and Back, and 18,
 * the rest alert's OK label, are built in this project.
 */
public final class TextContentBody implements ComposableBlock {
    public final int classId;

    public TextContentBody(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        if (this.classId == 13) {
            return ComposableSingletons$OnboardingScreenKt.lambda$985900769$lambda$0((ComposeScope) p0, (Composer) p1, ((Integer) p2).intValue());
        }
        if (this.classId == 14) {
            return ComposableSingletons$OnboardingScreenKt.lambda$1624198888$lambda$1((ComposeScope) p0, (Composer) p1, ((Integer) p2).intValue());
        }
        return ComposableSingletons$RestAlertModalKt.lambda$729927001$lambda$2((ComposeScope) p0, (Composer) p1, ((Integer) p2).intValue());
    }
}
