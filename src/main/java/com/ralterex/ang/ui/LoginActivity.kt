/*
 * Runs the login screen. The button sends the typed user name and password through reciveMyData,
 * and a test-account link sends the device id and model through it instead. reciveMyData posts a
 * form to the primary server. On a network error, an unsuccessful status or an unreadable answer,
 * it repeats the same request once against the backup server, and it shows an alert if that also
 * fails. A good answer is a JSON array of strings: success stores the account values in the
 * default shared preferences and opens StarterActivity.
 */
package com.ralterex.ang.ui

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.ralterex.ang.R
import com.ralterex.ang.util.Utils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

class LoginActivity : BaseActivity() {
    lateinit var btnLogin: Button
    lateinit var edtUserName: EditText
    lateinit var edtUserPass: EditText
    lateinit var testAccountTxt: TextView
    /**
     * Filled once in onCreate and sent with every login request. The test-account path also uses
     * the id and model as the user name and password.
     */
    lateinit var androidDeviceId: String
    lateinit var myDeviceModel: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        testAccountTxt = findViewById(R.id.testAccountTxt)
        val openUncoWebTxt:TextView = findViewById(R.id.openUncoWebTxt)
        Utils.stopVService(this)
        btnLogin = findViewById(R.id.btnLogin)
        edtUserName = findViewById(R.id.edtUserName)
        edtUserPass = findViewById(R.id.edtUserPass)
        androidDeviceId =
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        myDeviceModel = Build.MODEL

        btnLogin.setOnClickListener {
            val userName = edtUserName.text.toString()
            val userPass = edtUserPass.text.toString()

            // Only truly empty fields are refused here. Input made only of spaces passes this
            // check and goes to the server.
            if (userName == "" || userPass == "") {
                val builder = AlertDialog.Builder(this)
                builder.setMessage("لطفا اطلاعات حساب خود را وارد کنید!")
                builder.setCancelable(false)
                builder.setPositiveButton("OK") { _, _ ->

                }
                builder.show()
            } else {

                reciveMyData(
                    userName,
                    userPass
                )
            }
        }

        // isUseTest is written after any parsed test-account answer, whether accepted or refused,
        // so the link stays hidden on every later visit.
        val isUseTest = PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean("isUseTest", false)
        if (isUseTest) {
            testAccountTxt.visibility = View.GONE
        }

