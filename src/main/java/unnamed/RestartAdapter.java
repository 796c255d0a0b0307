/*
 * Keeps formContent and the changed flags so invoke can run the rest alert modal again through
 * restAlertModalRestart, with the Composer and the unboxed flags.
 */
package unnamed;

import com.eltatec.app.ui.screens.RestAlertModalKt;

/**
 * A restart lambda. Only classId 5, the rest alert modal's, is built in this project.
 */
public final class RestartAdapter implements SuspendEffectBlock {
    public final int classId;
    public final ComposableFunction formContent;
    public final int changed;

    /**
     * The arguments come as formContent, changed, then classId.
     */
    public RestartAdapter(ComposableFunction function0, int i, int i2) {
        this.classId = i2;
        this.formContent = function0;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return RestAlertModalKt.restAlertModalRestart(this.formContent, this.changed, (Composer) p0, ((Integer) p1).intValue());
    }
}
