package com.ralterex.ang

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ralterex.ang.ui.LoginActivity
import com.ralterex.ang.ui.MainActivity
import com.ralterex.ang.ui.StarterActivity
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {

    /**
     * Starts at StarterActivity because that is where the app decides to show login. The fields
     * are then filled on the LoginActivity that Host launched.
     */
    private fun login(name: String, pass: String) {
        host.launch(StarterActivity::class.java).waitFor { host.activity is LoginActivity }
        host.activity.findViewById<EditText>(R.id.edtUserName).setText(name)
        host.activity.findViewById<EditText>(R.id.edtUserPass).setText(pass)
        host.activity.findViewById<View>(R.id.btnLogin).performClick()
    }

    /** [host] over https, answering every request with a success status and an empty body. */
    private fun emptyAnswers(host: String) = HttpsServer.create(InetSocketAddress(InetAddress.getByName(host), 443), 0).apply {
        // Uses the panel's certificate so the app's TLS connection to this host succeeds as with
        // the panel itself. The length -1 in sendResponseHeaders sends no body at all.
        httpsConfigurator = HttpsConfigurator(panel!!.ssl())
        createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
        start()
    }

    private fun alertText() = host.dialog?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun startWithoutAccountOpensLogin() {
        host.launch(StarterActivity::class.java).waitFor { host.activity is LoginActivity }
    }

    @Test
    fun loginSavesAccountAndShowsMainActivity() {
        startPanel()
        login("ali", "secret")
        host.waitFor { host.activity is MainActivity }
        assertEquals("1", prefs.getString("user_id", ""))
        assertEquals("Frankfurt", host.activity.findViewById<TextView>(R.id.txtServer).text)
        assertEquals("80%", host.activity.findViewById<TextView>(R.id.txtReminingDataPercent).text)
    }

    @Test
    fun emptyFieldOrRefusedLoginShowsAlert() {
        startPanel()
        login("ali", "")
        // One step suffices, because the empty-field check alerts without a panel request.
        host.step()
        assertEquals("لطفا اطلاعات حساب خود را وارد کنید!", alertText())
        host.dialog!!.dismiss()
        host.activity.findViewById<EditText>(R.id.edtUserPass).setText("wrong")
        host.activity.findViewById<View>(R.id.btnLogin).performClick()
        // The wrong password goes to the panel, and the alert shows the panel's refusal message.
        host.waitFor { host.dialog is AlertDialog }
        assertEquals("نام کاربری یا رمز عبور اشتباه است", alertText())
    }

    @Test
    fun primaryDownOrEmptyUsesBackupAndBothDownAsksForInternet() {
        // With the primary host not served, the login falls over to the backup, and the app keeps
        // it as MAIN_URL.
        startPanel(hosts = ALL_HOSTS - "primary-server.example")
        login("ali", "secret")
        host.waitFor { host.activity is MainActivity }
        assertEquals("https://backup-server.example/", prefs.getString("MAIN_URL", ""))

        // Clearing the preferences forgets both the account and MAIN_URL, so the next login starts
        // from the primary again.
        prefs.edit().clear().apply()
        // The primary now answers 200 with an empty body, and login must still reach MainActivity.
        // The finally block frees port 443 on that address even when the wait times out.
        val primary = emptyAnswers("primary-server.example")
        try {
            login("ali", "secret")
            host.waitFor { host.activity is MainActivity }
        } finally {
            primary.stop(0)
        }

        // With every panel host stopped, the login alert asks to check the internet connection.
        panel!!.stopAll()
        prefs.edit().clear().apply()
        login("ali", "secret")
        host.waitFor { host.dialog is AlertDialog }
        assertEquals("لطفا اتصال به اینترنت را چک کنید و دوباره تلاش کنید", alertText())
    }

    @Test
    fun testAccountWorksOnceAndItsLinkIsHiddenAfter() {
        startPanel()
        host.launch(StarterActivity::class.java).waitFor { host.activity is LoginActivity }
        host.activity.findViewById<View>(R.id.testAccountTxt).performClick()
        host.waitFor { host.activity is MainActivity }
        // A test-account login is kept locally as isTestAccount 1. The panel names the account
        // after the device id, so account.<device>.test is 1 in its data.
        assertEquals(1, prefs.getInt("isTestAccount", 0))
        assertEquals("1", panel!!.get("account.$DEVICE.test"))

        // Emptying user_id stands for a logout. The relaunched login screen then hides the test
        // link, and a click on the hidden view is still refused with an alert.
        prefs.edit().putString("user_id", "").apply()
        host.launch(LoginActivity::class.java)
        assertEquals(View.GONE, host.activity.findViewById<View>(R.id.testAccountTxt).visibility)
        host.activity.findViewById<View>(R.id.testAccountTxt).performClick()
        host.waitFor { host.dialog is AlertDialog }
        assertTrue(alertText()!!.contains("قبلا از اکانت تست استفاده کرده اید"))
    }

    @Test
    fun vendorLinkOpensBrowser() {
        host.launch(LoginActivity::class.java)
        host.activity.findViewById<View>(R.id.openUncoWebTxt).performClick()
        // Read before any Host.step, because step takes intents off this queue and drops those
        // without a component, such as this browser intent.
        val intent = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://vendor-site.example/", intent.dataString)
    }
}
