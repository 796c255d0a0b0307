/*
 * Sends a two-argument invoke, a composer followed by boxed changed flags, to one of six
 * receiverless settings-screen bodies chosen by classId.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$SettingsScreenKt;

/**
 * More of the settings screen's content bodies with no receiver: the voice title, chevrons, the km/h unit and icons.
 * Only ids 24 to 29 are built in this project.
 */
public final class SettingsSlotLambdas implements SuspendEffectBlock {
    public final int classId;

    public SettingsSlotLambdas(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // p0 must be a Composer and p1 a boxed Integer; a null p1 throws NullPointerException when
        // it is unboxed.
        Composer composer = (Composer) p0;
        int changed = ((Integer) p1).intValue();
        switch (this.classId) {
            case 24:
                return ComposableSingletons$SettingsScreenKt.renderVoiceChooseAlertText(composer, changed);
            case 25:
                return ComposableSingletons$SettingsScreenKt.renderVoiceChevron(composer, changed);
            case 26:
                return ComposableSingletons$SettingsScreenKt.renderChevron(composer, changed);
            case 27:
                return ComposableSingletons$SettingsScreenKt.renderKmhUnit(composer, changed);
            case 28:
                return ComposableSingletons$SettingsScreenKt.renderPrimaryIcon(composer, changed);
            // Every id not in 24 to 28, 29 among them, falls through to renderInfoIcon.
            default:
                return ComposableSingletons$SettingsScreenKt.renderInfoIcon(composer, changed);
        }
    }
}