        // A test login sends the device id as UName and the model as UPass, with istestAccount set
        // to 1.
        testAccountTxt.setOnClickListener {
            reciveMyData(
                androidDeviceId,
                myDeviceModel,
                1
            )
        }
        openUncoWebTxt.setOnClickListener { startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor-site.example/"))
        ) }
    }

    /**
     * Each call creates its own progress dialog and OkHttpClient. Called without url, it targets
     * the primary server. Every fallback passes the backup URL explicitly, and the url checks
     * below stop a failing backup request from retrying again, so one click sends at most two
     * requests.
     */
    fun reciveMyData(
        userName: String,
        userPass: String,
        istestAccount: Int = 0,
        url: String = "https://primary-server.example/"
    ) {
        val progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("درحال بارگیری...")
        progressDialog.show()

        val formBody: RequestBody = FormBody.Builder()
            .add(
                "UName",
                userName
            )
            .add("UPass", userPass)
            .add("deviceId", androidDeviceId)
            .add("deviceModel", myDeviceModel)
            .add("istestAccount", istestAccount.toString())
            .build()

        val client = OkHttpClient()

        val request: Request = Request.Builder()
            .post(formBody)
            .url(url + "unco/login-user-v2.php")
            .build()

        // OkHttp runs these callbacks on a worker thread, which is why dialogs and activity
        // changes are posted through runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A failure against the backup server ends with the connection alert. A failure
                // against the primary server retries the same fields against the backup.
                if (url == "https://backup-server.example/") {
                    runOnUiThread {
                        progressDialog.dismiss()
                        val builder = AlertDialog.Builder(this@LoginActivity)
                        builder.setMessage("لطفا اتصال به اینترنت را چک کنید و دوباره تلاش کنید")
                        builder.setCancelable(true)
                        builder.setPositiveButton("OK") { _, _ ->

                        }
                        builder.show()
                    }
                } else {
                    runOnUiThread {
                        progressDialog.dismiss()
                        reciveMyData(
                            userName,
                            userPass,
                            istestAccount,
                            "https://backup-server.example/"
                        )
                    }
                }


            }

            override fun onResponse(call: Call, response: Response) {
                Log.i("myLog", "onResponse")
                progressDialog.dismiss()
                if (response.isSuccessful) {
                    // An answer from the backup server also saves that base URL under MAIN_URL.
                    if (url == "https://backup-server.example/") {
                        PreferenceManager.getDefaultSharedPreferences(this@LoginActivity).edit()
                            .putString("MAIN_URL", "https://backup-server.example/").apply()
                    }
                    val myResponse = response.body?.string()
                    val gson = GsonBuilder().create()
                    Log.i("reqLogin", "data: $myResponse")
                    val myType =
                        object : TypeToken<ArrayList<String>>() {}.type
                    // A missing body gives the text "null", which Gson parses to null, so that
                    // case becomes an empty list, just like malformed JSON.
                    val data: ArrayList<String> = try {
                        gson.fromJson(myResponse.toString(), myType) ?: arrayListOf()
                    } catch (e: JsonParseException) {
                        arrayListOf()
                    }
                    // an answer that is not the panel's list fails like an unsuccessful one
                    if (data.size < (if (data.getOrNull(0) == "true") 4 else 2)) {
                        // For example, ["true","12","500"] has 3 entries, fewer than the 4 a
                        // success needs. It is sent through onFailure, which retries against the
                        // backup or shows the alert.
                        onFailure(call, IOException("unexpected answer: $myResponse"))
                        return
                    }

                    // A success has the layout [flag, user id, remaining data, closing time]. The
                    // last two must be numeric text, or toLong and toInt throw.
                    if (data[0] == "true") {
                        val userId: String = data[1]
                        val myRemainingData: Long = data[2].toLong()
                        val myClosingTime: Int = data[3].toInt()

                        // Marks the test account as used, so the test link is hidden the next time
                        // this screen opens.
                        if (istestAccount == 1) {
                            PreferenceManager.getDefaultSharedPreferences(this@LoginActivity).edit()
                                .putBoolean("isUseTest", true).apply()
                        }

                        // These credentials and account values are written together in one apply
                        // call.
                        PreferenceManager.getDefaultSharedPreferences(this@LoginActivity).edit()
                            .putString("user_name", userName).putString("user_pass", userPass)
                            .putString("user_id", userId)
                            .putLong("remainingData", myRemainingData).putInt("closing_time", myClosingTime)
                            .putInt("isTestAccount", istestAccount).apply()
                        runOnUiThread {
                            startMainActivity()
                        }
                    } else {
                        Log.i("myLog", "false")
                        runOnUiThread {
                            runOnUiThread {


                                val builder = AlertDialog.Builder(this@LoginActivity)
                                // For a test account, a refusal shows a fixed message. For a
                                // normal account, the second array entry is shown as the server's
                                // reason.
                                if (istestAccount == 1) {
                                    PreferenceManager.getDefaultSharedPreferences(this@LoginActivity).edit()
                                        .putBoolean("isUseTest", true).apply()
                                    builder.setMessage("کاربر گرامی شما قبلا از اکانت تست استفاده کرده اید، امکان استفاده مجدد از اکانت تست نیست.")
                                    progressDialog.dismiss()
                                } else {
                                    builder.setMessage(data[1])
                                }

                                builder.setCancelable(false)
                                builder.setPositiveButton("OK") { _, _ ->

                                }
                                builder.show()

                            }
                        }
                    }
                } else {
                    // A non-success status closes the body and then takes the same backup-or-alert
                    // path as a network failure.
                    response.close()
                    if (url == "https://backup-server.example/") {
                        runOnUiThread {
                            progressDialog.dismiss()
                            val builder = AlertDialog.Builder(this@LoginActivity)
                            builder.setMessage("لطفا اتصال به اینترنت را چک کنید و دوباره تلاش کنید")
                            builder.setCancelable(true)
                            builder.setPositiveButton("OK") { _, _ ->

                            }
                            builder.show()
                        }
                    } else {
                        runOnUiThread {
                            reciveMyData(
                                userName,
                                userPass,
                                istestAccount,
                                "https://backup-server.example/"
                            )
                        }
                    }


                }
            }

        })
    }

    /**
     * With FLAG_ACTIVITY_NO_HISTORY and finish, StarterActivity opens without this screen staying
     * behind it.
     */
    fun startMainActivity() {
        val intent =
            Intent(this, StarterActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        startActivity(intent)
        finish()
    }
}
