// Stand-in for the renamed foundation Spacer.
package unnamed;

import androidx.compose.foundation.layout.SpacerKt;

public final class SpacerComposable {
    public static void spacer(ComposerImpl composer, LayoutModifier modifier) {
        SpacerKt.Spacer(modifier.real, composer.real, 0);
    }

    public static VectorIcon stationsIcon() {
        return CommunityIcons.INSTANCE.stations();
    }
}
