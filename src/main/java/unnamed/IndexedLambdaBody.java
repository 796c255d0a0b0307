/*
 * Maps classId to a GPS screen body: invoke casts the Composer, unboxes the changed flags and
 * calls the body the switch picks. Texts and icons have separate ids; for example, 1 is the info
 * text and 2 its icon.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$GpsScreenKt;

/**
 * More of the GPS screen's composable content bodies with no receiver. The constructor fixes classId, which picks the
 * body; only ids 0 to 6 are built in this project.
 */
public final class IndexedLambdaBody implements SuspendEffectBlock {
    public final int classId;

    public IndexedLambdaBody(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        int changed = ((Integer) p1).intValue();
        // Ids 0 to 5 are matched one by one; 6 and any other id fall through to activateTitleText.
        switch (this.classId) {
            case 0:
                return ComposableSingletons$GpsScreenKt.nearbyIconContent(composer, changed);
            case 1:
                return ComposableSingletons$GpsScreenKt.infoText(composer, changed);
            case 2:
                return ComposableSingletons$GpsScreenKt.infoIconContent(composer, changed);
            case 3:
                return ComposableSingletons$GpsScreenKt.settingsText(composer, changed);
            case 4:
                return ComposableSingletons$GpsScreenKt.settingsIconContent(composer, changed);
            case 5:
                return ComposableSingletons$GpsScreenKt.menuIconContent(composer, changed);
            default:
                return ComposableSingletons$GpsScreenKt.activateTitleText(composer, changed);
        }
    }
}
