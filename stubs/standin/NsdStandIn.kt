// Stand-in for the local network's DNS-SD services, which can't be had under Robolectric (its NsdManager shadow
// records discoveries and reports nothing): a registry of announced services that reports each one to the
// discoveries of its type, found or lost, and resolves it to its host and port. The tests' NsdManager shadow
// (StandInNsdShadow) hands the app's discoverServices, stopServiceDiscovery and resolveService calls to it.
package standin

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object NsdStandIn {
    private class Service(val name: String, val type: String, val host: String, val port: Int)

    private val services = CopyOnWriteArrayList<Service>()
    private val discoveries = ConcurrentHashMap<NsdManager.DiscoveryListener, String>()

    /** Announces [name] of [type] (e.g. "_adb._tcp") at [host]:[port]. */
    fun register(name: String, type: String, host: String, port: Int) {
        val service = Service(name, type, host, port)
        services += service
        listeners(type).forEach { it.onServiceFound(info(service)) }
    }

    fun unregister(name: String) {
        services.filter { it.name == name }.forEach { service ->
            services -= service
            listeners(service.type).forEach { it.onServiceLost(info(service)) }
        }
    }

    /**
     * A listener already discovering is just re-registered, where NsdManager throws
     * IllegalArgumentException; its callbacks come at once on the calling thread, not later from
     * NsdManager's.
     */
    fun discover(type: String, listener: NsdManager.DiscoveryListener) {
        discoveries[listener] = type
        listener.onDiscoveryStarted(type)
        services.filter { it.type == type }.forEach { listener.onServiceFound(info(it)) }
    }

    /**
     * A listener not in discovery is ignored, where NsdManager throws IllegalArgumentException.
     */
    fun stop(listener: NsdManager.DiscoveryListener) {
        discoveries.remove(listener)?.let { listener.onDiscoveryStopped(it) }
    }

    fun resolve(info: NsdServiceInfo, listener: NsdManager.ResolveListener) {
        val service = services.find { it.name == info.serviceName && it.type == info.serviceType }
            ?: return listener.onResolveFailed(info, NsdManager.FAILURE_INTERNAL_ERROR)
        listener.onServiceResolved(info(service).apply {
            host = InetAddress.getByName(service.host)
            port = service.port
        })
    }

    private fun listeners(type: String) = discoveries.filterValues { it == type }.keys

    private fun info(service: Service) = NsdServiceInfo().apply {
        serviceName = service.name
        serviceType = service.type
    }
}
