/*
 * Renders one recent destination in a lazy list. The item at the index is cast to a recent
 * destination, and its rename, favorite-toggle and remove actions are remembered per destination.
 * All three go to RecentRow with the true flag.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.eltatec.app.data.AppSettings
import unnamed.LazyItemContent
import unnamed.LazyItemScope
import androidx.compose.runtime.MutableState
import unnamed.ValueCallback

class InputStepRecentRowItem(
    private val items: List<Any>,
    private val onPickRecent: ValueCallback,
    private val renameTarget: MutableState<Any?>,
    private val listVersion: MutableState<Int>
) : LazyItemContent {
    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Throws ClassCastException if items holds anything else at this index.
        val r = items[index] as AppSettings.RecentDestination
        val onRename = remember(r) { RecentRenameAction(r, renameTarget) }
        val onToggleFavorite = remember(r) { RecentToggleFavoriteAction(r, listVersion) }
        val onRemove = remember(r) { RecentRemoveAction(r, listVersion) }
        RecentRow(r, true, onPickRecent, onRename, onToggleFavorite, onRemove)
    }
}
