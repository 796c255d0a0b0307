/*
 * Holds one EltaTecManager for the whole process, plus a volatile slot for the running driving
 * pipeline.
 */
package com.eltatec.app.engine

import com.eltatec.app.data.DriverAidSetup

/** The one engine of the process: it outlives each activity, which takes it from here. */
object EngineHolder {
    val engine: EltaTecManager = EltaTecManager()

    /** The running driving pipeline (its GPS among its pieces), null while none runs. */
    @Volatile var driverAidOrNull: DriverAidSetup? = null
}
