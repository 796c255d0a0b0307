// Stand-ins for the renamed material3 Text, Icon and TextButton, FontWeight, TextAlign, painterResource and the material
// icon getters of `unnamed`.
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.material3.ButtonDefaults as M3ButtonDefaults

/** FontWeight, under a name the Java uses for it. */
class ContentColor(real: FontWeight) : Wrapper<FontWeight>(real) {
    companion object {
        @JvmField val bold = ContentColor(FontWeight.Bold)
        @JvmField val semiBold = ContentColor(FontWeight.SemiBold)
        @JvmField val LABEL_WEIGHT = bold
    }
}

/** TextAlign by its value. */
class TextStyleSpec(value: Int) {
    val real = when (value) {
        1 -> TextAlign.Left; 2 -> TextAlign.Right; 3 -> TextAlign.Center; 4 -> TextAlign.Justify; 5 -> TextAlign.Start; 6 -> TextAlign.End
        else -> TextAlign.Unspecified
    }
}

object TextBlock {
    /** material3 Text(String) with autoSize; its JVM name is mangled, and the Java's masks are this function's own. */
    private val text = Class.forName("androidx.compose.material3.TextKt").methods.single { it.name == "Text-Nvy7gAk" }

    /**
     * Text with the Java's $changed and $default ints, so a set bit gives the real default; autoSize (3) and style (17),
     * which the Java leaves out, are always defaulted.
     */
    @JvmStatic fun text(
        text: String, modifier: LayoutModifier?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: ContentColor?,
        fontFamily: Any?, letterSpacing: Long, textDecoration: Any?, textAlign: TextStyleSpec?, lineHeight: Long, overflow: Int,
        softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: Any?, composer: ComposerImpl, changed: Int,
        changed1: Int, default: Int,
    ) {
        this.text.invoke(
            null, text, modifier?.real, color, null, fontSize, fontStyle, fontWeight?.real, fontFamily, letterSpacing,
            textDecoration, textAlign?.real, lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, null, composer.real,
            changed, changed1, default,
        )
    }
}

open class IconPainter(real: ImageVector) : Wrapper<ImageVector>(real)

/** The same ImageVector under the other name that the Java uses. */
class VectorIcon(real: ImageVector) : IconPainter(real)

object IconFactory {
    @JvmStatic fun rainIcon() = IconPainter(Icons.Filled.WaterDrop)
}

// R8 gathered the icon getters of the GPS screen in these holders; menu and emojiEvents cache the icons that it builds.
object StatsIcons { @JvmStatic fun stats() = VectorIcon(Icons.Filled.BarChart) }
object HistoryIcons { @JvmStatic fun history() = VectorIcon(Icons.Filled.History) }
object SettingsIcons { @JvmStatic fun settings() = VectorIcon(Icons.Filled.Settings) }
object AuxiliaryIcons { @JvmStatic fun secondaryIcon() = VectorIcon(Icons.Filled.PlayCircle) }
object RouteIcons { @JvmStatic fun stopIcon() = IconPainter(Icons.Filled.Stop) }

object LocationIcons {
    @JvmStatic fun navigation() = VectorIcon(Icons.Filled.Navigation)
    @JvmStatic fun place() = VectorIcon(Icons.Filled.Place)
    @JvmStatic fun getPlaceOutline() = IconPainter(Icons.Outlined.Place)
}

object MenuIcons {
    @JvmField var menu: VectorIcon? = null
    @JvmStatic fun info() = VectorIcon(Icons.Filled.Info)
}

object EmojiIcons {
    @JvmField var emojiEvents: VectorIcon? = null
}

object IconComposable {
    /** Icon(imageVector, contentDescription, modifier, tint); mask bits 2 and 3 default the modifier and the tint. */
    @JvmStatic fun icon(icon: IconPainter, contentDescription: String?, modifier: LayoutModifier?, tint: Long, composer: ComposerImpl, changed: Int, default: Int) =
        composer.content {
            Icon(icon.real, contentDescription, modifier?.real ?: Modifier, if (default and 8 != 0) LocalContentColor.current else colorOf(tint))
        }
}

object IconLabel {
    /** Icon(painter, contentDescription, modifier, tint); every argument is given. */
    @JvmStatic fun painterIcon(painter: Painter, contentDescription: String?, modifier: LayoutModifier, tint: Long, composer: ComposerImpl, changed: Int) =
        composer.content { Icon(painter.real, contentDescription, modifier.real, colorOf(tint)) }
}

object IconComposables {
    @JvmStatic fun icon(icon: IconPainter, contentDescription: String?, modifier: LayoutModifier?, tint: Long, composer: ComposerImpl, changed: Int, default: Int) =
        IconComposable.icon(icon, contentDescription, modifier, tint, composer, changed, default)
}

class Painter(real: androidx.compose.ui.graphics.painter.Painter) : Wrapper<androidx.compose.ui.graphics.painter.Painter>(real)

object PainterResources {
    @JvmStatic fun painterResource(composer: ComposerImpl, id: Int) = Painter(composer.content { androidx.compose.ui.res.painterResource(id) })
}

class ButtonColors(real: androidx.compose.material3.ButtonColors) : Wrapper<androidx.compose.material3.ButtonColors>(real)

/** material3's ButtonDefaults, which the Java keeps in a local only. */
class ButtonPalette(real: M3ButtonDefaults) : Wrapper<M3ButtonDefaults>(real)

object ButtonDefaults {
    @JvmField val palette = ButtonPalette(M3ButtonDefaults)

    /** buttonColors(containerColor, contentColor); the Java's mask (12) leaves the disabled colours at their defaults. */
    @JvmStatic fun buttonColors(containerColor: Long, contentColor: Long, composer: ComposerImpl, mask: Int) =
        ButtonColors(composer.content { M3ButtonDefaults.buttonColors(colorOf(containerColor), colorOf(contentColor)) })
}

object ButtonComposable {
    /**
     * TextButton, whose receiver the label lambdas are named after. Mask bit 2 defaults enabled (true); the Java's mask
     * (484) also defaults elevation, border, contentPadding and interactionSource, for which it passes placeholders.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun button(
        onClick: ComposableFunction, modifier: LayoutModifier, enabled: Boolean, shape: CornerSize, colors: ButtonColors,
        elevation: Any?, border: Any?, contentPadding: Any?, content: ComposableBlock, composer: ComposerImpl, changed: Int, mask: Int,
    ) = composer.content {
        // The elevation, border and contentPadding arguments are ignored here, so TextButton
        // always uses its own defaults for them and for interactionSource. The real call would use
        // any of these values whose mask bit is clear.
        TextButton(onClick.unit, modifier.real, mask and 4 != 0 || enabled, shape, colors.real, content = content as @Composable RowScope.() -> Unit)
    }
}
