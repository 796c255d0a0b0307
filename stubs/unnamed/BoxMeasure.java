// Stand-in for the renamed holder of foundation's Box pieces: maybeCachedBoxMeasurePolicy (internal to Kotlin callers,
// hence Java) and the content-less Box.
package unnamed;

import androidx.compose.foundation.layout.BoxKt;

public final class BoxMeasure {
    public static MeasurePolicy boxMeasurePolicy(AlignmentType alignment, boolean propagateMinConstraints) {
        return new MeasurePolicy(BoxKt.maybeCachedBoxMeasurePolicy(alignment.real, propagateMinConstraints));
    }

    public static void box(LayoutModifier modifier, ComposerImpl composer, int changed) {
        BoxKt.Box(modifier.real, composer.real, changed);
    }
}
