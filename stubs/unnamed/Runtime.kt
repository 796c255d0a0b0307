// Stand-ins for the renamed Compose runtime classes of `unnamed` that the Java composables call: the composer
// bridge (Composer, RecomposeScope, the Empty marker), function types, composable lambdas, state and the node-emission
// types. They hand on to androidx.compose.runtime; ComposerImpl.java adds the composer members that the Java reads as
// fields.

package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableFloatStateOf

/**
 * The real composer under the Java's name; every Composer member hands on to it. Composer is sealed to Kotlin, not to
 * the JVM, and the Java must be able to hand this to code that takes a Compose Composer.
 */
@Suppress("SEALED_INHERITOR_IN_DIFFERENT_MODULE", "SEALED_INHERITOR_IN_DIFFERENT_PACKAGE")
abstract class Composer(@JvmField val real: androidx.compose.runtime.Composer) : androidx.compose.runtime.Composer by real

/** Runs a real composable on the real composer behind a Java caller's. */
@Suppress("UNCHECKED_CAST")
internal fun <T> ComposerImpl.content(block: @Composable () -> T): T =
    (block as (androidx.compose.runtime.Composer, Int) -> T)(real, 1)

/**
 * The scope endRestartGroup gives. The Java assigns its restart lambda to a field after the call, so the real scope
 * reads the field only when it restarts, and hands the lambda this composer's wrapper.
 */
class RecomposeScope(real: ScopeUpdateScope) : ScopeUpdateScope by real {
    @JvmField var block: SuspendEffectBlock? = null
    @JvmField var updateBlock: SuspendEffectBlock? = null

    init {
        real.updateScope { c, changed -> (block ?: updateBlock)?.invoke(ComposerImpl.wrap(c), changed) }
    }
}

/** The "nothing remembered yet" marker of the Java's remember blocks; ComposerImpl gives it for Composer.Empty. */
class EmptySlot

object ComposerDefaults {
    @JvmField val EMPTY = EmptySlot()
}

object UnitResult {
    /**
     * Both fields hold this object itself, not kotlin.Unit, so a value compared with or cast to
     * Kotlin's Unit will not match them.
     */
    @JvmField val UNIT = this
    @JvmField val Unit = this
}

/** A restart lambda: (composer, changed) -> Unit. */
interface SuspendEffectBlock : (Any?, Any?) -> Any?

/** A one-argument lambda, such as a Canvas draw block. */
interface ValueCallback : (Any?) -> Any?

/** A no-argument lambda, such as an onClick. Kotlin callers write `ComposableFunction { ... }`. */
fun interface ComposableFunction : () -> Any?

/** A composable content lambda with a receiver, (scope, composer, changed) -> Unit, under both of the Java's names. */
interface ComposableBlock : (Any?, Any?, Any?) -> Any?

interface ScopedEffectBlock : (Any?, Any?, Any?) -> Any?

/** RowScope under the names that the Java content bodies take it by. */
interface ComposeScope
interface ButtonContentScope
class RowContent(real: RowScope) : Wrapper<RowScope>(real), ComposeScope, ButtonContentScope, RowContentScope

/**
 * A restartable composable lambda (Compose's composableLambdaInstance) whose body is a Java lambda class. Real Compose
 * invokes it with its own composer, and a RowScope for button content; the body gets them under the Java's types, with
 * the changed bits that the real lambda adds for itself, which the bodies' skip checks test. Kotlin code casts it to
 * `@Composable () -> Unit`, or to `@Composable RowScope.() -> Unit` where the body takes a scope, or to AnimatedContent's
 * content where it takes a scope and a value. rememberComposableLambda gives one over a remembered lambda.
 */
