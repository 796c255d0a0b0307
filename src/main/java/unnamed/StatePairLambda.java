/*
 * Keeps two MutableState objects and, whenever it is invoked with a composer and changed flags,
 * renders optInsPageContent with them. The same two states are passed each time, communityEnabled
 * first.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * The opt-ins page's rows, bound to its two remembered states. Only classId 1 is built in this project.
 */
public final class StatePairLambda implements SuspendEffectBlock {
    public final int classId;
    /**
     * Comes from the first constructor argument and is passed first to optInsPageContent, so the
     * argument order decides which state the content receives in which position.
     */
    public final MutableState communityEnabled;
    public final MutableState shareUsageStats;

    public StatePairLambda(MutableState mutableState, MutableState mutableState2, int i) {
        this.classId = i;
        this.communityEnabled = mutableState;
        this.shareUsageStats = mutableState2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return OnboardingScreenKt.optInsPageContent(this.communityEnabled, this.shareUsageStats, (Composer) p0, ((Integer) p1).intValue());
    }
}
