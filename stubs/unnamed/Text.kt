// Stand-ins for the renamed material3 Text and Icon, FontWeight and the material icon getter of `unnamed`.
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight

/** FontWeight, under a name the Java uses for it. */
class ContentColor(real: FontWeight) : Wrapper<FontWeight>(real) {
    companion object {
        @JvmField val bold = ContentColor(FontWeight.Bold)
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
        fontFamily: Any?, letterSpacing: Long, textDecoration: Any?, textAlign: Any?, lineHeight: Long, overflow: Int,
        softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: Any?, composer: ComposerImpl, changed: Int,
        changed1: Int, default: Int,
    ) {
        this.text.invoke(
            null, text, modifier?.real, color, null, fontSize, fontStyle, fontWeight?.real, fontFamily, letterSpacing,
            textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, null, composer.real,
            changed, changed1, default,
        )
    }
}

class IconPainter(real: ImageVector) : Wrapper<ImageVector>(real)

object IconFactory {
    @JvmStatic fun rainIcon() = IconPainter(Icons.Filled.WaterDrop)
}

object IconLabel {
    /** Icon(imageVector, contentDescription, modifier, tint); every argument is given. */
    @JvmStatic fun icon(icon: IconPainter, contentDescription: String?, modifier: LayoutModifier, tint: Long, composer: ComposerImpl, changed: Int, default: Int) =
        composer.content { Icon(icon.real, contentDescription, modifier.real, colorOf(tint)) }
}
