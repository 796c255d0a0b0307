/*
 * Builds the app's MaterialTheme from Material's light or dark scheme, chosen by lightTheme, and
 * replaces the accent, background, surface and text roles with the tokens of the same mode.
 */
package com.eltatec.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/** The app's Material theme: the Material components take their colours from the tokens, dark or light as they are. */
@Composable
fun EltaTecTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = (if (lightTheme) lightColorScheme() else darkColorScheme()).copy(
            primary = Accent, background = BgDark, onBackground = TextPrimary,
            surface = CardDark, onSurface = TextPrimary, onSurfaceVariant = TextMuted,
        ),
        content = content,
    )
}
