/*
 * Renders a recent destination like the renamable row, but RecentRow gets the false flag and a
 * no-op rename action. Favorite toggling and removal still receive the shared listVersion state.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.eltatec.app.data.AppSettings
import unnamed.LazyItemContent
import unnamed.LazyItemScope
import androidx.compose.runtime.MutableState
import unnamed.ValueCallback

class InputStepRecentRowItemPlain(
    private val items: List<Any>,
    private val onPickRecent: ValueCallback,
    private val listVersion: MutableState<Int>
) : LazyItemContent {
    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val r = items[index] as AppSettings.RecentDestination
        // Remembered without a key because the no-op action does not depend on the destination.
        val onRename = remember { InputStepNoOpAction }
        val onToggleFavorite = remember(r) { RecentToggleFavoriteAction(r, listVersion) }
        val onRemove = remember(r) { RecentRemoveAction(r, listVersion) }
        RecentRow(r, false, onPickRecent, onRename, onToggleFavorite, onRemove)
    }
}
