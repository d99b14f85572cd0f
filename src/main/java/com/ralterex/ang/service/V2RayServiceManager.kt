package com.ralterex.ang.service

import android.content.Context
import android.content.Intent
import com.ralterex.ang.util.MmkvManager
import java.lang.ref.WeakReference

object V2RayServiceManager {
    const val ACTION_STATE = "com.ralterex.ang.action.SERVICE_STATE"
    const val EXTRA_RUNNING = "running"

    /**
     * Weak, so the manager does not keep a destroyed service alive; null or cleared means no
     * service.
     */
    internal var serviceControl: WeakReference<V2RayVpnService>? = null

    // The context (MainActivity) that started the VPN last.
    internal var starter: WeakReference<Context>? = null

    /**
     * False when no service exists or it has been collected.
     */
    fun isRunning(): Boolean = serviceControl?.get()?.core?.isRunning == true

    /** Starts the VPN service for the selected server. */
    fun startV2Ray(context: Context) {
        // Nothing starts without a selected server.
        if (MmkvManager.getSelectServer().isNullOrEmpty()) return
        starter = WeakReference(context)
        context.startService(Intent(context, V2RayVpnService::class.java))
    }

    fun stopVService(context: Context) {
        serviceControl?.get()?.stopV2Ray()
    }

    /** Bytes of the proxy outbound in [direction] ("uplink"/"downlink") since the last query. */
    fun queryStats(direction: String): Long = serviceControl?.get()?.core?.queryStats("proxy", direction) ?: 0L
}
