package com.eltatec.app.ui.components

/** One altimeter dial: its top value in metres, and the steps of its labelled and its plain ticks. */
data class AltScale(val max: Float, val major: Int, val minor: Int)
