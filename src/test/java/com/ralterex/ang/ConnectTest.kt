package com.ralterex.ang

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.ralterex.ang.service.V2RayServiceManager
import com.ralterex.ang.ui.MainActivity
import com.ralterex.ang.util.AngConfigManager
import com.ralterex.ang.util.MmkvManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectTest : AppTest() {

    /**
     * The !! make the test fail at once if no server was selected or its config is missing, rather
     * than comparing against null.
     */
    private fun selectedConfig() = AngConfigManager.getV2rayConfig(MmkvManager.getSelectServer()!!)!!

    @Test
    fun irancellApnImportsItsConfigurationAndConnects() {
        startPanel()
        connectWithApn("mtnirancell")
        host.waitFor { button.text == "متصل شد" }
        assertTrue(V2RayServiceManager.isRunning())
        // The mtnirancell APN selects the Irancell configuration of the account, recognised here
        // by its server address.
        assertTrue(selectedConfig().contains("\"address\": \"ir.example\""))

        // A second click on the connected button stops the VPN, so the idle label returns and
        // isRunning turns false.
        button.performClick()
        host.waitFor { button.text == "اتصال" }
        assertEquals(false, V2RayServiceManager.isRunning())
    }

    @Test
    fun withoutApnTheOperatorDialogChoosesTheConfiguration() {
        startPanel()
        connectWithApn(null)
        // With no APN an operator dialog is shown. Waiting on the card's view covers the steps it
        // takes to appear, and the chosen card's configuration is recognised by its password.
        host.waitFor { host.dialog?.findViewById<View>(R.id.crdHamrahavalInternet) != null }
        host.dialog!!.findViewById<View>(R.id.crdHamrahavalInternet).performClick()
        host.waitFor { button.text == "متصل شد" }
        assertTrue(selectedConfig().contains("\"password\": \"pw\""))
    }

    @Test
    fun closingTheOperatorDialogShowsStoppedState() {
        startPanel()
        connectWithApn(null)
        host.waitFor { host.dialog?.findViewById<View>(R.id.imgClose) != null }
        host.dialog!!.findViewById<View>(R.id.imgClose).performClick()
        // One step is enough here, because closing the dialog resets the button without waiting on
        // the panel.
        host.step()
        assertEquals("اتصال", button.text)
    }

    @Test
    fun trafficSpeedVolumeAndTimeReachTheScreen() {
        startPanel()
        // The volume counter starts at 0, so the check below sees exactly the bytes fed in this
        // test.
        prefs.edit().putLong("volume", 0).apply()
        connectWithApn("mtnirancell")
        host.waitFor { button.text == "متصل شد" }
        // The stub core counts bytes only while running and only for an outbound tag of its
        // config. These calls therefore come after the connected label, and proxy must be an
        // outbound of the selected config. Its queryStats returns and resets the count.
        V2RayServiceManager.serviceControl!!.get()!!.core.addTraffic("proxy", "uplink", 3072)
        V2RayServiceManager.serviceControl!!.get()!!.core.addTraffic("proxy", "downlink", 2 * 1048576)
        // 3072 bytes / 1024 gives 3.00 KB/s and 2 × 1048576 bytes gives 2.00 MB/s. The saved
        // volume is their sum, 2100224 bytes.
        host.waitFor { host.activity.findViewById<TextView>(R.id.txtuploadspeed).text == "3.00 KB/s" }
        assertEquals("2.00 MB/s", host.activity.findViewById<TextView>(R.id.txtDownloadSpeed).text)
        assertEquals(3072L + 2 * 1048576, prefs.getLong("volume", 0))
        val time = host.activity.findViewById<TextView>(R.id.connectionTime)
        host.waitFor { time.text == "00:00:03" }
    }

    @Test
    fun testAccountCountdownEndsTheAccount() {
        // A test account whose time runs out after connecting. Leaving MainActivity and an empty
        // user id show that the app ended the account on its own.
        startPanel(*testAccount(3))
        connectWithApn("mtnirancell", test = 1)
        host.waitFor { host.activity !is MainActivity }
        assertEquals("", prefs.getString("user_id", "-"))
    }

    @Test
    fun networkChangeRestartsARunningVpnOnly() {
        startPanel()
        val change = Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        // Before any VPN runs, a connectivity broadcast must start nothing. settle gives the app
        // 800 ms of real time, and Host.services counts each service the app started.
        savedAccount()
        host.launch(MainActivity::class.java)
        host.app.sendBroadcast(change)
        host.settle(800)
        assertEquals(0, host.services.size)

        connectWithApn("mtnirancell")
        host.waitFor { button.text == "متصل شد" }
        // A change reported with network type VPN must not restart, so the count stays at the one
        // service the connect started. A Wi-Fi change starts a second one and the VPN runs again.
        host.app.sendBroadcast(Intent(change).putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_VPN))
        host.settle(800)
        assertEquals(1, host.services.size)
        host.app.sendBroadcast(Intent(change).putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI))
        host.waitFor { host.services.size == 2 && V2RayServiceManager.isRunning() }
    }
}

