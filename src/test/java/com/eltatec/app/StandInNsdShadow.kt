/*
 * Routes the three NsdManager calls that discovery and resolving use into NsdStandIn, so a test
 * can register or unregister a service and the listeners given here hear of it.
 */
package com.eltatec.app

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNsdManager
import standin.NsdStandIn

/** Robolectric's NsdManager shadow records discoveries and reports nothing; this one hands them to NsdStandIn. */
@Implements(NsdManager::class)
class StandInNsdShadow : ShadowNsdManager() {
    /**
     * The protocol type is dropped; only the service type and the listener reach NsdStandIn.
     */
    @Implementation
    override fun discoverServices(serviceType: String, protocolType: Int, listener: NsdManager.DiscoveryListener) =
        NsdStandIn.discover(serviceType, listener)

    @Implementation
    override fun stopServiceDiscovery(listener: NsdManager.DiscoveryListener) = NsdStandIn.stop(listener)

    @Implementation
    override fun resolveService(serviceInfo: NsdServiceInfo, listener: NsdManager.ResolveListener) =
        NsdStandIn.resolve(serviceInfo, listener)
}
