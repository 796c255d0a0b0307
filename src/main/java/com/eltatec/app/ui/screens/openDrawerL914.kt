package com.eltatec.app.ui.screens

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue

private suspend fun openDrawerL914(drawerState: DrawerState) {
// Suspends until the drawer settles open or the animation is cancelled.
drawerState.animateTo(DrawerValue.Open, drawerState.velocityThreshold)
}
