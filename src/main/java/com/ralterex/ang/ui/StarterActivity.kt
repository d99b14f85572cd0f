/*
 * Checks a saved login with a remote server before the main screen opens. onCreate binds the views
 * and calls reciveMyData, which reads the stored credentials and traffic counters from default
 * shared preferences and posts them as a form. The reply is decrypted and parsed as a JSON string
 * array. If the account is accepted, the returned values are stored and MainActivity opens. If it
 * is rejected, the stored credentials are wiped and the user goes to login, or sees a dialog if
 * the stored value marks a test account. A failed request or non-2xx status retries once against
 * the backup host, then shows a retry button.
 */
package com.ralterex.ang.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.preference.PreferenceManager

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ralterex.ang.R
import com.ralterex.ang.extension.decryptData
import com.ralterex.ang.service.V2RayServiceManager
import com.ralterex.ang.util.Utils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The shared-preference keys read and written here carry the account state between launches and
 * screens.
 */
class StarterActivity : BaseActivity() {


    lateinit var btnCheckInternet: Button
    lateinit var txtCheckInternetData: TextView
    lateinit var checkinternetProgressBar: ProgressBar
    /**
     * Holds the stored remaining traffic until a successful reply replaces it with the value at
     * parse index 1.
     */
    var remainingData: Long = 0
    /**
     * Set in onCreate from Settings.Secure.ANDROID_ID and sent as the deviceId form field.
     */
    lateinit var androidDeviceId: String
    lateinit var myDeviceModel: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starter)


        btnCheckInternet = findViewById<Button>(R.id.btnCheckInternet)
        txtCheckInternetData = findViewById<TextView>(R.id.txtCheckInternetData)
        checkinternetProgressBar = findViewById<ProgressBar>(R.id.checkinternetProgressBar)
        androidDeviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        myDeviceModel = Build.MODEL
        Log.i("V2RayServiceManager", "" + V2RayServiceManager.isRunning())
        // The views must be bound first, because reciveMyData changes them right away.
        reciveMyData()
    }

    /**
     * With FLAG_ACTIVITY_NO_HISTORY, LoginActivity is not kept in the back stack once the user
     * leaves it. finish removes this screen too.
     */
    private fun startLoginActivity(){
        startActivity(
            Intent(this, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        )
        finish()
    }
    /**
     * The url parameter decides the retry rule. The default primary host may fall back to the
     * backup host, while a call made with the backup host ends in the retry button. So each
     * attempt makes at most two requests.
     */
    private fun reciveMyData(url: String = "https://primary-host.example/") {

        // The loading state set here is undone only by the final-failure branches.
        txtCheckInternetData.text = "در حال دریافت اطلاعات..."
        checkinternetProgressBar.visibility = View.VISIBLE
        btnCheckInternet.visibility = View.GONE
        // "volume" is traffic counted on this device and reported to the server. A successful
        // reply resets it to 0.
        val myConfigTraffic: Long =
            PreferenceManager.getDefaultSharedPreferences(this).getLong("volume", 0)
        val isTestAccount =
            PreferenceManager.getDefaultSharedPreferences(this).getInt("isTestAccount", 0)
        remainingData =
            PreferenceManager.getDefaultSharedPreferences(this).getLong("remainingData", 0)

        val userId: String =
            PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", "").toString()
        val userName: String = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("user_name", "").toString()
        val userPass: String = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("user_pass", "").toString()
        var closingTime =
            PreferenceManager.getDefaultSharedPreferences(this).getInt("closing_time", 0)
        // An empty user_id means no saved login. The rejection branch also writes "", so the next
        // launch comes straight here.
        if (userId == "") {
            startLoginActivity()
            return
        }
        val formBody = FormBody.Builder()
            .add("volume", myConfigTraffic.toString())
            .add("UId", userId)
            .add("UName", userName)
            .add("UPass", userPass)
            .add("isTestAccount", isTestAccount.toString())
            .add("deviceId", androidDeviceId)
            .add("deviceModel", myDeviceModel)
            .build()

        val client = OkHttpClient()

        val request: Request =
            Request.Builder().post(formBody).url("${url}unco/verify-user-v3.php").build()

        // OkHttp runs these callbacks on a background thread, so view changes, dialogs and
        // activity starts go through runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            // The VPN service is stopped on every transport failure, before the retry decision is
            // made.
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    V2RayServiceManager.stopVService(this@StarterActivity)
                }
                if (url == "https://backup-host.example/") {
                    runOnUiThread {
                        btnCheckInternet.visibility = View.VISIBLE
                        txtCheckInternetData.text = " اتصال به اینترنت را چک کنید"
                    }
                } else {
                    // retry once against the backup host
                    runOnUiThread {
                        reciveMyData("https://backup-host.example/")
                    }
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // If the body is null, the safe call plus toString gives the literal text "null".
                val responze = response.body?.string().toString()

                Log.i("encrypteData", responze)
                val secretKey = "DECRYPTION_KEY_PLACEHOLDER"
                val encrypteData: String =
                    responze?.let { decryptData(responze, secretKey) }.toString()
                // Only a successful HTTP status is parsed. Other statuses take the same
                // retry-or-give-up path as onFailure, but they do not stop the service.
                if (response.isSuccessful) {
                    // A success from the backup host is saved as MAIN_URL.
                    if (url == "https://backup-host.example/") {

                        PreferenceManager.getDefaultSharedPreferences(this@StarterActivity).edit()
                            .putString("MAIN_URL", "https://backup-host.example/").apply()
                    }

                    val parse: ArrayList<String>

                    // Indices used are 0 status, 1 remaining traffic, 2 closing time, 3 fullData,
                    // 4 server title, 5 service time, 6 website address, 7 updateVolume, 16
                    // user_limit and 17 user_count. For example, ["true","5000","30",…] gives
                    // remainingData 5000 and closingTime 30.
                    parse = GsonBuilder().create().fromJson(
                        encrypteData,
                        object : TypeToken<ArrayList<String>>() {}.type
                    )
                    // Any value other than the exact string "true" counts as a rejection. It
                    // clears the saved credentials, the counters and the test flag.
                    if (parse[0] != "true") {
                        PreferenceManager.getDefaultSharedPreferences(this@StarterActivity)
                            .edit()
                            .putLong("remainingData", 0)
                            .putString("user_id", "")
                            .putString("user_name", "")
                            .putString("user_pass", "")
                            .putInt("isTestAccount", 0)
                            .putInt("closing_time", 0)
                            .apply()

                        // This checks the isTestAccount value read before the request, not any
                        // value in the reply.
                        if (isTestAccount == 1) {
                            runOnUiThread {
                                runOnUiThread {
                                    val builder = AlertDialog.Builder(this@StarterActivity)
                                    builder.setMessage("کاربر گرامی زمان استفاده از اکانت تست شما تمام شده است، لطفا نسبت به خرید اکانت خود اقدام نمایید!")
                                    // The dialog cannot be dismissed with back. The user must pick
                                    // a button.
                                    builder.setCancelable(false)
                                    builder.setPositiveButton("OK") { dialog, which ->
                                        startLoginActivity()
                                    }
                                    // This opens the websiteAddress stored by an earlier
                                    // successful reply.
                                    builder.setNegativeButton("بازکردن وبسایت") { dialog, which ->
                                        val websiteAddress =
                                            PreferenceManager.getDefaultSharedPreferences(
                                                this@StarterActivity
                                            ).getString("websiteAddress", "")
                                        startActivity(
                                            Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(websiteAddress)
                                            )
                                        )
                                    }
                                    builder.show()
                                }

                            }
                        } else
                            runOnUiThread {
                                startLoginActivity()
                            }
                        return
                    }

                    remainingData = parse[1].toLong()
                    closingTime = parse[2].toInt()

                    // volume is set to 0 because the server has now received the counted traffic.
                    PreferenceManager.getDefaultSharedPreferences(this@StarterActivity).edit()
                        .putLong("remainingData", remainingData)
                        .putInt("closing_time", closingTime)
                        .putLong("volume", 0)
                        .putLong("fullData", parse[3].toLong())
                        .putString("server_title", parse[4].toString())
                        .putString("service_time", parse[5].toString())
                        .putString("websiteAddress", parse[6].toString())
                        .putInt("updateVolume", parse[7].toInt())
                        .putInt("user_limit", parse[16].toInt())
                        .putInt("user_count", parse[17].toInt())
                        .apply()

                    // MainActivity opens and this screen finishes, so back does not return to the
                    // check.
                    runOnUiThread {
                        startActivity(Intent(this@StarterActivity, MainActivity::class.java))
                        finish()
                    }
                } else {
                    if (url == "https://backup-host.example/") {
                        runOnUiThread {
                            btnCheckInternet.visibility = View.VISIBLE
                            txtCheckInternetData.text = " اتصال به اینترنت را چک کنید"
                        }
                    } else {
                        runOnUiThread {
                            reciveMyData("https://backup-host.example/")
                        }
                    }
                }
            }

        })

        // The retry listener is set after the request is queued. A click restarts from the primary
        // host through the default argument.
        btnCheckInternet.setOnClickListener {
            reciveMyData()
        }

    }

    /**
     * Shows a title-less, non-cancelable dialog. Its card opens updateLink in a viewer. Because
     * the card click does not dismiss the dialog, it stays open.
     */
    fun showUpdateDialog(updateLink: String) {
        val dialog = Dialog(this@StarterActivity)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, -3.0f
        )
        val myInflater = LayoutInflater.from(this@StarterActivity)
        val mView = myInflater.inflate(R.layout.dialog_update_application, null)
        val window = dialog.window
        if (window != null)
            // A transparent window background lets the rounded layout drawable show.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(mView, lp)
        dialog.setCancelable(false)
        // The dialog_root and crdOpenWebSite lookups below work because setContentView has already
        // attached mView.
        dialog.show()
        val layout =
            dialog.findViewById<LinearLayout>(R.id.dialog_root)
        // The background drawable is picked to match the dark-mode state reported by Utils.
        if (Utils.getDarkModeStatus(this@StarterActivity)) {
            layout.setBackground(layout.resources.getDrawable(R.drawable.corner_view_radus_custom_dialg_dark))
        } else {
            layout.setBackground(layout.resources.getDrawable(R.drawable.corner_view_radus_custom_dialg))
        }
        dialog.findViewById<CardView>(R.id.crdOpenWebSite).setOnClickListener()
        {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateLink)))
        }

    }

    /**
     * Runs the shell command "pm clear" for this app's package. exec only starts the process and
     * does not wait for it. Any exception is printed and not rethrown.
     */
    fun clearAppData(context: Context) {
        try {
            val packageName = context.packageName
            val runtime = Runtime.getRuntime()
            runtime.exec("pm clear $packageName")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
