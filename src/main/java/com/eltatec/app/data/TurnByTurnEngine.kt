/*
 * Tracks progress along a route's steps as location fixes arrive. onRoute resets a step cursor,
 * and onFix moves it past any step within 30 m, scanning from the last step back so a missed point
 * does not stall it. onFix then publishes the step ahead with its truncated distance through
 * nextStep. Each step is spoken once, at the first fix within 300 m of it, and only after start
 * has supplied a sound manager. onRoute and onFix lock the same object, so steps, index and
 * announced always change together.
 */
package com.eltatec.app.data

import com.eltatec.app.audio.AlertSoundManager
import com.eltatec.app.data.community.metresBetween
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Follows the active route's steps ([OsrmRouter.steps]) as the fixes come in: publishes the step ahead with its
 * distance, and announces each step once as the car comes near it.
 */
object TurnByTurnEngine {
    /** The step ahead, as the driver reads it, and how far it is (null before a fix). */
    data class NextStep(val text: String, val distanceM: Int?)

    /**
     * A step is spoken once the car is at or below this distance from it.
     */
    private const val ANNOUNCE_M = 300.0
    /**
     * A fix within this radius of a step's point marks that step, and every earlier one, as
     * passed.
     */
    private const val PASSED_M = 30.0

    private val _nextStep = MutableStateFlow<NextStep?>(null)
    val nextStep: StateFlow<NextStep?> = _nextStep.asStateFlow()

    /**
     * start writes this without the lock, so it is volatile for onFix to see it; while it is null
     * onFix still publishes but speaks nothing.
     */
    @Volatile private var sound: AlertSoundManager? = null
    private var steps = JSONArray()
    /**
     * Cursor on the step ahead; a value equal to the step count means the route is done.
     */
    private var index = 0
    /**
     * Index last spoken, -1 for none, so each step is spoken at most once per route.
     */
    private var announced = -1

    fun start(sound: AlertSoundManager) {
        this.sound = sound
    }

    /** A new route, or none: the step after the departure (where the car is) is the next one. */
    @Synchronized
    fun onRoute(newSteps: JSONArray) {
        steps = newSteps
        // With two or more steps the departure point is skipped; a single step stays at 0; an
        // empty array leaves 0, which equals the length, so nextStep becomes null.
        index = if (newSteps.length() > 1) 1 else 0
        announced = -1
        _nextStep.value = if (index < steps.length()) NextStep(instruction(steps.getJSONObject(index)), null) else null
    }

    @Synchronized
    fun onFix(lat: Double, lon: Double) {
        // No route, or the last step is already passed: nothing changes, and nextStep keeps the
        // null set when the route ended.
        if (index >= steps.length()) return
        // A step is passed once the car comes near it, or near a later one when a point was missed.
        val passed = (steps.length() - 1 downTo index).firstOrNull { distanceM(lat, lon, steps.getJSONObject(it)) <= PASSED_M }
        // Example: 6 steps, index 2, car 20 m from step 4 and 25 m from step 2; the scan from 5
        // down finds 4 first, so index becomes 5 and step 3 is never shown.
        if (passed != null) index = passed + 1
        // Passing the last step ends guidance and clears the published step.
        if (index >= steps.length()) {
            _nextStep.value = null
            return
        }
        val step = steps.getJSONObject(index)
        // toInt truncates, so 299.9 m is shown and spoken as 299.
        val distance = distanceM(lat, lon, step).toInt()
        val next = NextStep(instruction(step), distance)
        // A step that is already within 300 m when it becomes the one ahead is spoken on that same
        // fix; later fixes on the same index stay silent.
        if (distance <= ANNOUNCE_M && announced != index) {
            announced = index
            // The label is a format that takes the distance and then the instruction text.
            sound?.announceNavigation(AppSettings.label("nav_in_m").format(distance, next.text))
        }
        _nextStep.value = next
    }

    /**
     * getDouble throws a JSONException when a step has no lat or lon.
     */
    private fun distanceM(lat: Double, lon: Double, step: JSONObject) = metresBetween(lat, lon, step.getDouble("lat"), step.getDouble("lon"))

    /** "Turn right · Rue de Rivoli": the maneuver's label, then the road's name. */
    private fun instruction(step: JSONObject): String {
        // Example: type "turn" with modifier "slight right" gives "nav_turn_slight_right"; no
        // modifier gives "nav_turn_straight".
        val key = when (val type = step.optString("type")) {
            "depart", "arrive" -> "nav_$type"
            "roundabout", "rotary" -> "nav_roundabout"
            else -> "nav_turn_" + step.optString("modifier").ifBlank { "straight" }.replace(' ', '_')
        }
        // Blank parts are dropped, so a missing name leaves no trailing separator, and two blanks
        // give "".
        return listOf(AppSettings.label(key), step.optString("name")).filter { it.isNotBlank() }.joinToString(" · ")
    }
}
