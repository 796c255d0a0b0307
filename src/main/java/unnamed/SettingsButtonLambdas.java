/*
 * Sends a three-argument invoke to one of eleven settings-screen button bodies. The scope,
 * composer and unboxed changed flags are unpacked once, before the switch, so every case forwards
 * the same three values. classId is fixed at construction and alone decides which body an instance
 * renders.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$SettingsScreenKt;

/**
 * The settings screen's button labels, bodies with a button content scope. Only ids 19 to 29 are built in this
 * project.
 */
public final class SettingsButtonLambdas implements ScopedEffectBlock {
    /**
     * Final, so an instance renders the same body on every invoke.
     */
    public final int classId;

    public SettingsButtonLambdas(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        // Every case here takes a row scope, so this cast runs before the id is examined and fails
        // with ClassCastException for any other scope type, whatever the id.
        RowContentScope scope = (RowContentScope) p0;
        Composer composer = (Composer) p1;
        int changed = ((Integer) p2).intValue();
        switch (this.classId) {
            case 19:
                return ComposableSingletons$SettingsScreenKt.renderOkButton(scope, composer, changed);
            case 20:
                return ComposableSingletons$SettingsScreenKt.renderOkSecondaryButton(scope, composer, changed);
            case 21:
                return ComposableSingletons$SettingsScreenKt.renderHistoryCancelButton(scope, composer, changed);
            case 22:
                return ComposableSingletons$SettingsScreenKt.renderInstallManualButton(scope, composer, changed);
            case 23:
                return ComposableSingletons$SettingsScreenKt.renderFirstInstallButtonHint(scope, composer, changed);
            case 24:
                return ComposableSingletons$SettingsScreenKt.renderSendEmailButton(scope, composer, changed);
            case 25:
                return ComposableSingletons$SettingsScreenKt.renderCloseWatchInfoButton(scope, composer, changed);
            case 26:
                return ComposableSingletons$SettingsScreenKt.renderOpenAaButton(scope, composer, changed);
            case 27:
                return ComposableSingletons$SettingsScreenKt.renderCloseTextButton(scope, composer, changed);
            case 28:
                return ComposableSingletons$SettingsScreenKt.renderRestartAppButton(scope, composer, changed);
            // Ids outside 19 to 28 all end here, so 29 and any other value render
            // renderLaterButton.
            default:
                return ComposableSingletons$SettingsScreenKt.renderLaterButton(scope, composer, changed);
        }
    }
}
