/*
 * Lets key, which takes an item, be called with an index into items.
 */
package com.eltatec.app.ui.screens

import unnamed.ValueCallback

// Resolves a list index to the key of the item at that position.
class InputStepRecentKeyAdapter(
    private val key: ValueCallback,
    private val items: List<Any>
) : ValueCallback {
    /**
     * Example: on items [a, b], invoke(0) returns key(a).
     */
    override operator fun invoke(p1: Any?): Any? {
        // Throws if the index isn't a Number or lies outside items.
        return key(items[(p1 as Number).toInt()])
    }
}
