/*
 * Sends a three-argument invoke to label bodies held by three screens' singleton classes, with
 * classId choosing both the class and the body. Each case casts the scope to ComposeScope and the
 * composer to Composer, and unboxes the changed flags itself.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$OnboardingScreenKt;
import com.eltatec.app.ui.screens.ComposableSingletons$OsmReportManageScreenKt;
import com.eltatec.app.ui.screens.ComposableSingletons$RestAlertModalKt;

/**
 * Button labels, bodies with a button content scope. Ids 13 and 14, the onboarding's Skip and Back, 15 to 17, the OSM
 * report screen's delete, submit and save labels, and 18, the rest alert's OK label, are built in this project.
 */
public final class TextContentBody implements ComposableBlock {
    public final int classId;

    public TextContentBody(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        // Cases 13 to 17 return directly. The switch has no default, so every other id leaves it
        // and reaches the call below.
        switch (this.classId) {
            case 13:
                return ComposableSingletons$OnboardingScreenKt.lambda$985900769$lambda$0((ComposeScope) p0, (Composer) p1, ((Integer) p2).intValue());
            case 14:
                return ComposableSingletons$OnboardingScreenKt.lambda$1624198888$lambda$1((ComposeScope) p0, (Composer) p1, ((Integer) p2).intValue());
            case 15:
                return ComposableSingletons$OsmReportManageScreenKt.lambda$52132172$lambda$5((ComposeScope) p0, (Composer) p1, ((Integer) p2).intValue());
            case 16:
                return ComposableSingletons$OsmReportManageScreenKt.lambda$1701864842$lambda$4((ComposeScope) p0, (Composer) p1, ((Integer) p2).intValue());
            case 17:
                return ComposableSingletons$OsmReportManageScreenKt.lambda$1139043096$lambda$2((ComposeScope) p0, (Composer) p1, ((Integer) p2).intValue());
        }
        // Reached by 18 and by any id outside 13 to 17, all of which render the rest alert's
        // label.
        return ComposableSingletons$RestAlertModalKt.lambda$729927001$lambda$2((ComposeScope) p0, (Composer) p1, ((Integer) p2).intValue());
    }
}
