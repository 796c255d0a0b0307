/*
 * Runs the app once from a fresh install and drives it through steps read from a system property,
 * saving a screenshot and printing the visible texts after each step.
 */
package com.eltatec.app

import android.provider.ContactsContract
import org.junit.Test
import org.junit.runner.RunWith
import standin.ContactsStandIn
import standin.StandIns
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start: runs the app as a fresh install, which shows the onboarding first, and writes target/screens/NN.png
 * after the start and after each step of -Dsteps="tap:TEXT;tapat:X,Y;hold:TEXT;back;type:TEXT;gps:LAT,LON,KMH,BEARING;
 * wait:MS;allow;deny;widget", with the stand-in servers running and the stand-in contacts on the phone.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // Emptying the folder first keeps screenshots from an earlier, longer run from sitting
        // beside the new ones.
        val dir = File("target/screens").apply { deleteRecursively(); mkdirs() }
        StandIns.startAll()
        Robolectric.setupContentProvider(ContactsStandIn::class.java, ContactsContract.AUTHORITY)
        val host = AppHost.launch(onboarded = false)
        host.screenshot(File(dir, "00.png"))
        // With no steps property only 00.png is written; blank entries from doubled or trailing
        // semicolons are skipped, and the first step writes 01.png.
        System.getProperty("steps").orEmpty().split(';').filter { it.isNotBlank() }.forEachIndexed { i, step ->
            host.step(step)
            host.screenshot(File(dir, "%02d.png".format(i + 1)))
            println("step ${i + 1} $step -> ${host.texts()}")
        }
    }
}
