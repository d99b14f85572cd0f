package com.ralterex.ang.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.ConnectivityManager
import com.ralterex.ang.service.V2RayServiceManager
import com.ralterex.ang.ui.MainActivity

/** Restarts a running VPN when the device's network changes. */
class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (isInitialStickyBroadcast) return
        @Suppress("DEPRECATION")
        if (intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1) == ConnectivityManager.TYPE_VPN) return
        if (!V2RayServiceManager.isRunning()) return
        var activity: Context? = context
        while (activity is ContextWrapper && activity !is MainActivity) activity = activity.baseContext
        (activity as? MainActivity)?.restartV2Ray()
    }
}