open class ComposableLambda internal constructor(body: Any, private val real: androidx.compose.runtime.internal.ComposableLambda) :
    SuspendEffectBlock, ScopedEffectBlock, ComposableBlock, ComposableBlock4, kotlin.jvm.internal.FunctionBase<Any?> {
    constructor(key: Int, body: Any, tracked: Boolean) : this(body, composableLambdaInstance(key, tracked, JavaBody(body, arityOf(body))))

    /** What Kotlin's casts to a function type check: a content lambda with a receiver when its body takes a scope. */
    override val arity = arityOf(body)

    override fun invoke(composer: Any?, changed: Any?) = real.invoke(composer as androidx.compose.runtime.Composer, changed as Int)
    override fun invoke(scope: Any?, composer: Any?, changed: Any?) =
        real.invoke(scope, composer as androidx.compose.runtime.Composer, changed as Int)
    override fun invoke(scope: Any?, value: Any?, composer: Any?, changed: Any?) =
        real.invoke(scope, value, composer as androidx.compose.runtime.Composer, changed as Int)

    @Suppress("UNCHECKED_CAST")
    internal class JavaBody(private val body: Any, override val arity: Int) : kotlin.jvm.internal.FunctionBase<Any?>,
        (androidx.compose.runtime.Composer, Int) -> Any?, (Any?, androidx.compose.runtime.Composer, Int) -> Any?,
        (Any?, Any?, androidx.compose.runtime.Composer, Int) -> Any? {
        override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) =
            (body as (Any?, Any?) -> Any?)(ComposerImpl.wrap(composer), changed)

        override fun invoke(scope: Any?, composer: androidx.compose.runtime.Composer, changed: Int) =
            (body as (Any?, Any?, Any?) -> Any?)(if (scope is RowScope) RowContent(scope) else if (scope is ColumnScope) ColumnContent(scope) else scope, ComposerImpl.wrap(composer), changed)

        /** AnimatedContent's content: the scope under the Java's name, and the target state. */
        override fun invoke(scope: Any?, value: Any?, composer: androidx.compose.runtime.Composer, changed: Int) =
            (body as (Any?, Any?, Any?, Any?) -> Any?)(PagerScope(scope as AnimatedContentScope), value, ComposerImpl.wrap(composer), changed)
    }

    companion object {
        internal fun arityOf(body: Any) = when (body) {
            is Function4<*, *, *, *, *> -> 4
            is Function3<*, *, *, *> -> 3
            else -> 2
        }
    }
}

/** A real Compose value under a renamed type; equal when the real values are, as the composer's changed() compares. */
abstract class Wrapper<T : Any>(@JvmField val real: T) {
    override fun equals(other: Any?) = other is Wrapper<*> && other.real == real
    override fun hashCode() = real.hashCode()
}

interface FloatState

/** Snapshot state, so a write during composition invalidates the readers. */
class MutableFloatHolder(value: Float) : FloatState {
    private val state = mutableFloatStateOf(value)
    fun getFloatValue() = state.floatValue
    fun setFloatValue(value: Float) { state.floatValue = value }
}

open class State(real: androidx.compose.runtime.State<Float>) : Wrapper<androidx.compose.runtime.State<Float>>(real) {
    fun getValue(): Any = real.value
}

class AnimatedState(real: androidx.compose.runtime.State<Float>) : State(real)

object MutableStates {
    @JvmField var accidentIcon: VectorIcon? = null
    @JvmStatic fun frostIcon() = CommunityIcons.frost()

    /** spring(dampingRatio, stiffness); bit 2 of the mask defaults visibilityThreshold. */
    @JvmStatic fun spring(dampingRatio: Float, stiffness: Float, visibilityThreshold: Any?, mask: Int): AnimationSpec<Float> =
        spring(dampingRatio, stiffness, if (mask and 4 != 0) null else visibilityThreshold as Float?)

    /**
     * tween(durationMillis, easing): the middle int is the $default mask, which leaves delayMillis at 0; bit 2 defaults
     * the easing too.
     */
    @JvmStatic fun tween(durationMillis: Int, mask: Int, easing: androidx.compose.animation.core.Easing?): FiniteAnimationSpec<Float> =
        if (mask and 4 != 0) tween(durationMillis) else tween(durationMillis, easing = easing!!)

    @JvmStatic fun getArrowBack() = IconPainter(Icons.AutoMirrored.Filled.ArrowBack)

    /** The settings' top-bar back arrow. */
    @JvmStatic fun primaryIcon() = getArrowBack()
}

object Easing {
    @JvmField val STANDARD: androidx.compose.animation.core.Easing = FastOutSlowInEasing
}

class CompositionLocalMap(real: androidx.compose.runtime.CompositionLocalMap) :
    Wrapper<androidx.compose.runtime.CompositionLocalMap>(real)

open class MeasurePolicy(real: androidx.compose.ui.layout.MeasurePolicy) : Wrapper<androidx.compose.ui.layout.MeasurePolicy>(real)

class ColumnMeasurePolicy(real: androidx.compose.ui.layout.MeasurePolicy) : MeasurePolicy(real), AlignmentPolicy

/** The node factory of a layout node. */
class ComposableSlot(real: () -> Any?) : Wrapper<() -> Any?>(real)

/** A node setter, node.(value) -> Unit. */
class ComposeSetter(real: Function2<*, *, Unit>) : Wrapper<Function2<*, *, Unit>>(real)

/** A node callback, node.() -> Unit. */
class ComposeRefSetter(real: Function1<*, Unit>) : Wrapper<Function1<*, Unit>>(real)
