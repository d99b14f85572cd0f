/*
 * Runs the proxy core behind an Android VPN tunnel for the selected stored server, and broadcasts
 * its running state inside the app. onCreate publishes the instance through
 * V2RayServiceManager.serviceControl. onStartCommand builds the core configuration from
 * MmkvManager's selection, opens a tunnel that routes all IPv4 traffic, and then starts the core.
 * The onStartup and onShutdown callbacks and any start failure send ACTION_STATE with
 * EXTRA_RUNNING.
 */
package com.ralterex.ang.service

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import com.ralterex.ang.R
import com.ralterex.ang.util.AngConfigManager
import com.ralterex.ang.util.MmkvManager
import libv2ray.V2RayCore
import java.lang.ref.WeakReference
import java.net.InetAddress

/** Sets up the tunnel and runs the core on the selected server's configuration. */
class V2RayVpnService : VpnService(), V2RayCore.Callback {
    internal val core = V2RayCore(this)
    private var tunnel: ParcelFileDescriptor? = null

    override fun onCreate() {
        super.onCreate()
        V2RayServiceManager.serviceControl = WeakReference(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val config = MmkvManager.getSelectServer()?.let { AngConfigManager.getV2rayConfig(it) }
        try {
            if (config == null) throw IllegalStateException("no server selected")
            tunnel = Builder()
                .setSession(getString(R.string.app_name))
                .setMtu(1500)
                .addAddress(InetAddress.getByName("26.26.26.1"), 30)
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .establish()
            core.start(config)
        } catch (e: Exception) {
            Log.e("V2RayVpnService", "failed to start: $e")
            // Closes a partly built tunnel and stops the service. START_NOT_STICKY keeps Android
            // from restarting it after the failure.
            stopV2Ray()
            reportState(false)
            return START_NOT_STICKY
        }
        return START_STICKY
    }

    fun stopV2Ray() {
        core.stop()
        tunnel?.close()
        tunnel = null
        stopSelf()
    }

    override fun onRevoke() {
        stopV2Ray()
    }

    override fun onDestroy() {
        super.onDestroy()
        core.stop()
        tunnel?.close()
    }

    override fun onStartup() = reportState(true)

    override fun onShutdown() = reportState(false)

    private fun reportState(running: Boolean) {
        sendBroadcast(
            Intent(V2RayServiceManager.ACTION_STATE).setPackage(packageName)
                .putExtra(V2RayServiceManager.EXTRA_RUNNING, running)
        )
    }
}
