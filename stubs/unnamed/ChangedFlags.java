// Stand-in for the renamed Compose runtime updateChangedFlags, for the Kotlin callers, to whom it is internal (the Java
// calls it by its own name): a restarted call's $changed, each Different slot turned Same.
package unnamed;

import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ChangedFlags {
    public static int update(int changed) {
        return RecomposeScopeImplKt.updateChangedFlags(changed);
    }
}
