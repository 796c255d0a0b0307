// Stand-in for the renamed Compose runtime Updater (set, reconcile) and Int.sp, which the Java's inlined Layout and
// Text calls use. Int.sp is given as the packed TextUnit that Java sees.
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.ui.unit.TextUnitKt;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeStateFactory {
    /** Updater.set: stores the value and applies it to the node when inserting or when it changed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void set(ComposerImpl composer, ComposeSetter setter, Object value) {
        Object real = value instanceof Wrapper ? ((Wrapper<?>) value).real : value;
        Composer c = composer.real;
        if (c.getInserting() || !Objects.equals(c.rememberedValue(), real)) {
            c.updateRememberedValue(real);
            c.apply(real, (Function2) setter.real);
        }
    }

    /** Updater.reconcile: runs the callback on the node. */
    @SuppressWarnings("unchecked")
    public static void applyRef(ComposerImpl composer, ComposeRefSetter setter) {
        composer.real.apply(Unit.INSTANCE, (node, unit) -> ((Function1<Object, Unit>) setter.real).invoke(node));
    }

    public static long sp(int value) {
        return TextUnitKt.getSp(value);
    }

    /** mutableStateOf(value), under the Java's MutableState. */
    public static MutableState<Object> mutableStateOf(Object value) {
        return new MutableState<>(SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy()));
    }
}
