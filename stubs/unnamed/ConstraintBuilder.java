// Stand-in for the renamed Constraints(minWidth, maxWidth, minHeight, maxHeight) of compose-ui with its $default mask;
// in Java, where the value class is the long it is.
package unnamed;

import androidx.compose.ui.unit.ConstraintsKt;

public final class ConstraintBuilder {
    /** Mask bits 0 and 2 default the minimums to 0, bits 1 and 3 the maximums to Infinity. */
    public static long create(int minWidth, int maxWidth, int minHeight, int maxHeight, int mask) {
        return ConstraintsKt.Constraints((mask & 1) != 0 ? 0 : minWidth, (mask & 2) != 0 ? Integer.MAX_VALUE : maxWidth,
                (mask & 4) != 0 ? 0 : minHeight, (mask & 8) != 0 ? Integer.MAX_VALUE : maxHeight);
    }
}
