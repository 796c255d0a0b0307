// Stand-in for the renamed holder of compose-ui's ComposeUiNode.Companion node factory and setters, which the Java's
// inlined Layout calls use. ComposeUiNode is internal to Kotlin callers, hence Java.
package unnamed;

import androidx.compose.ui.node.ComposeUiNode;

public final class ComposeNodeFactories {
    public static final ComposableSlot constructor = new ComposableSlot(ComposeUiNode.Companion.getConstructor());
    public static final ComposeSetter setMeasurePolicy = new ComposeSetter(ComposeUiNode.Companion.getSetMeasurePolicy());
    public static final ComposeSetter setLocalMap = new ComposeSetter(ComposeUiNode.Companion.getSetResolvedCompositionLocals());
    public static final ComposeSetter setKeyHash = new ComposeSetter(ComposeUiNode.Companion.getSetCompositeKeyHash());
    public static final ComposeRefSetter onDeactivated = new ComposeRefSetter(ComposeUiNode.Companion.getApplyOnDeactivatedNodeAssertion());
    public static final ComposeSetter setModifier = new ComposeSetter(ComposeUiNode.Companion.getSetModifier());
}
