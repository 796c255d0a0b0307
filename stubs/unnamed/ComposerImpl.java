// Stand-in for the renamed Compose ComposerImpl: the composer that the Java composables cast theirs to.
// One per real composer; it hands on to it (see Composer in Runtime.kt), adds the members that the Java calls under
// other names, and mirrors inserting and the composite key hash in fields, which the Java reads.
package unnamed;

import androidx.compose.runtime.ScopeUpdateScope;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ComposerImpl extends Composer {
    private static final Map<androidx.compose.runtime.Composer, WeakReference<ComposerImpl>> WRAPPERS = new WeakHashMap<>();

    /** The real composer's inserting, as of the last group or node call. */
    public boolean inserting;
    /** The real composer's composite key hash, as of the last group or node call. */
    public long compoundKeyHash;

    private ComposerImpl(androidx.compose.runtime.Composer real) {
        super(real);
        refresh();
    }

    /** The wrapper of a real composer, made once while it lives; a wrapper is its own. */
    public static synchronized ComposerImpl wrap(androidx.compose.runtime.Composer composer) {
        if (composer instanceof ComposerImpl) {
            return (ComposerImpl) composer;
        }
        WeakReference<ComposerImpl> ref = WRAPPERS.get(composer);
        ComposerImpl wrapper = ref == null ? null : ref.get();
        if (wrapper == null) {
            wrapper = new ComposerImpl(composer);
            WRAPPERS.put(composer, new WeakReference<>(wrapper));
        } else {
            wrapper.refresh();
        }
        return wrapper;
    }

    /**
     * Only wrap and the group and node calls here refresh these copies; createNode and the changed
     * and remembered-value calls leave them as they were. Compose's own ComposerImpl reads
     * inserting and the key hash at the moment they are asked for.
     */
    private void refresh() {
        inserting = real.getInserting();
        compoundKeyHash = real.getCompositeKeyHashCode();
    }

    @Override
    public androidx.compose.runtime.Composer startRestartGroup(int key) {
        real.startRestartGroup(key);
        refresh();
        return this;
    }

    @Override
    public RecomposeScope endRestartGroup() {
        ScopeUpdateScope scope = real.endRestartGroup();
        refresh();
        return scope == null ? null : new RecomposeScope(scope);
    }

    @Override
    public void startReplaceGroup(int key) {
        real.startReplaceGroup(key);
        refresh();
    }

    @Override
    public void startReusableNode() {
        real.startReusableNode();
        refresh();
    }

    public void createNode(ComposableSlot factory) {
        real.createNode(factory.real);
    }

    /** Closes a node (true) or a replace group (false). */
    public void end(boolean isNode) {
        if (isNode) {
            real.endNode();
        } else {
            real.endReplaceGroup();
        }
        refresh();
    }

    /** shouldExecute with the Java's argument order. */
    public boolean shouldExecute(int flags, boolean parametersChanged) {
        return real.shouldExecute(parametersChanged, flags);
    }

    public boolean shouldRender(int flags, boolean parametersChanged) {
        return shouldExecute(flags, parametersChanged);
    }

    /** The Java compares with ComposerDefaults.EMPTY, so Composer.Empty is given as that. */
    @Override
    public Object rememberedValue() {
        Object value = real.rememberedValue();
        return value == androidx.compose.runtime.Composer.Companion.getEmpty() ? ComposerDefaults.EMPTY : value;
    }

    public boolean changedDouble(double value) {
        return real.changed(value);
    }

    public boolean changedFloat(float value) {
        return real.changed(value);
    }

    public CompositionLocalMap currentCompositionLocalMap() {
        return new CompositionLocalMap(real.getCurrentCompositionLocalMap());
    }

    /** startReplaceGroup and end, under the names that the onboarding's singletons use. */
    public void startGroup(int key) {
        startReplaceGroup(key);
    }

    public void endGroup(boolean isNode) {
        end(isNode);
    }

    public CompositionLocalMap currentLocalMap() {
        return currentCompositionLocalMap();
    }
}
