/*
 * Sends each non-null speed to the engine first and then to the achievement speed check; a null
 * speed is skipped entirely.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

class SpeedCollector(
    private val engine: EltaTecManager,
    private val achievementMgr: AchievementManager,
) : FlowCollector<Float?> {

    override suspend fun emit(speed: Float?) {
        if (speed != null) {
            engine.updateGpsSpeed(speed)
            achievementMgr.checkLiveSpeed(speed)
        }
    }
}
