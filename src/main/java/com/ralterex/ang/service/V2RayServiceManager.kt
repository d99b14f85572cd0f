package com.ralterex.ang.service

import android.content.Context
import android.content.Intent
import com.ralterex.ang.util.MmkvManager
import java.lang.ref.WeakReference

object V2RayServiceManager {
    const val ACTION_STATE = "com.ralterex.ang.action.SERVICE_STATE"
    const val EXTRA_RUNNING = "running"

    internal var serviceControl: WeakReference<V2RayVpnService>? = null

    fun isRunning(): Boolean = serviceControl?.get()?.core?.isRunning == true

    /** Starts the VPN service for the selected server. */
    fun startV2Ray(context: Context) {
        if (MmkvManager.getSelectServer().isNullOrEmpty()) return
        context.startService(Intent(context, V2RayVpnService::class.java))
    }

    fun stopVService(context: Context) {
        serviceControl?.get()?.stopV2Ray()
    }

    /** Bytes of the proxy outbound in [direction] ("uplink"/"downlink") since the last query. */
    fun queryStats(direction: String): Long = serviceControl?.get()?.core?.queryStats("proxy", direction) ?: 0L
}
