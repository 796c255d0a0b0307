/*
 * Returns true when either flag is set, and false only when neither is.
 */
package com.eltatec.app

@Suppress("NOTHING_TO_INLINE")
internal inline suspend fun combineFlags(a: Boolean, b: Boolean): Boolean = a || b
