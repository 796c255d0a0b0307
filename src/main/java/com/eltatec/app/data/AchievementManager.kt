/*
 * Keeps the set of unlocked achievements in a private preferences file and mirrors it in a state
 * flow for observers. Speed checks and successful community reports unlock entries, and each
 * unlock is written once, keyed by the enum constant's name, so a renamed constant no longer finds
 * its stored flag.
 */
package com.eltatec.app.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The driver's achievements, unlocked by the live speed and by the community reports made here, and kept in
 * the app's preferences; the drawer's Achievements view lists them.
 */
class AchievementManager(ctx: Context) {

    /** Each achievement with the label key of its name. */
    enum class Achievement(val labelKey: String) {
        FIRST_DRIVE("achievement_first_drive"),
        MOTORWAY("achievement_motorway"),
        FIRST_REPORT("achievement_first_report"),
        TEN_REPORTS("achievement_ten_reports"),
    }

    private val prefs = ctx.getSharedPreferences("eltatec_achievements", Context.MODE_PRIVATE)

    /**
     * Rebuilt from the stored flags at construction, in enum order.
     */
    private val _unlocked = MutableStateFlow(Achievement.entries.filter { prefs.getBoolean(it.name, false) }.toSet())
    val unlocked: StateFlow<Set<Achievement>> = _unlocked.asStateFlow()

    fun checkLiveSpeed(speed: Float) {
        // Both thresholds are inclusive: 120 km/h unlocks both at once, and 50 km/h unlocks only
        // the first.
        if (speed >= FIRST_DRIVE_KMH) unlock(Achievement.FIRST_DRIVE)
        if (speed >= MOTORWAY_KMH) unlock(Achievement.MOTORWAY)
    }

    /** [res] holds the local id of a report stored here, or its failure, which counts for nothing. */
    fun checkAfterCommunityReport(res: Result<Long>) {
        if (res.isFailure) return
        // The count survives restarts in the same file; the tenth successful report brings it to
        // 10 and unlocks the second achievement.
        val reports = prefs.getInt(KEY_REPORTS, 0) + 1
        prefs.edit().putInt(KEY_REPORTS, reports).apply()
        unlock(Achievement.FIRST_REPORT)
        if (reports >= 10) unlock(Achievement.TEN_REPORTS)
    }

    private fun unlock(a: Achievement) {
        // An achievement that is already unlocked is neither written nor emitted again.
        if (a in _unlocked.value) return
        prefs.edit().putBoolean(a.name, true).apply()
        _unlocked.update { it + a }
    }

    private companion object {
        const val KEY_REPORTS = "community_reports"
        const val FIRST_DRIVE_KMH = 10f
        const val MOTORWAY_KMH = 110f
    }
}
