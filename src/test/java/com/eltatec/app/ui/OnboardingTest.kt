/*
 * Walks through the onboarding of a host launched with onboarding not done: a welcome page, a
 * permissions page and a last page of opt-in choices. Next, Back and the system back press move
 * between pages. Start and Skip both set AppSettings.onboardingCompleted, which is stored under
 * "onboarding_completed" in the "eltatec_settings" preferences, and both lead to the dashboard.
 * The opt-in switches are found by their toggleable state in the semantics tree and tapped at
 * their centres.
 */
package com.eltatec.app.ui

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import com.eltatec.app.AppHost
import com.eltatec.app.data.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The onboarding that MainActivity shows on a fresh install, until it is finished or skipped. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val host = AppHost.launch(onboarded = false)

    /**
     * Reads the stored preferences, so the tests check that settings reach storage as well as
     * AppSettings.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("eltatec_settings", Context.MODE_PRIVATE)

    /** The opt-in switches, top to bottom, with their states. */
    private fun switches() = host.nodes().filter { it.config.contains(SemanticsProperties.ToggleableState) }.sortedBy { it.boundsInRoot.top }

    @Test
    fun firstStartShowsTheWelcomePageAndNextBackAndTheBackPressMoveBetweenPages() {
        assertTrue(host.texts().containsAll(listOf("Welcome to EltaTec", "Skip", "Next")))
        // The first page has no Back button.
        assertFalse("Back" in host.texts())
        host.tap("Next")
        // The filter keeps only the permission names and their badges, in screen order: Location
        // is required and the other two are optional.
        assertEquals(
            listOf("Location", "Required", "Notifications", "Optional", "Contacts", "Optional"),
            host.texts().filter { it in setOf("Location", "Notifications", "Contacts", "Required", "Optional") },
        )
        host.tap("Back")
        assertTrue("Welcome to EltaTec" in host.texts())
        host.tap("Next")
        // The back press goes one page back, as Back does.
        host.back()
        assertTrue("Welcome to EltaTec" in host.texts())
        // From the first page the back press is the activity's, which leaves the app.
        assertFalse(host.activity.isFinishing)
        host.back()
        assertTrue(host.activity.isFinishing)
        // Leaving this way leaves onboarding incomplete.
        assertFalse(AppSettings.onboardingCompleted)
    }

    @Test
    fun startOnTheLastPageOrSkipStoresCompletionAndShowsTheDashboard() {
        host.tap("Next")
        host.tap("Next")
        assertTrue(host.texts().containsAll(listOf("Your choices", "Back", "Start")))
        // The last page has Back instead of Skip.
        assertFalse("Skip" in host.texts())
        assertFalse(AppSettings.onboardingCompleted)
        host.tap("Start")
        assertTrue(AppSettings.onboardingCompleted)
        assertTrue(prefs.getBoolean("onboarding_completed", false))
        assertTrue("More actions" in host.texts())

        // A second host with onboarding undone shows that Skip, tapped here from the second page,
        // completes it as well.
        val skipped = AppHost.launch(onboarded = false)
        skipped.tap("Next")
        skipped.tap("Skip")
        assertTrue(AppSettings.onboardingCompleted)
        assertTrue("More actions" in skipped.texts())
    }

    @Test
    fun optInSwitchesWriteTheirSettings() {
        host.tap("Next")
        host.tap("Next")
        // Both opt-ins start off.
        assertEquals(listOf(ToggleableState.Off, ToggleableState.Off), switches().map { it.config[SemanticsProperties.ToggleableState] })
        host.tapAt(switches()[0].boundsInRoot.center)
        assertTrue(AppSettings.communityEnabled)
        // Each switch writes only its own setting.
        assertFalse(AppSettings.shareUsageStats)
        host.tapAt(switches()[1].boundsInRoot.center)
        assertTrue(AppSettings.shareUsageStats)
        assertTrue(prefs.getBoolean("share_usage_stats", false))
        host.tapAt(switches()[0].boundsInRoot.center)
        assertFalse(AppSettings.communityEnabled)
        // Turning community off again leaves usage stats on.
        assertEquals(listOf(ToggleableState.Off, ToggleableState.On), switches().map { it.config[SemanticsProperties.ToggleableState] })
    }
}
