// Stand-in for the renamed Row measure policy helper: foundation's rowMeasurePolicy, internal to Kotlin callers,
// hence Java.
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.ui.Alignment;

public final class BoxMeasurePolicy {
    public static MeasurePolicy rowMeasurePolicy(Arrangement.Horizontal arrangement, VerticalAlignment alignment, ComposerImpl composer, int changed) {
        return new MeasurePolicy(RowKt.rowMeasurePolicy(arrangement, (Alignment.Vertical) alignment.real, composer.real, changed));
    }
}
