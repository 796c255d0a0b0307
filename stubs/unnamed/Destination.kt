// Stand-ins for the renamed Compose pieces that the destination search's list items take: the lazy list's item scope
// and its item content, which the screen's LazyColumn items hand their scope and index to.
package unnamed

import androidx.compose.runtime.Composable

/** androidx's LazyItemScope, under the name that the item contents take it by. */
typealias LazyItemScope = androidx.compose.foundation.lazy.LazyItemScope

/** The item content of LazyListScope.items, `@Composable LazyItemScope.(index) -> Unit`, as a class can implement it. */
interface LazyItemContent {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int)
}
