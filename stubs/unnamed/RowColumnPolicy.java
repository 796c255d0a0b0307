// Stand-in for the renamed Column measure policy helper: foundation's columnMeasurePolicy, internal to Kotlin callers,
// hence Java.
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.ui.Alignment;

public final class RowColumnPolicy {
    public static ColumnMeasurePolicy columnMeasurePolicy(Arrangement.Vertical arrangement, VerticalAlignment alignment, ComposerImpl composer, int changed) {
        return new ColumnMeasurePolicy(ColumnKt.columnMeasurePolicy(arrangement, (Alignment.Horizontal) alignment.real, composer.real, changed));
    }
}
