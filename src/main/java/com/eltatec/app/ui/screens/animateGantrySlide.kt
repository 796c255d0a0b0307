package com.eltatec.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

/**
 * Animate the slide-in gantry when visibility changes. ─────────────────────── */
private suspend fun animateGantrySlide(gantrySlideAnim: Animatable<Float, *>, showGantry: Boolean) {
// 1f means fully slid in and 0f hidden; 380 ms per change.
val target = if (showGantry) 1f else 0f
// A new call cancels any running animation, so rapid toggles reverse smoothly.
gantrySlideAnim.animateTo(target, tween(380, easing = FastOutSlowInEasing))
}
