/*
 * Holds the main screen's VPN state and the figures it refreshes once a second.
 * startListenBroadcast seeds isRunning from V2RayServiceManager and registers for the service's
 * state broadcasts. A running broadcast records the connect time and starts a one-second ticker,
 * and each tick passes speeds, remaining data and elapsed time to the listeners the screen sets.
 * onCleared unregisters the receiver, so startListenBroadcast must have been called first.
 */
package com.ralterex.ang.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.ralterex.ang.service.V2RayServiceManager
import com.ralterex.ang.util.MmkvManager

class MainViewModel(application: Application) : AndroidViewModel(application) {
    val isRunning by lazy { MutableLiveData<Boolean>() }
    val updateTestResultAction by lazy { MutableLiveData<String>() }
    var subscriptionId: String = ""
    var serversCache = listOf<String>()
        private set

    private var onUpdateVpnData: ((Long, Long, Long) -> Unit)? = null
    private var onUpdateServiceActiveTime: ((String) -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private var connectedAt = 0L

    private val ticker = object : Runnable {
        override fun run() {
            updateFigures()
            handler.postDelayed(this, 1000)
        }
    }

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val running = intent.getBooleanExtra(V2RayServiceManager.EXTRA_RUNNING, false)
            // Removing the ticker first keeps a repeated running broadcast from starting a second
            // loop, and a stopped broadcast ends the loop.
            handler.removeCallbacks(ticker)
            if (running) {
                // elapsedRealtime keeps counting through sleep and ignores changes to the wall
                // clock.
                connectedAt = SystemClock.elapsedRealtime()
                handler.postDelayed(ticker, 1000)
            }
            isRunning.value = running
        }
    }

    fun setOnUpdateVpnDataListener(listener: (Long, Long, Long) -> Unit) {
        onUpdateVpnData = listener
    }

    fun setOnUpdateServiceActiveTimeListener(listener: (String) -> Unit) {
        onUpdateServiceActiveTime = listener
    }

    fun reloadServerList() {
        serversCache = MmkvManager.decodeServerList()
    }

    fun startListenBroadcast() {
        isRunning.value = V2RayServiceManager.isRunning()
        ContextCompat.registerReceiver(
            getApplication(), stateReceiver, IntentFilter(V2RayServiceManager.ACTION_STATE),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    // Each second: speeds from the core's counts, the bytes used added to "volume", the connection time.
    private fun updateFigures() {
        val up = V2RayServiceManager.queryStats("uplink")
        val down = V2RayServiceManager.queryStats("downlink")
        val prefs = PreferenceManager.getDefaultSharedPreferences(getApplication())
        // queryStats returns the counts since the previous query, so adding them on each tick
        // keeps a running total. For example, 300 bytes up and 700 down add 1000 bytes.
        val volume = prefs.getLong("volume", 0L) + up + down
        prefs.edit().putLong("volume", volume).apply()
        onUpdateVpnData?.invoke(up, down, prefs.getLong("remainingData", 0L) - volume)
        // For example, 3725 seconds formats as 01:02:05.
        val seconds = (SystemClock.elapsedRealtime() - connectedAt) / 1000
        onUpdateServiceActiveTime?.invoke(
            String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        )
    }

    override fun onCleared() {
        handler.removeCallbacks(ticker)
        getApplication<Application>().unregisterReceiver(stateReceiver)
        super.onCleared()
    }
}
