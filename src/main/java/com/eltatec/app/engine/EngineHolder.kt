package com.eltatec.app.engine

/** The one engine of the process: it outlives each activity, which takes it from here. */
object EngineHolder {
    val engine: EltaTecManager = EltaTecManager()
}
