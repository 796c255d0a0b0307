/*
 * Maps classId to one of the GPS screen's text or icon bodies: invoke casts the Composer, unboxes
 * the changed flags and returns what the chosen body returns. IndexedLambdaBody holds the same
 * screen's ids 0 to 6, so together the two classes cover both ranges.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$GpsScreenKt;

/**
 * The GPS screen's composable content bodies with no receiver. The constructor fixes classId, which picks the body;
 * only ids 18 to 29 are built in this project.
 */
public final class LambdaBody implements SuspendEffectBlock {
    public final int classId;

    public LambdaBody(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        int changed = ((Integer) p1).intValue();
        // From 22 to 27 the ids come in pairs, the even one a title text and the odd one its icon:
        // 22 and 23 are history, 24 and 25 stats, 26 and 27 achievements. 29 and any other
        // unmatched id fall through to secondaryIconContent.
        switch (this.classId) {
            case 18:
                return ComposableSingletons$GpsScreenKt.navigateToText(composer, changed);
            case 19:
                return ComposableSingletons$GpsScreenKt.activateMessageText(composer, changed);
            case 20:
                return ComposableSingletons$GpsScreenKt.navigateIconContent(composer, changed);
            case 21:
                return ComposableSingletons$GpsScreenKt.demoStopText(composer, changed);
            case 22:
                return ComposableSingletons$GpsScreenKt.historyTitleText(composer, changed);
            case 23:
                return ComposableSingletons$GpsScreenKt.historyIconContent(composer, changed);
            case 24:
                return ComposableSingletons$GpsScreenKt.statsTitleText(composer, changed);
            case 25:
                return ComposableSingletons$GpsScreenKt.statsIconContent(composer, changed);
            case 26:
                return ComposableSingletons$GpsScreenKt.achievementsTitleText(composer, changed);
            case 27:
                return ComposableSingletons$GpsScreenKt.achievementsIconContent(composer, changed);
            case 28:
                return ComposableSingletons$GpsScreenKt.nearbyPoisText(composer, changed);
            default:
                return ComposableSingletons$GpsScreenKt.secondaryIconContent(composer, changed);
        }
    }
}
