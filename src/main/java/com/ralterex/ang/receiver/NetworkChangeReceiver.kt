package com.ralterex.ang.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.ralterex.ang.service.V2RayServiceManager
import com.ralterex.ang.ui.MainActivity

/** Restarts a running VPN, through the activity that started it, when the device's network changes. */
class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The sticky broadcast delivered on registration is not a change, so it is ignored.
        if (isInitialStickyBroadcast) return
        // Changes of the VPN's own network are skipped, so the tunnel coming up does not restart
        // itself.
        @Suppress("DEPRECATION")
        if (intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1) == ConnectivityManager.TYPE_VPN) return
        if (V2RayServiceManager.isRunning()) {
            (V2RayServiceManager.starter?.get() as? MainActivity)?.restartV2Ray()
        }
    }
}
