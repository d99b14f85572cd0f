package com.ralterex.ang

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import com.ralterex.ang.ui.LoginActivity
import com.ralterex.ang.ui.MainActivity
import com.ralterex.ang.ui.StarterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StarterTest : AppTest() {

    @Test
    fun validAccountIsVerifiedAndStored() {
        // With used at 3 GB and 1 GB of counted volume sent, the panel makes used 4 GB. A
        // remainingData of 6 GB then follows from a 10 GB quota, and volume is reset to 0 once it
        // has been reported. closing_time 240 is the hours left.
        startPanel("account.ali.used" to "${3 * GB}")
        savedAccount()
        prefs.edit().putLong("volume", GB).apply()
        host.launch(StarterActivity::class.java).waitFor { host.activity is MainActivity }
        assertEquals(6 * GB, prefs.getLong("remainingData", 0))
        assertEquals(0L, prefs.getLong("volume", -1))
        assertEquals("Frankfurt", prefs.getString("server_title", ""))
        assertEquals(240, prefs.getInt("closing_time", 0))
        assertEquals(3, prefs.getInt("user_limit", 0))
    }

    @Test
    fun refusedAccountIsClearedAndGoesToLogin() {
        startPanel()
        savedAccount(pass = "changed")
        host.launch(StarterActivity::class.java).waitFor { host.activity is LoginActivity }
        assertEquals("", prefs.getString("user_id", "-"))
    }

    @Test
    fun expiredTestAccountGetsItsDialog() {
        startPanel(*testAccount(-60))
        savedAccount(DEVICE, "model", "7", test = 1)
        prefs.edit().putString("websiteAddress", "http://vendor-site.example/").apply()
        host.launch(StarterActivity::class.java).waitFor { host.dialog is AlertDialog }
        val dialog = host.dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idles the looper directly instead of through Host.step, which would take the browser
        // intent off the queue and drop it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("http://vendor-site.example/", shadowOf(host.app).nextStartedActivity.dataString)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.waitFor { host.activity is LoginActivity }
    }

    @Test
    fun failingHostsShowRetryWhichRetries() {
        startPanel(hosts = listOf("backup-host.example"))
        savedAccount()
        host.launch(StarterActivity::class.java).waitFor { host.activity is MainActivity }
        // Only backup-host.example is served, so the app settles on it as MAIN_URL.
        assertEquals("https://backup-host.example/", prefs.getString("MAIN_URL", ""))

        panel!!.stopAll()
        host.launch(StarterActivity::class.java)
        val retry = host.activity.findViewById<View>(R.id.btnCheckInternet)
        host.waitFor { retry.visibility == View.VISIBLE }
        // The retry succeeds on a host other than the saved MAIN_URL, so it does not try only the
        // remembered host.
        panel!!.start("primary-host.example")
        retry.performClick()
        host.waitFor { host.activity is MainActivity }
    }
}
