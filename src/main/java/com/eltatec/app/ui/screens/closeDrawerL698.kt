package com.eltatec.app.ui.screens

import androidx.compose.material3.DrawerState

/**
 * Suspends until the drawer has fully closed; call it from a coroutine.
 */
private suspend fun closeDrawerL698(drawerState: DrawerState) {
    drawerState.close()
}
