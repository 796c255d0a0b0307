/*
 * Defines the app's colours: four fixed accents, plus four surface and text colours whose getters
 * read the theme setting and pick a light or dark value. Kotlin composables read the properties.
 * Java composables call the ...For functions with their ComposerImpl and get each colour back as
 * its packed Long bits.
 */
package com.eltatec.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import com.eltatec.app.data.AppSettings
import unnamed.ComposerImpl

// One set of values. The Java callers use the JVM names given here; the lower-case spellings point at them.

@get:JvmName("getAccent") val Accent = Color(0xFF00B8D4)
@get:JvmName("getAccentBright") val AccentBright = Color(0xFF40E0FF)
@get:JvmName("getErrRed") val ErrRed = Color(0xFFE53935)
@get:JvmName("getWarnYellow") val WarnYellow = Color(0xFFFFC107)

/** The surface tokens follow the theme setting; AUTO keeps the dark palette. */
internal val lightTheme: Boolean
    /**
     * collectAsState subscribes the caller to themeModeFlow, so a change of setting recomposes
     * every token reader; LIGHT, or SYSTEM on a device in light mode, gives true.
     */
    @Composable get() = when (AppSettings.themeModeFlow.collectAsState().value) {
        AppSettings.ThemeMode.LIGHT -> true
        AppSettings.ThemeMode.SYSTEM -> !isSystemInDarkTheme()
        else -> false
    }

val BgDark: Color
    /**
     * Each getter reads lightTheme itself, so every use of a token subscribes to the setting on
     * its own.
     */
    @Composable @JvmName("getBgDark") get() = if (lightTheme) Color(0xFFF2F4F7) else Color(0xFF0E1116)
val CardDark: Color
    @Composable @JvmName("getCardDark") get() = if (lightTheme) Color(0xFFFFFFFF) else Color(0xFF1B2028)
val TextPrimary: Color
    @Composable @JvmName("getTextPrimary") get() = if (lightTheme) Color(0xFF101418) else Color(0xFFF5F7FA)
val TextMuted: Color
    @Composable @JvmName("getTextMuted") get() = if (lightTheme) Color(0xFF5F6B7A) else Color(0xFF9AA5B4)

// The Java composables hand in their ComposerImpl, whose rememberedValue() speaks their own Empty marker, so the
// getters run on the real composer behind it.
private val textMutedOnReal: @Composable () -> Color = { TextMuted }
private val textPrimaryOnReal: @Composable () -> Color = { TextPrimary }
private val cardDarkOnReal: @Composable () -> Color = { CardDark }

/**
 * The composable getter is called as a function of a Composer and the changed flags and runs on
 * real; its Color's packed value comes back as a raw Long.
 */
@Suppress("UNCHECKED_CAST")
private fun ComposerImpl.token(getter: @Composable () -> Color, changed: Int) =
    (getter as (Composer, Int) -> Color)(real, changed).value.toLong()

/**
 * The JVM name matches TextMuted's getter, but the ComposerImpl parameter makes this a separate
 * overload for Java callers holding that type.
 */
@JvmName("getTextMuted")
fun textMutedFor(composer: ComposerImpl, changed: Int): Long = composer.token(textMutedOnReal, changed)

@JvmName("getTextPrimary")
fun textPrimaryFor(composer: ComposerImpl, changed: Int): Long = composer.token(textPrimaryOnReal, changed)

@JvmName("getCardDark")
fun cardDarkFor(composer: ComposerImpl, changed: Int): Long = composer.token(cardDarkOnReal, changed)

private val bgDarkOnReal: @Composable () -> Color = { BgDark }

@JvmName("getBgDark")
fun bgDarkFor(composer: ComposerImpl, changed: Int): Long = composer.token(bgDarkOnReal, changed)

val accent: Color @JvmName("accentColor") get() = Accent
val bgDark: Color @Composable @JvmName("bgDarkColor") get() = BgDark
val cardDark: Color @Composable @JvmName("cardDarkColor") get() = CardDark
val textPrimary: Color @Composable @JvmName("textPrimaryColor") get() = TextPrimary
val textMuted: Color @Composable @JvmName("textMutedColor") get() = TextMuted
