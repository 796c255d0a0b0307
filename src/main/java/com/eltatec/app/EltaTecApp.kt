/*
 * Sets up the app-wide settings before any screen starts and keeps a process-wide list of cache
 * trimmers that other code registers. When the system reports memory pressure, through either
 * callback, every registered trimmer runs in order and its return value is ignored.
 */
package com.eltatec.app

import android.app.Application
import com.eltatec.app.data.AppSettings
import java.util.concurrent.CopyOnWriteArrayList

class EltaTecApp : Application() {

    override fun onCreate() {
        super.onCreate()
        AppSettings.init(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        trimCaches()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        trimCaches()
    }

    companion object {
        /** In-memory caches to drop when the system is short of memory. */
        private val cacheTrimmers = CopyOnWriteArrayList<() -> Any?>()

        fun registerCacheTrimmer(trimmer: () -> Any?) {
            cacheTrimmers += trimmer
        }

        private fun trimCaches() = cacheTrimmers.forEach { it() }
    }
}
