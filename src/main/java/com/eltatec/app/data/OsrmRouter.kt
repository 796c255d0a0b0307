package com.eltatec.app.data

import org.json.JSONArray

/**
 * Turn-by-turn steps of the active route, as AppSettings persists them under active_dest_route_steps.
 */
object OsrmRouter {
    @Volatile
    var steps: JSONArray = JSONArray()
        private set

    fun clearSteps() {
        steps = JSONArray()
    }
}

// Temporary, until [destination]'s OsrmRouter lands: the route steps kept on disk are not read back yet.
fun OsrmRouter.restoreFromDisk() {}
