// Stand-in for the renamed Compose runtime updateChangedFlags (internal to Kotlin callers, hence Java): a restarted
// call's $changed, each Different slot turned Same.
package unnamed;

import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ChangedFlags {
    public static int update(int changed) {
        return RecomposeScopeImplKt.updateChangedFlags(changed);
    }

    public static int updateChangedFlags(int changed) {
        return RecomposeScopeImplKt.updateChangedFlags(changed);
    }
}
