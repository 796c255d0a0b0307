// Stand-ins for the renamed composables and types that unnamed/ComposeLambda.java restarts (Container, DateField,
// CityRow) and the function types it stores. Which library composables these were can't be seen, and nothing in the
// app shows them: each is the plainest composable that does what its name says, built on material3 and foundation.
package unnamed

import android.app.DatePickerDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import java.time.LocalDate

/** Any lambda (kotlin.Function): the slot type of ComposeLambda's caller-chosen cases. */
interface FunctionBase

/** A composable lambda of three values: invoke(a, b, c, composer, changed). */
interface ContentBlock {
    fun invokeContent(a: Any?, b: Any?, c: Any?, composer: Composer, changed: Int): Any?
}

interface LayoutConfig
interface DateFieldStyle
interface CityEntry
interface ListChangeCallback
interface TripsListAdapter

/**
 * Each caller's changed is dropped here: every body runs with 1.
 */
@Suppress("UNCHECKED_CAST")
private fun show(composer: Composer, body: @Composable () -> Unit) =
    (body as (androidx.compose.runtime.Composer, Int) -> Unit)(composer.real, 1)

/**
 * Container never reads config.
 */
object ContainerKt {
    /** A box with the modifier, tapped through [onClick]; the content gets its box scope (its other two values are unknown). */
    @JvmStatic
    fun Container(onClick: ComposableFunction, modifier: LayoutModifier, config: LayoutConfig, content: ContentBlock, composer: Composer, changed: Int) =
        show(composer) { Box(modifier.real.clickable { onClick() }) { content.invokeContent(this, null, null, ComposerImpl.wrap(currentComposer), 0) } }
}

object DateFieldKt {
    /** The date [value] (a LocalDate, or none) as a button that, when [enabled], picks another for [onDateSelected]. */
    @JvmStatic
    fun DateField(enabled: Boolean?, value: Any?, style: DateFieldStyle, onDateSelected: ValueCallback, composer: Composer, changed: Int) = show(composer) {
        val context = LocalContext.current
        val date = value as? LocalDate
        // style goes unused, and an enabled of null counts as false.
        TextButton(enabled = enabled == true, onClick = {
            val initial = date ?: LocalDate.now()
            DatePickerDialog(context, { _, y, m, d -> onDateSelected(LocalDate.of(y, m + 1, d)) }, initial.year, initial.monthValue - 1, initial.dayOfMonth).show()
        }) { Text(date?.toString() ?: "—") }
    }
}

object CityRowKt {
    /** The city's name, then the [onEdit] content (a composable, as every SuspendEffectBlock slot is). */
    @JvmStatic
    fun CityRow(city: CityEntry, onListChange: ListChangeCallback, adapter: TripsListAdapter, onEdit: SuspendEffectBlock, composer: Composer, changed: Int) = show(composer) {
        // onListChange and adapter go unused, and the city shows as its toString().
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(city.toString())
            onEdit(ComposerImpl.wrap(currentComposer), 0)
        }
    }
}
