/*
 * Click callback that passes its stored match to onPick when invoked.
 */
package com.eltatec.app.ui.screens

import com.eltatec.app.data.NominatimGeocoder
import unnamed.ValueCallback

internal class ResultsStepPickAction(
    private val onPick: ValueCallback,
    private val match: NominatimGeocoder.Match
) : () -> Unit {
    override operator fun invoke() {
        onPick(match)
    }
}
