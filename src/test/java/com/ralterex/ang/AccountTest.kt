/*
 * Robolectric tests of account actions on the main screen: logout with a running panel and without
 * one, and the update dialog's download and browser buttons. main() saves ali's login before
 * launching MainActivity, and the panel data comes from AppTest.startPanel.
 */
package com.ralterex.ang

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.ralterex.ang.ui.LoginActivity
import com.ralterex.ang.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {

    private fun main(): MainActivity {
        savedAccount()
        return host.launch(MainActivity::class.java).activity as MainActivity
    }

    @Test
    fun logoutFreesTheDeviceAndReturnsToLogin() {
        startPanel()
        main().findViewById<View>(R.id.btnShowMenu).performClick()
        host.dialog!!.findViewById<View>(R.id.crdLogout).performClick()
        host.waitFor { host.activity is LoginActivity }
        // After logout, ali's device list on the panel is empty and the stored user_id is empty.
        assertEquals("", panel!!.get("account.ali.devices"))
        assertEquals("", prefs.getString("user_id", "-"))
    }

    @Test
    fun failedLogoutShowsTheMessage() {
        // No panel is started in this test.
        main().logout()
        host.waitFor { host.dialog?.findViewById<TextView>(R.id.txt_message) != null }
        assertEquals("لطفا اتصال خود را به اینترنت بررسی کنید!", host.dialog!!.findViewById<TextView>(R.id.txt_message).text)
        // The failed logout leaves the saved id in place.
        assertEquals("1", prefs.getString("user_id", ""))
    }

    @Test
    fun updateIsDownloadedAfterPermissionAndAForeignApkIsNotInstalled() {
        startPanel()
        // This makes 20000 bytes repeating 0..255, written to the path that the panel's
        // version.apk property names.
        val apk = ByteArray(20000) { it.toByte() }
        File(tmp.root, "app.apk").writeBytes(apk)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        val main = main()
        main.showUpdateDialog("https://version-check.example/app.apk")
        val download = host.dialog!!.findViewById<View>(R.id.crdDownloadApplication)
        assertEquals(View.VISIBLE, download.visibility)
        download.performClick()
        val request = shadowOf(main).lastRequestedPermission
        // The download first asks for permission to write to storage.
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions)

        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The grant is fed to the activity by hand, because granting the permission alone does not
        // call the activity's callback.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        host.waitFor { prefs.getString("applicationStoragePath", null) != null }
        // The file saved under Downloads must match the served bytes exactly.
        assertArrayEquals(apk, File(downloads, prefs.getString("applicationStoragePath", null)!!).readBytes())
        host.settle(300)
        // No activity, such as an installer, may be started for the downloaded file.
        assertNull(shadowOf(host.app).nextStartedActivity)
    }

    @Test
    fun browserButtonOpensTheDownloadPage() {
        val main = main()
        main.showUpdateDialog("https://version-check.example/app.apk")
        host.dialog!!.findViewById<View>(R.id.crdOpenWebSite).performClick()
        val intent = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(main.updateApplicationUrl, intent.dataString)
    }
}
