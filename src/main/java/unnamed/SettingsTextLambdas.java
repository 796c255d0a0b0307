/*
 * Sends a two-argument invoke to one of thirteen receiverless settings-screen bodies. The composer
 * and the unboxed changed flags pass through unchanged, and classId, set once in the constructor,
 * picks the body.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$SettingsScreenKt;

/**
 * The settings screen's titles, texts and icons, bodies with no receiver. The constructor fixes classId, which picks
 * the body; only ids 0 to 12 are built in this project.
 */
public final class SettingsTextLambdas implements SuspendEffectBlock {
    /**
     * Final, so the body an instance renders cannot change after construction.
     */
    public final int classId;

    public SettingsTextLambdas(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Both arguments are unpacked before the switch, so each case only forwards them, and a
        // wrong argument type fails here whatever the id.
        Composer composer = (Composer) p0;
        int changed = ((Integer) p1).intValue();
        // Ids 0 to 11 map one to one onto the cases below; id 3, for example, renders
        // renderMphUnit.
        switch (this.classId) {
            case 0:
                return ComposableSingletons$SettingsScreenKt.renderAdbInstallTitle(composer, changed);
            case 1:
                return ComposableSingletons$SettingsScreenKt.renderExampleIpAddress(composer, changed);
            case 2:
                return ComposableSingletons$SettingsScreenKt.renderAdbPortText(composer, changed);
            case 3:
                return ComposableSingletons$SettingsScreenKt.renderMphUnit(composer, changed);
            case 4:
                return ComposableSingletons$SettingsScreenKt.renderWatchFirstInstallTitle(composer, changed);
            case 5:
                return ComposableSingletons$SettingsScreenKt.renderFirstInstallEmailIntro(composer, changed);
            case 6:
                return ComposableSingletons$SettingsScreenKt.renderAaHelpTitle(composer, changed);
            case 7:
                return ComposableSingletons$SettingsScreenKt.renderAaHelpContent(composer, changed);
            case 8:
                return ComposableSingletons$SettingsScreenKt.renderVehicleHeightLabel(composer, changed);
            case 9:
                return ComposableSingletons$SettingsScreenKt.renderVehicleHeightHint(composer, changed);
            case 10:
                return ComposableSingletons$SettingsScreenKt.renderPrimaryIconAlt(composer, changed);
            case 11:
                return ComposableSingletons$SettingsScreenKt.renderClearDestinationsButton(composer, changed);
            // Id 12 and every id outside 0 to 11 land here and render the clear-destinations
            // warning.
            default:
                return ComposableSingletons$SettingsScreenKt.renderClearDestinationsWarning(composer, changed);
        }
    }
}
