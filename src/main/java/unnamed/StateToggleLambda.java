/*
 * A no-argument handler that calls one of two settings-screen functions with the held
 * MutableState. Id 7 opens the help, and every other id closes it.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$SettingsScreenKt;

/**
 * The Android Auto help's open (id 7) and close (id 8) handlers, each bound to the flag that shows the dialog.
 */
public final class StateToggleLambda implements ComposableFunction {
    public final int classId;
    public final MutableState state;

    public StateToggleLambda(MutableState state, int i) {
        this.state = state;
        this.classId = i;
    }

    @Override
    public final Object invoke() {
        if (this.classId == 7) {
            return ComposableSingletons$SettingsScreenKt.openAaHelp(this.state);
        }
        return ComposableSingletons$SettingsScreenKt.closeAaHelp(this.state);
    }
}
