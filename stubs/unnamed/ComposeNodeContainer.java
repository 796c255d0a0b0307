// Stand-in for the renamed compose-ui ComposeUiNode, of which the Java only null-checks the companion.
package unnamed;

import androidx.compose.ui.node.ComposeUiNode;

public final class ComposeNodeContainer {
    public static final Object COMPANION = ComposeUiNode.Companion;
    public static final Object Companion = COMPANION;
}
