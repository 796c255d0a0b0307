/*
 * Shows a dialog titled with text and one button per suggestion, each passing its item to onPick.
 * recomposeTranslationSuggestModal runs the same dialog as a composable lambda against
 * composer.real.
 */
package com.eltatec.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.CardDark
import com.eltatec.app.ui.theme.TextPrimary
import unnamed.ChangedFlags
import unnamed.Composer
import unnamed.SuspendEffectBlock
import unnamed.UnitResult
import unnamed.ValueCallback

/**
 * A modal suggesting translations of [text]: each of [suggestions] is a choice handed to [onPick]; [onDismiss] is the
 * dismiss button's content (a composable, as every SuspendEffectBlock slot is). Nothing in the app opens it.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun TranslationSuggestModal(text: String, onPick: ValueCallback, suggestions: List<*>, onDismiss: SuspendEffectBlock) {
    // onDismissRequest does nothing and the confirm slot is empty. The dialog therefore closes
    // only when the caller stops composing it, and the dismiss slot shows whatever onDismiss
    // composes.
    AlertDialog(
        onDismissRequest = {},
        title = { Text(text, color = TextPrimary) },
        text = { Column { suggestions.forEach { s -> TextButton(onClick = { onPick(s) }) { Text(s.toString(), color = Accent) } } } },
        confirmButton = {},
        dismissButton = onDismiss as @Composable () -> Unit,
        containerColor = CardDark,
    )
}

/** The restart of [TranslationSuggestModal] that unnamed.ComposeLambda (its other ids) runs, on the real composer. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun recomposeTranslationSuggestModal(text: String, onPick: ValueCallback, suggestions: List<*>, onDismiss: SuspendEffectBlock, changed: Int, composer: Composer, force: Int): UnitResult {
    val modal: @Composable () -> Unit = { TranslationSuggestModal(text, onPick, suggestions, onDismiss) }
    (modal as (androidx.compose.runtime.Composer, Int) -> Unit)(composer.real, ChangedFlags.update(changed or 1))
    return UnitResult
}
