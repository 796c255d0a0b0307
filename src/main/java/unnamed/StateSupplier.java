/*
 * Adapts a one-argument change callback: it unboxes the new Boolean and passes it, together with
 * the held MutableState, to one of two onboarding handlers picked by classId.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * An opt-in switch's change: classId 12 is the community opt-in, 13 the usage statistics.
 */
public final class StateSupplier implements ValueCallback {
    public final int classId;
    public final MutableState state;

    public StateSupplier(MutableState mutableState, int i) {
        this.classId = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object p0) {
        boolean value = ((Boolean) p0).booleanValue();
        // Only 12 reaches the community handler; 13 and every other id go to the usage-statistics
        // one.
        return this.classId == 12 ? OnboardingScreenKt.onCommunityEnabledChange(this.state, value) : OnboardingScreenKt.onShareUsageStatsChange(this.state, value);
    }
}
