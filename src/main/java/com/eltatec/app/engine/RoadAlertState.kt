/*
 * Carries one road alert for the dashboard. EltaTecManager builds it from the road context and
 * announces it once, keyed by id or, when id is null, by the kind's name.
 */
package com.eltatec.app.engine

/** The road alert the dashboard shows, as the road context gave it. */
data class RoadAlertState(
    val kind: Kind,
    val detail: String?,
    val distanceM: Int?,
    val speedLimitKmh: Int?,
    /** Stays the same while one alert counts down, so it is announced once. */
    val id: String?,
    /** School or camera name, or the height text of a clearance. */
    val placeName: String?,
) {
    enum class Kind {
        SCHOOL, SPEED_CAMERA, HEIGHT_LIMIT, LEVEL_CROSSING, DANGEROUS_CURVE, STOP_SIGN, TRAFFIC_SIGNAL, WEIGHT_LIMIT, OVERSPEED,
    }
}
