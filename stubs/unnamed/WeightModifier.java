// Stand-in for the renamed foundation LayoutWeightElement: the weight(weight, fill) that RowScope and ColumnScope add,
// which both read from the same parent data. RowScopeInstance is internal to Kotlin callers, hence Java.
package unnamed;

import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.ui.Modifier;

public final class WeightModifier extends LayoutModifier {
    public WeightModifier(float weight, boolean fill) {
        super(RowScopeInstance.INSTANCE.weight(Modifier.Companion, weight, fill));
    }
}
