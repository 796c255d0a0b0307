package com.eltatec.app.ui.components

import androidx.compose.ui.graphics.Color

/** Colours of the seven-segment gauge. The Java callers use the JVM names given here. */
class GaugeTheme(
    val id: String,
    @get:JvmName("getFaceBg_0d7_KjU") val faceBg: Color,
    @get:JvmName("getBezelOuter_0d7_KjU") val bezelOuter: Color,
    @get:JvmName("getDigitalText_0d7_KjU") val digitalText: Color,
    @get:JvmName("getAvgColor_0d7_KjU") val avgColor: Color,
    @get:JvmName("getUnitLabelColor_0d7_KjU") val unitLabelColor: Color,
)

/** "classic" is the theme that AppSettings.gaugeTheme starts with: green digits, as on the altimeter. */
private val GAUGE_THEMES = listOf(
    GaugeTheme("classic", Color(0xFF0A0C0A), Color(0xFF2A2E2A), Color(0xFF33FF33), Color(0xFF40E0FF), Color(0xFFB8FFB8)),
)

/** An id with no theme gets the first. */
fun gaugeThemeById(id: String): GaugeTheme = GAUGE_THEMES.firstOrNull { it.id == id } ?: GAUGE_THEMES.first()
