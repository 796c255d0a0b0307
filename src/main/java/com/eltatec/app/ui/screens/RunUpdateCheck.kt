/*
 * Forces an update check, then sets a result message based on whether an update is available.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.UpdateChecker

internal suspend fun runUpdateCheck(
    checker: UpdateChecker,
    checkResultMessage: MutableState<String?>
) {
    checker.forceCheck()
    // This is read only after forceCheck returns. Any non-null update selects the found label, and
    // null selects the up-to-date label.
    checkResultMessage.value = if (checker.availableUpdate.value != null) {
        AppSettings.label("update_check_found")
    } else {
        AppSettings.label("update_check_uptodate")
    }
}
