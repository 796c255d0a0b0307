/*
 * Picks one of seven settings-screen bodies by classId. Unlike the button dispatcher, the scope
 * argument is cast inside each case, because ids 0, 2 and 3 need a ColumnContentScope while 1, 4,
 * 5 and the default need a RowContentScope.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$SettingsScreenKt;

/**
 * The settings screen's card contents (column scope) and dialog buttons (row scope). Only ids 0 to 6 are built in this
 * project.
 */
public final class SettingsCardLambdas implements ScopedEffectBlock {
    public final int classId;

    public SettingsCardLambdas(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        // All cases share the composer and the changed flags, so only these two are unpacked
        // before the switch; the scope's type depends on the case.
        Composer composer = (Composer) p1;
        int changed = ((Integer) p2).intValue();
        switch (this.classId) {
            case 0:
                return ComposableSingletons$SettingsScreenKt.renderAaEnableSection((ColumnContentScope) p0, composer, changed);
            case 1:
                return ComposableSingletons$SettingsScreenKt.renderInstallOnWatchButton((RowContentScope) p0, composer, changed);
            case 2:
                return ComposableSingletons$SettingsScreenKt.renderWatchRoadmapColumn((ColumnContentScope) p0, composer, changed);
            case 3:
                return ComposableSingletons$SettingsScreenKt.renderWatchCompatibilitySection((ColumnContentScope) p0, composer, changed);
            case 4:
                return ComposableSingletons$SettingsScreenKt.renderOkPrimaryButton((RowContentScope) p0, composer, changed);
            case 5:
                return ComposableSingletons$SettingsScreenKt.renderCancelButton((RowContentScope) p0, composer, changed);
            // Any id above 5, 6 included, renders the close accent button and so must be given a
            // row scope.
            default:
                return ComposableSingletons$SettingsScreenKt.renderCloseAccentButton((RowContentScope) p0, composer, changed);
        }
    }
}
