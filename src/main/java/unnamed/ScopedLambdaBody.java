/*
 * Unpacks a three-argument invoke and hands it to one of two GPS-screen label bodies. The first
 * argument becomes a ButtonContentScope, the second a Composer and the third the unboxed changed
 * flags, and classId then picks the body.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$GpsScreenKt;

/**
 * The GPS screen's button labels, bodies with a button content scope. The constructor fixes classId, which picks the
 * body; only ids 18 and 19 are built in this project.
 */
public final class ScopedLambdaBody implements ScopedEffectBlock {
    public final int classId;

    public ScopedLambdaBody(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        ButtonContentScope scope = (ButtonContentScope) p0;
        int changed = ((Integer) p2).intValue();
        // Only 18 selects the confirm text; 19 and every other id render cancelText.
        if (this.classId == 18) {
            return ComposableSingletons$GpsScreenKt.activateConfirmText(scope, (Composer) p1, changed);
        }
        return ComposableSingletons$GpsScreenKt.cancelText(scope, (Composer) p1, changed);
    }
}
