/*
 * Turns NsdManager callbacks into a Flow. Collecting it starts one DNS-SD discovery per Kind and
 * resolves each service found. A Discovered is emitted per resolution, and a copy with the port
 * negated when a resolved service is lost. The resolved map links those lost events to earlier
 * results, and closing the collector stops every discovery.
 */
package com.eltatec.app.data.adb

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Finds the adb daemons that watches announce on the local network (DNS-SD), through Android's NsdManager. */
object NsdAdbDiscovery {

    /** The adb services a watch announces: its plain adb port (adb tcpip) and its wireless-debugging port. */
    enum class Kind(val serviceType: String) {
        ADB("_adb._tcp"),
        TLS_CONNECT("_adb-tls-connect._tcp"),
    }

    /** A daemon found at [host]:[port]; the same with the port negated says that it is gone. */
    data class Discovered(val kind: Kind, val host: String, val port: Int)

    /** Emits each daemon as it is resolved, and its negated form when it is lost, until the collector stops. */
    fun discover(context: Context): Flow<Discovered> = callbackFlow {
        val nsd = context.getSystemService(Context.NSD_SERVICE) as NsdManager
        // Lost events name the service only, so the resolved entries are kept by kind and service name.
        val resolved = ConcurrentHashMap<String, Discovered>()
        /**
         * One listener per Kind, so each result carries its kind; the list is kept for stopping
         * them in awaitClose.
         */
        val listeners = Kind.entries.map { kind ->
            val listener = object : NsdManager.DiscoveryListener {
                override fun onServiceFound(info: NsdServiceInfo) {
                    // Each found service is resolved; a failed resolve is only logged, and nothing
                    // is emitted.
                    nsd.resolveService(info, object : NsdManager.ResolveListener {
                        override fun onServiceResolved(info: NsdServiceInfo) {
                            // No textual host address: the service is neither stored nor emitted.
                            val found = Discovered(kind, info.host.hostAddress ?: return, info.port)
                            // Keying by kind keeps the same name under both kinds apart; a repeat
                            // resolve overwrites the entry and emits again.
                            resolved["$kind|${info.serviceName}"] = found
                            trySend(found)
                        }

                        override fun onResolveFailed(info: NsdServiceInfo, errorCode: Int) {
                            WearAdbInstaller.log("NSD resolve of ${info.serviceName} failed: $errorCode")
                        }
                    })
                }

                override fun onServiceLost(info: NsdServiceInfo) {
                    // Only services resolved earlier yield a lost event: port 5555 is sent as
                    // -5555.
                    resolved.remove("$kind|${info.serviceName}")?.let { trySend(it.copy(port = -it.port)) }
                }

                override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
                    // Only logged; the other kind's discovery keeps running.
                    WearAdbInstaller.log("NSD discovery of $serviceType failed: $errorCode")
                }

                override fun onDiscoveryStarted(serviceType: String) = Unit
                override fun onDiscoveryStopped(serviceType: String) = Unit
                override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) = Unit
            }
            // Discovery starts at once for each kind as the list is built.
            nsd.discoverServices(kind.serviceType, NsdManager.PROTOCOL_DNS_SD, listener)
            listener
        }
        /**
         * A stop that throws does not keep the remaining listeners from being stopped.
         */
        awaitClose { listeners.forEach { runCatching { nsd.stopServiceDiscovery(it) } } }
    }
}
