// Stand-in for the renamed Box measure policy helper: foundation's maybeCachedBoxMeasurePolicy, internal to Kotlin
// callers, hence Java.
package unnamed;

import androidx.compose.foundation.layout.BoxKt;

public final class BoxMeasure {
    public static MeasurePolicy boxMeasurePolicy(AlignmentType alignment, boolean propagateMinConstraints) {
        return new MeasurePolicy(BoxKt.maybeCachedBoxMeasurePolicy(alignment.real, propagateMinConstraints));
    }
}
