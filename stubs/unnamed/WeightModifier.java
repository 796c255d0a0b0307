// Stand-in for the renamed foundation LayoutWeightElement: RowScope.weight(weight, fill) as a modifier. The element is
// internal to Kotlin callers, hence Java.
package unnamed;

import androidx.compose.foundation.layout.LayoutWeightElement;

public final class WeightModifier extends LayoutModifier {
    public WeightModifier(float weight, boolean fill) {
        super(new LayoutWeightElement(weight, fill));
    }
}
