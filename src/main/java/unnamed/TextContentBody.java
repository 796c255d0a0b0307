package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$RestAlertModalKt;

/**
 * Button labels, bodies with a button content scope. Only classId 18, the rest alert's OK label, is built in this
 * project.
 */
public final class TextContentBody implements ComposableBlock {
    public final int classId;

    public TextContentBody(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        return ComposableSingletons$RestAlertModalKt.lambda$729927001$lambda$2((ComposeScope) p0, (Composer) p1, ((Integer) p2).intValue());
    }
}
