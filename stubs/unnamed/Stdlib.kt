// Stand-ins for the renamed Kotlin stdlib helpers and R8 outlines of `unnamed` that the Java components call.
package unnamed

import android.graphics.Paint
import android.util.Log
import com.eltatec.app.ui.theme.textMutedFor

object ComposableLambdaFactory {
    /** rememberComposableLambda(key, tracked = true, block): a new body updates the remembered lambda and redraws its readers. */
    @JvmStatic fun rememberComposableLambda(key: Int, block: Any, composer: ComposerImpl) = ComposableLambda(block, composer.content {
        // tracked is fixed at true here, while Compose's rememberComposableLambda takes it as an
        // argument.
        androidx.compose.runtime.internal.rememberComposableLambda(key, true, ComposableLambda.JavaBody(block, ComposableLambda.arityOf(block)))
    })
}

object StringUtils {
    @JvmStatic fun isNullOrBlank(text: String?) = text.isNullOrBlank()
    @JvmStatic fun isBlank(text: String) = text.isBlank()
    @JvmStatic fun split(text: String, delimiters: Array<String>) = text.split(*delimiters)
    @JvmStatic fun truncate(n: Int, text: String) = text.take(n)
    @JvmStatic fun trimChar(text: String, c: Char) = text.trim(c)
    @JvmStatic fun containsText(text: String, other: String, ignoreCase: Boolean) = text.contains(other, ignoreCase)
}

object SpacerRow {
    @JvmStatic fun newPaint(antiAlias: Boolean) = Paint().apply { isAntiAlias = antiAlias }
    @JvmStatic fun concat(value: Int, text: String) = "$value$text"
    @JvmStatic fun logFailure(prefix: String, message: String?, tag: String) { Log.w(tag, prefix + message) }

    /** A replace group around the muted text colour, the optional badge's label colour. */
    @JvmStatic fun mutedTextColor(composer: ComposerImpl, key: Int, composer2: ComposerImpl, changed: Int, isNode: Boolean): Long {
        composer.startReplaceGroup(key)
        val color = textMutedFor(composer2, changed)
        composer.end(isNode)
        return color
    }
}

/** A Pair with the public fields that the Java reads. */
class LabelEntry(@JvmField val first: Any?, @JvmField val second: Any?)

/** An enum's entries, in declaration order. */
class EnumEntryList<E>(entries: List<E>) : List<E> by entries

object EnumSupport {
    @JvmStatic fun <E : Enum<E>> createEntries(values: Array<E>) = EnumEntryList(values.asList())
}
