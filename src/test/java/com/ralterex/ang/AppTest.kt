/*
 * Base class for the Robolectric tests: a Host, a panel server started from a properties file, and
 * helpers that save a login or press connect. startPanel writes the defaults plus per-test
 * overrides to a temporary file and starts the server on each chosen host name. newProcess resets
 * lifecycle's shared factory before each test, and stopPanelAndVpn stops the panel and the VPN
 * after it.
 */
package com.ralterex.ang

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.widget.TextView
import com.ralterex.ang.ui.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import androidx.preference.PreferenceManager
import com.ralterex.ang.service.V2RayServiceManager
import com.ralterex.ang.start.Host
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import panel.PanelServer
import java.io.File
import java.io.FileWriter
import java.time.Instant
import java.util.Properties

/** The app with its host, and the panel stand-in on data written for each test. */
abstract class AppTest {
    /**
     * Gives each test its own directory, removed afterwards, for the properties file and the
     * served APK.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Lazy, so the Host is created inside the test after newProcess has run.
     */
    val host by lazy { Host() }
    val prefs: SharedPreferences get() = PreferenceManager.getDefaultSharedPreferences(host.app)
    var panel: PanelServer? = null

    companion object {
        const val DEVICE = "device-0001"
        /**
         * 2^30 bytes.
         */
        const val GB = 1073741824L
        val ALL_HOSTS = listOf(
            "primary-server.example", "backup-server.example", "primary-host.example",
            "backup-host.example", "vpn-panel.example", "version-check.example"
        )
        /**
         * A vless link with TLS, SNI and a websocket path, used as the irancell configuration of
         * both accounts.
         */
        const val IRANCELL = "vless://0b6a1d2e-5c3f-4e71-8a90-1c2d3e4f5a6b@ir.example:443?security=tls&sni=ir.example&type=ws&path=%2Fir#irancell"
    }

    /** Starts the panel on [hosts]; [data] overrides the account "ali" (password "secret") and the rest. */
    fun startPanel(vararg data: Pair<String, String>, hosts: List<String> = ALL_HOSTS): PanelServer {
        val props = Properties()
        // The data pairs come last in the map sum, so they replace defaults with the same key, for
        // example "account.ali.status" to "0".
        props.putAll(
            mapOf(
                "key" to "DECRYPTION_KEY_PLACEHOLDER", "hosts" to ALL_HOSTS.joinToString(","),
                "https.keystore" to File("target/panel.p12").absolutePath,
                "https.password" to "panelpass", "version.code" to "9",
                "version.link" to "https://version-check.example/app.apk", "version.apk" to tmp.root.path + "/app.apk",
                "next.id" to "2", "test.quota" to "$GB", "test.seconds" to "3600",
                "account.ali.id" to "1", "account.ali.password" to "secret", "account.ali.quota" to "${10 * GB}",
                "account.ali.used" to "${2 * GB}", "account.ali.expiry" to Instant.now().plusSeconds(10 * 86400 + 60).toString(),
                "account.ali.title" to "Frankfurt", "account.ali.days" to "30", "account.ali.website" to "http://vendor-site.example/",
                "account.ali.irancell" to IRANCELL,
                "account.ali.hamrah" to "trojan://pw@hm.example:443#hamrah",
                "account.ali.wifi" to "ss://YWVzLTI1Ni1nY206cHc=@wifi.example:8388#wifi",
                "account.ali.rightel" to "vless://0b6a1d2e-5c3f-4e71-8a90-1c2d3e4f5a6b@rt.example:443#rightel",
                "account.ali.status" to "1", "account.ali.deviceLimit" to "3", "account.ali.devices" to DEVICE
            ) + data
        )
        // A second startPanel call in the same test stops the previous server first.
        panel?.stopAll()
        val file = File.createTempFile("panel", ".properties", tmp.root)
        FileWriter(file).use { props.store(it, null) }
        // The hosts argument decides which names get a server, while the "hosts" property still
        // lists all of them, so a test can leave some names unanswered.
        return PanelServer(file).also { server -> panel = server; hosts.forEach { server.start(it) } }
    }

    // Each test is a new process: lifecycle's factory keeps the first Application it saw.
    @Before
    fun newProcess() {
        // Clearing the private static sInstance by reflection makes the next factory bind to this
        // test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopPanelAndVpn() {
        panel?.stopAll()
        V2RayServiceManager.stopVService(host.app)
    }

    /** The panel data of an unused test account of this device, [seconds] from its expiry. */
    fun testAccount(seconds: Long) = arrayOf(
        "account.$DEVICE.id" to "7", "account.$DEVICE.password" to "model", "account.$DEVICE.test" to "1",
        "account.$DEVICE.quota" to "$GB", "account.$DEVICE.used" to "0", "account.$DEVICE.devices" to DEVICE,
        "account.$DEVICE.expiry" to Instant.now().plusSeconds(seconds).toString(), "account.$DEVICE.irancell" to IRANCELL
    )

    val button get() = host.activity.findViewById<TextView>(R.id.btnConnect)

    /** Presses connect on MainActivity with the network's APN [apn]. */
    fun connectWithApn(apn: String?, test: Int = 0): MainActivity {
        val cm = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The APN is set as the extra info of the active NetworkInfo.
        shadowOf(cm.activeNetworkInfo).setExtraInfo(apn)
        // A null prepare result means VPN permission is already held, so no consent screen is
        // needed.
        ShadowVpnService.setPrepareResult(null)
        // A test value of 1 logs in as the device's test account with id 7 and password model,
        // matching testAccount.
        if (test == 1) savedAccount(DEVICE, "model", "7", 1) else savedAccount()
        host.launch(MainActivity::class.java)
        button.performClick()
        // The button must show the connecting text right after the click.
        assertEquals("درحال اتصال...", button.text)
        return host.activity as MainActivity
    }

    /** An account saved as a login leaves it. */
    fun savedAccount(name: String = "ali", pass: String = "secret", id: String = "1", test: Int = 0) {
        // apply updates the in-memory values at once, so a launch straight after sees them.
        prefs.edit().putString("user_name", name).putString("user_pass", pass).putString("user_id", id)
            .putInt("isTestAccount", test).apply()
    }
}
