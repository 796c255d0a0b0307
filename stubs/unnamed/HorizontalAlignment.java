// Stand-in for the renamed holder of Compose's Alignment constants and of foundation's BoxScopeInstance, whose
// align() the Java calls on it. BoxScopeInstance is internal to Kotlin callers, hence Java.
package unnamed;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.ui.Alignment;

public final class HorizontalAlignment extends BoxScope {
    public static final AlignmentType topEnd = new AlignmentType(Alignment.Companion.getTopEnd());
    public static final AlignmentType topStart = new AlignmentType(Alignment.Companion.getTopStart());
    public static final AlignmentType center = new AlignmentType(Alignment.Companion.getCenter());
    public static final AlignmentType bottomEnd = new AlignmentType(Alignment.Companion.getBottomEnd());
    public static final VerticalAlignment centerHorizontally = new VerticalAlignment(Alignment.Companion.getCenterHorizontally());
    public static final VerticalAlignment top = new VerticalAlignment(Alignment.Companion.getTop());
    public static final VerticalAlignment centerVertically = new VerticalAlignment(Alignment.Companion.getCenterVertically());
    public static final VerticalAlignment bottom = new VerticalAlignment(Alignment.Companion.getBottom());
    public static final VerticalAlignment start = new VerticalAlignment(Alignment.Companion.getStart());
    public static final HorizontalAlignment instance = new HorizontalAlignment();

    private HorizontalAlignment() {
        super(BoxScopeInstance.INSTANCE);
    }
}