@RunWith(RobolectricTestRunner::class)
class VerificationTest : AppTest() {
    /**
     * Starts the panel with the given data pairs and served hosts, then connects on the Irancell
     * APN.
     */
    private fun connect(vararg data: Pair<String, String>, test: Int = 0, hosts: List<String> = ALL_HOSTS) {
        startPanel(*data, hosts = hosts)
        connectWithApn("mtnirancell", test)
    }

    private fun dialogText(id: Int) = host.dialog?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun newerAppVersionOpensTheUpdateDialog() {
        // A version.code of 10, newer than the app's, shows the download dialog, and the VPN is
        // not started.
        connect("version.code" to "10")
        host.waitFor { host.dialog?.findViewById<View>(R.id.crdDownloadApplication) != null }
        assertEquals("اتصال", button.text)
        assertEquals(false, V2RayServiceManager.isRunning())
    }

    @Test
    fun expiredOrUsedUpAccountOpensTheEndOfServiceDialog() {
        // An expiry a minute in the past makes the panel's timeLeft 0. The second case sets used
        // to 10 GB, so remaining falls to 0 for any quota up to that.
        connect("account.ali.expiry" to java.time.Instant.now().minusSeconds(60).toString())
        host.waitFor { dialogText(R.id.textView) == "پایان سرویس" }
        // Host.dialog returns only a showing dialog, so dismissing keeps the next wait from
        // matching this one.
        host.dialog!!.dismiss()
        connect("account.ali.used" to "${10 * GB}")
        host.waitFor { dialogText(R.id.textView) == "پایان سرویس" }
        assertEquals(false, V2RayServiceManager.isRunning())
    }

    @Test
    fun suspendedOrRefusedAccountShowsThePanelsMessage() {
        // A status other than 1 comes back with its statusMessage in the verify answer, and the
        // app shows that message as it is.
        connect("account.ali.status" to "2", "account.ali.statusMessage" to "suspended for review")
        host.waitFor { dialogText(R.id.txt_message) == "suspended for review" }
        host.dialog!!.dismiss()
        // A test account that expired 60 seconds ago: verify answers false with the expired
        // message, which the dialog shows.
        connect(*testAccount(-60), test = 1)
        host.waitFor { dialogText(R.id.txt_message) == "زمان اکانت تست تمام شده است" }
    }

    @Test
    fun unknownAccountIsClearedAndGoesToLogin() {
        // A changed password makes verify answer start_login_activity, so the app drops the saved
        // account and opens login.
        connect("account.ali.password" to "changed")
        host.waitFor { host.activity is com.ralterex.ang.ui.LoginActivity }
        assertEquals("", prefs.getString("user_id", "-"))
    }

    @Test
    fun panelDownShowsStoppedStateAndChecksForUpdate() {
        // Only version-check.example is served, so verification reaches no panel host, yet the
        // update dialog still appears.
        connect("version.code" to "10", hosts = listOf("version-check.example"))
        host.waitFor { host.dialog?.findViewById<View>(R.id.crdDownloadApplication) != null }
        assertEquals("اتصال", button.text)
    }

    @Test
    fun noInternetGivesTheToast() {
        savedAccount()
        host.launch(MainActivity::class.java)
        val cm = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the app refuse before any request, so no panel is started
        // and the toast is read right after the click.
        shadowOf(cm).setActiveNetworkInfo(null)
        button.performClick()
        assertEquals("اینترنت متصل نیست!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}
