package com.eltatec.app.ui.screens

import unnamed.ValueCallback

// Content type provider that gives every item the same (null) type.
object ResultsStepNullContentType : ValueCallback {
    /**
     * Every item gets the same null type, whatever is passed.
     */
    override operator fun invoke(p1: Any?): Nothing? = null
}
