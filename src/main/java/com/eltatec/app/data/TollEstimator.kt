package com.eltatec.app.data

import java.util.Locale

/** Toll costs as the app shows them. */
object TollEstimator {
    /** Euros with two decimals in the user's locale, e.g. "12.40 €". */
    fun formatCost(cost: Float): String = String.format(Locale.getDefault(), "%.2f €", cost)
}
