/*
 * Runs the main screen of a VPN client. It shows the account's remaining traffic and time, checks
 * the stored account against a panel server before each connection, and starts or stops the V2Ray
 * service. A tap on connect goes through connectToVpn, which either stops a running service or,
 * once VPN permission is in place, calls connect. connect waits two seconds and then posts the
 * stored credentials in reciveMyData. The decrypted reply is a JSON string array: its fields are
 * saved to default shared preferences, reloaded into this activity's fields and used to pick,
 * import and start a server config. MainViewModel observers repaint the connection state, speeds
 * and timers, and a non-cancelable update dialog downloads a newer APK, checks its signature and
 * installs it.
 */
package com.ralterex.ang.ui

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.preference.PreferenceManager
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.ralterex.ang.Connectivity
import com.ralterex.ang.R
import com.ralterex.ang.databinding.ActivityMainBinding
import com.ralterex.ang.extension.decryptData
import com.ralterex.ang.extension.toSpeedString
import com.ralterex.ang.extension.toTrafficString
import com.ralterex.ang.extension.toast
import com.ralterex.ang.receiver.NetworkChangeReceiver
import com.ralterex.ang.service.V2RayServiceManager
import com.ralterex.ang.util.AngConfigManager
import com.ralterex.ang.util.MmkvManager
import com.ralterex.ang.util.SpeedtestUtil
import com.ralterex.ang.util.Utils
import com.ralterex.ang.viewmodel.MainViewModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Keeps the account state in plain fields that are loaded from default shared preferences. Most
 * methods change those fields and then repaint through updateView, successFullyStart or
 * successFullyStop.
 */
class MainActivity : BaseActivity() {
    /**
     * Inflated in onCreate before setContentView; every view access in this class goes through it,
     * so nothing may touch it before onCreate.
     */
    private lateinit var binding: ActivityMainBinding

    /**
     * These five views are assigned in showUpdateDialog and read by downloadApk, so a download can
     * only run after that dialog has been built.
     */
    lateinit var updateApplicationDialog: Dialog
    lateinit var btnDownloadApplication: CardView
    lateinit var btnDownloadApplicationFromBrowser: CardView
    lateinit var txtUpdateMessageDialog: TextView
    lateinit var txtSetupApplication: TextView
    /**
     * Filled at the start of onCreate and sent as form fields by logout and reciveMyData;
     * reciveMyData also saves them to preferences.
     */
    lateinit var myDeviceModel: String
    lateinit var androidDeviceId: String

    /**
     * Server config texts taken from indices 8 to 11 of a successful verification reply. They stay
     * empty until reciveMyData has accepted an account.
     */
    private var serverIrancel = ""
    private var serverHamrahaval = ""
    private var serverRighTel = ""
    private var serverwifi = ""
    /**
     * Remaining and total traffic; updateView divides the first by the second for the gauge, and a
     * fullData of 0 is shown as unlimited.
     */
    private var remainingData = 0L
    private var fullData = 0L
    /**
     * Loaded from the "volume" key; reciveMyData reads that key again directly rather than using
     * this field.
     */
    private var lastVolumeUsed = 0L
    /**
     * 1 marks a test account, which gets a fixed label, a minute countdown and automatic sign-out
     * when closingTime drops below 1.
     */
    private var isTestAccount = 0
    private var uId = ""
    private var userName = ""
    private var userPass = ""
    /**
     * Regular accounts show it divided by 24 as days or as raw hours; test accounts show it
     * divided by 60 and count it down once per active-time callback.
     */
    private var closingTime = 0
    private var serverTitle = ""
    private var serviceTime = ""
    /**
     * Saved before the storage permission request so onRequestPermissionsResult can resume the
     * same download once the user answers.
     */
    private var apkUrl = ""
    /**
     * Defaults of 3 and 1 apply when the preference keys are missing. reciveMyData stores
     * user_limit from index 16, and user_count is only read.
     */
    private var userLimit = 0
    private var userCount = 0

    /**
     * Replaced from the "MAIN_URL" preference in readSharedPrefrencesData. Request paths are
     * appended directly, so it must end with a slash: base + "unco/logout.php".
     */
    private var MAIN_URL = "https://vpn-panel.example/"
    /**
     * Registered in onCreate and unregistered in onDestroy; being lateinit, onDestroy depends on
     * onCreate having assigned it.
     */
    private lateinit var networkChangeReceiver: NetworkChangeReceiver
    /**
     * Main MMKV store in single-process mode; startV2Ray reads the "SELECTED_SERVER" id from it.
     */
    private val mainStorage by lazy {
        MMKV.mmkvWithID(
            MmkvManager.ID_MAIN,
            MMKV.SINGLE_PROCESS_MODE
        )
    }
    /**
     * Settings MMKV store opened in multi-process mode so other processes of the app can share it;
     * connectToVpn reads "pref_mode" from it.
     */
    private val settingsStorage by lazy {
        MMKV.mmkvWithID(
            MmkvManager.ID_SETTING,
            MMKV.MULTI_PROCESS_MODE
        )
    }


    /**
     * Declared as a field initializer because registerForActivityResult has to be called before
     * the activity is started.
     */
    private val requestVpnPermission = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Success reruns connectToVpn rather than connect, so the running-state check repeats and
        // VpnService.prepare now returns null. A cancel leaves the UI untouched.
        if (it.resultCode == RESULT_OK) {
            connectToVpn()
        }
    }


    /**
     * Scoped to this activity, so the model survives configuration changes together with its
     * listeners.
     */
    val mainViewModel: MainViewModel by viewModels()
    /**
     * Default that is replaced by index 13 of a verification reply; the update dialog's browser
     * button opens this field, not the link passed to the dialog.
     */
    var updateApplicationUrl = "https://app-download.example/update"
    /**
     * Only downloadApk uses this shared client; logout, reciveMyData and checkUpdateApp each build
     * a new OkHttpClient.
     */
    internal val client = OkHttpClient()

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private val REQUEST_WRITE_EXTERNAL_STORAGE = 1

    /**
     * Toggles the tunnel. A running service is stopped; otherwise a connection is started only
     * when a network is present, with VPN mode first passing through the system permission prompt.
     */
    private fun connectToVpn() {
        Connectivity.getNetworkInfo(this)
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        // Reloads remaining traffic from preferences on every tap, so the field matches the last
        // saved verification before anything else runs.
        remainingData = sharedPref.getLong("remainingData", 0L)
        // Stored servers are cleared on every tap, whether connecting or disconnecting; a fresh
        // config is imported after verification.
        MmkvManager.removeAllServer()
        Log.i("mainViewModel", "mainViewModel.isRunning.value: " + mainViewModel.isRunning.value)
        // isRunning.value may be null before the first update, which counts as not running and
        // goes to the connect path.
        if (mainViewModel.isRunning.value == true) {
            Utils.stopVService(this)
        } else {
            // A missing key falls back to "VPN", so the permission path is the default.
            val mode = settingsStorage?.decodeString("pref_mode") ?: "VPN"
            if (mode == "VPN" && Connectivity.isConnected(this)) {
                // prepare returns null when this app already holds VPN consent; otherwise the
                // returned intent must be launched and answered first.
                val intent = VpnService.prepare(this)
                if (intent == null) {
                    connect()
                } else {
                    requestVpnPermission.launch(intent)
                }
            } else {
                // Any mode other than "VPN" needs no system consent and connects directly when a
                // network is present.
                if (Connectivity.isConnected(this)) {
                    connect()
                } else {
                    toast("اینترنت متصل نیست!")
                }
            }
        }
    }

    /**
     * Order matters: device identifiers and stored fields must be loaded before the menu, the
     * gauge and any request use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ANDROID_ID and the model name identify this device to the panel in logout and
        // reciveMyData.
        androidDeviceId =
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        myDeviceModel = android.os.Build.MODEL

        binding = ActivityMainBinding.inflate(layoutInflater)
        Log.i("versionAppss", "${SpeedtestUtil.getLibVersion()}")

        setContentView(binding.root)


        // Must run before setupMenu and updateView, which read the loaded fields; the menu's
        // user-count text is fixed at this point.
        readSharedPrefrencesData()
        binding.btnConnect.setOnClickListener {
            if (Connectivity.isConnected(this)) {
                connectToVpn()
            } else {
                toast("اینترنت متصل نیست!")
            }
        }
        setupViewModel()
        setupMenu()
        // Consumes every touch so the gauge cannot be dragged by the user.
        binding.circularProgress.setOnTouchListener { _, _ -> true }
        updateView()

        // Listens for CONNECTIVITY_ACTION broadcasts; the matching unregister happens in
        // onDestroy.
        networkChangeReceiver = NetworkChangeReceiver()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        this.registerReceiver(networkChangeReceiver, filter)
    }

    /**
     * Repaints the gauge, days left, user name and server from the fields. It calls no server, so
     * callers refresh the fields first, as reciveMyData does through readSharedPrefrencesData.
     */
    fun updateView() {
        // Percentage of traffic left. With remainingData 300 and fullData 1200 it gives 0.25 * 100
        // = 25, so the gauge shows 25 and the label "25%".
        binding.circularProgress.progress =
            (((remainingData / 1024.0) / (fullData / 1024.0)) * 100).toInt()
        binding.txtReminingDataPercent.text =
            "${((((remainingData / 1024.0) / (fullData / 1024.0)) * 100).toInt())}%"
        binding.txtReminingDataInfo.text =
            "${remainingData.toTrafficString()}/${fullData.toTrafficString()}"

        // Test accounts and a fullData of 0 override the ratio, since dividing by zero would leave
        // the gauge at a meaningless value.
        if (isTestAccount == 1 || fullData == 0L) {
            binding.txtReminingDataPercent.text = "100%"
            binding.circularProgress.progress = 100
            binding.txtReminingDataInfo.text = ""
        }

        // Regular limited accounts turn the gauge to the danger color when remainingData is below
        // 1048576000, and to the accent color otherwise.
        if (isTestAccount == 0 && fullData != 0L) {
            if (remainingData < 1048576000) {
                binding.circularProgress.progressTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.colorDanger))
                binding.circularProgress.thumbTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.colorDanger))
            } else {
                binding.circularProgress.progressTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.colorAccent))
                binding.circularProgress.thumbTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.colorAccent))
            }
        } else if (fullData == 0L) {
            binding.txtReminingDataPercent.text = "∞"
            binding.circularProgress.progressTintList =
                ColorStateList.valueOf(resources.getColor(R.color.colorAccent))
            binding.circularProgress.thumbTintList =
                ColorStateList.valueOf(resources.getColor(R.color.colorAccent))
        }

        // Below 1 shows "-". Integer division drops the remainder: 50 gives "2" days and 10 gives
        // "10" hours.
        if (closingTime < 1) {
            binding.txtDaysleft.text = "-"
        } else {
            var daysLefText = "-"
            if (closingTime > 24) {
                daysLefText = "${closingTime / 24} روز"
            } else if (closingTime < 24 && closingTime > 0) {
                daysLefText = "${closingTime} ساعت"
            }

            // Test accounts skip the days text here because the block at the end writes minutes
            // instead.
            if (isTestAccount == 1) {
                if (closingTime < 1) {
                    Utils.stopVService(this)
                    val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
                    with(sharedPref.edit()) {
                        putLong("remainingData", 0L)
                        putString("user_id", "")
                        putString("user_name", "")
                        putString("user_pass", "")
                        putInt("closing_time", 0)
                        apply()
                    }


                    val intent = Intent(this, StarterActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            } else {
                binding.txtDaysleft.text = daysLefText
            }
        }

        // Plain labels are written every time, then overwritten below for test accounts.
        binding.txtuserName.text = userName

        binding.txtServer.text = serverTitle
        binding.txtServiceTime.text = "$serviceTime روزه"

        // Test accounts show a fixed label and closingTime / 60 minutes, so 1800 is shown as "30".
        if (isTestAccount == 1) {
            binding.txtuserName.text = "تست یک ساعته"
            binding.txtDaysleft.text = "${(closingTime / 60)} دقیقه "
            binding.txtServiceTime.text = "60 دقیقه"
        }
    }

    /**
     * Copies every account key from default shared preferences into the fields. Wrapping getString
     * in a string template makes each result a non-null String.
     */
    private fun readSharedPrefrencesData() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        MAIN_URL = "${sharedPref.getString("MAIN_URL", "https://vpn-panel.example/")}"
        Log.i("MAIN_URL", MAIN_URL)
        isTestAccount = sharedPref.getInt("isTestAccount", 0)
        fullData = sharedPref.getLong("fullData", 0L)
        lastVolumeUsed = sharedPref.getLong("volume", 0L)
        remainingData = sharedPref.getLong("remainingData", 0L)
        uId = "${sharedPref.getString("user_id", "")}"
        userName = "${sharedPref.getString("user_name", "")}"
        userPass = "${sharedPref.getString("user_pass", "")}"
        closingTime = sharedPref.getInt("closing_time", 0)
        serverTitle = "${sharedPref.getString("server_title", "")}"
        serviceTime = "${sharedPref.getString("service_time", "")}"
        userLimit = sharedPref.getInt("user_limit", 3)
        userCount = sharedPref.getInt("user_count", 1)
    }

    /**
     * Unregisters the receiver registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(networkChangeReceiver)
    }

    /**
     * Wires the view model to the screen. isRunning drives the connected or stopped look, the data
     * listener updates speeds and remainingData, and the time listener runs the clock and the test
     * countdown.
     */
    private fun setupViewModel() {
        mainViewModel.updateTestResultAction.observe(this) { }
        // Every change repaints through successFullyStart (after its 300 ms delay) or
        // successFullyStop, including the first value after the observer is attached.
        mainViewModel.isRunning.observe(this) { isRunning ->
            Log.i("showCircle", "isRunning" + isRunning)
            if (isRunning) {
                successFullyStart()
            } else {
                successFullyStop()
            }
        }

        // Updates the speed labels and remainingData only; the gauge changes on the next
        // updateView call.
        mainViewModel.setOnUpdateVpnDataListener { uploadSpeed, downloadSpeed, remainingDatas ->

            binding.txtuploadspeed.text = uploadSpeed.toSpeedString()
            binding.txtDownloadSpeed.text = downloadSpeed.toSpeedString()
            remainingData = remainingDatas

        }

        // Runs once per active-time callback. For test accounts each call takes 1 off closingTime;
        // at 0 the stored account is cleared and StarterActivity replaces this screen.
        mainViewModel.setOnUpdateServiceActiveTimeListener { time ->
            if (isTestAccount == 1) {
                closingTime -= 1
                if (closingTime < 1) {
                    val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
                    with(sharedPref.edit()) {
                        putLong("remainingData", 0L)
                        putString("user_id", "")
                        putString("user_name", "")
                        putString("user_pass", "")
                        putInt("closing_time", 0)
                        apply()
                    }
                    val intent = Intent(this, StarterActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    binding.txtDaysleft.text = "${closingTime / 60} دقیقه "
                }
            }
            // The clock text is shown only while the service reports running; otherwise it is
            // reset to zeros.
            if (mainViewModel.isRunning.value == true) {
                binding.connectionTime.text = "$time"
            } else {
                binding.connectionTime.text = "00:00:00"
            }

        }
        // Called last, after every listener above is in place.
        mainViewModel.startListenBroadcast()
    }


    /**
     * Starts the service only when a server id is stored under "SELECTED_SERVER"; with none stored
     * nothing happens and the UI keeps its current look.
     */
    fun startV2Ray() {
        val serverId = mainStorage?.decodeString("SELECTED_SERVER")

        if (!serverId.isNullOrEmpty()) {
            showCircle()
            V2RayServiceManager.startV2Ray(this)
        }
    }

    /**
     * Stops a running service, waits 500 ms on a timer, then starts again on the main thread.
     */
    fun restartV2Ray() {
        if (mainViewModel.isRunning.value == true) {
            Utils.stopVService(this)
        }
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startV2Ray()
            }
    }

    /**
     * Returns true whenever no exception was thrown, even if zero configs were imported; every
     * exception is printed and turned into false.
     */
    fun importServer(server: String): Boolean {
        try {
            importBatchConfig(server)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Tries three imports in turn, each only if the one before imported nothing. The raw text goes
     * first, then the Utils.decode result, and last it is stored as one custom config. A blank
     * subid uses the view model's subscription id and turns on append.
     */
    fun importBatchConfig(server: String?, subid: String = "") {
        val subid2 = if (subid.isNullOrEmpty()) {
            mainViewModel.subscriptionId
        } else {
            subid
        }
        val append = subid.isNullOrEmpty()
        val ret = AngConfigManager.importBatchConfig(server, subid2, append)

        val count =
            if (ret > 0) {
                ret
            } else {
                AngConfigManager.importBatchConfig(Utils.decode(server!!), subid2, append)
            }

        val count2 =
            if (count > 0) {
                count
            } else {
                AngConfigManager.appendCustomConfigServer(server, subid2)
            }

        // The server list is reloaded only when one of the three attempts imported at least one
        // config.
        if (count2 > 0) {
            mainViewModel.reloadServerList()
        }
    }

    /**
     * Back moves the task to the background instead of finishing, so this activity and its
     * listeners stay alive while the tunnel runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Connecting look: half-speed, partly transparent animations and a warning-colored button. It
     * is called before verification and before the service starts.
     */
    fun showCircle() {
        binding.connectingAnimation.alpha = 0.75f
        binding.connectingAnimation.speed = 0.5f
        binding.connectingAnimation.playAnimation()
        binding.networkAnimation.alpha = 0.75f
        binding.networkAnimation.speed = 0.5f
        binding.networkAnimation.playAnimation()
        binding.btnConnect.setBackgroundColor(binding.btnConnect.resources.getColor(R.color.colorWarning))
        binding.btnConnect.text = "درحال اتصال..."
    }

    /**
     * Connected look, applied on the main thread after delay milliseconds (300 by default) through
     * an Rx timer. The try only covers setting up the timer.
     */
    fun successFullyStart(delay: Int = 300) {
        try {
            Observable.timer(delay.toLong(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.connectionTime.alpha = 1f
                    binding.connectingAnimation.alpha = 1f
                    binding.connectingAnimation.speed = 1f
                    binding.connectingAnimation.playAnimation()
                    binding.networkAnimation.alpha = 1f
                    binding.networkAnimation.speed = 1f
                    binding.networkAnimation.playAnimation()
                    binding.btnConnect.setBackgroundColor(binding.btnConnect.resources.getColor(R.color.colorAccent))
                    binding.btnConnect.text = "متصل شد"
                }
        } catch (e: Exception) {
            Log.d("com.ralterex.ang", "$e")
        }
    }

    /**
     * Stopped look: dimmed clock reset to zeros, paused animations with color filters, and a
     * danger-colored button.
     */
    fun successFullyStop() {
        binding.connectionTime.alpha = 0.5f
        binding.connectionTime.text = "00:00:00"
        binding.networkAnimation.alpha = 0.5f
        binding.networkAnimation.setColorFilter(ContextCompat.getColor(this, R.color.colorDanger))
        binding.networkAnimation.pauseAnimation()
        binding.connectingAnimation.alpha = 0.5f
        binding.connectingAnimation.setColorFilter(Color.parseColor("#7A7A7A"))
        binding.connectingAnimation.pauseAnimation()
        binding.btnConnect.setBackgroundColor(binding.btnConnect.resources.getColor(R.color.colorDanger))
        binding.btnConnect.text = "اتصال"
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Builds the menu dialog once in onCreate; the user-count text and website address are
     * captured then and are not refreshed later.
     */
    private fun setupMenu() {
        val dialog = Dialog(this@MainActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            -3.0f
        )

        val view = LayoutInflater.from(this@MainActivity)
            .inflate(R.layout.activity_none, null)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(view, params)

        val linearLayout = dialog.findViewById<LinearLayout>(R.id.dialog_root)
        if (Utils.getDarkModeStatus(this@MainActivity)) {
            linearLayout.background =
                linearLayout.resources.getDrawable(R.drawable.corner_view_radus_custom_dialg_dark)
        } else {
            linearLayout.background =
                linearLayout.resources.getDrawable(R.drawable.corner_view_radus_custom_dialg)
        }

        val btnClose = dialog.findViewById<ImageView>(R.id.imgClose)
        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        val txtUserCount = dialog.findViewById<TextView>(R.id.users_in_use)
        txtUserCount.text = "کاربران درحال استفاده:   $userCount از  $userLimit"


        val btnOpenSupportChannel = dialog.findViewById<CardView>(R.id.btnOpenSupportChanel)
        btnOpenSupportChannel.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_support_channel")))
        }

        // Read once here; an empty string is used when no verification has saved a website address
        // yet.
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
        val websiteAddress = sharedPref.getString("websiteAddress", "")
        val btnOpenWebSite = dialog.findViewById<CardView>(R.id.crdOpenWebSite)

        btnOpenWebSite.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(websiteAddress)))
        }

        // Stops the local service before asking the server to log out, so the tunnel is down even
        // if the logout request fails.
        val btnLogout = dialog.findViewById<CardView>(R.id.crdLogout)
        btnLogout.setOnClickListener {
            Utils.stopVService(this@MainActivity)
            logout()
        }


        // The prebuilt dialog is only shown here, never rebuilt.
        binding.btnShowMenu.setOnClickListener {
            dialog.show()
        }
    }

    /**
     * Posts the device id and model to the logout endpoint. On success it clears the stored
     * account and opens StarterActivity; a failure or non-success reply shows a connection
     * message.
     */
    fun logout() {
        val body = FormBody.Builder()
            .add("deviceId", androidDeviceId)
            .add("deviceModel", myDeviceModel)
            .build()
        val request =
            Request.Builder().post(body).url("${MAIN_URL}unco/logout.php").build()
        // OkHttp calls these methods off the main thread, so every dialog is posted through
        // runOnUiThread.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {

                runOnUiThread {
                    showStatusMessage("لطفا اتصال خود را به اینترنت بررسی کنید!")
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read and discarded so the response is fully consumed; only the HTTP
                // status decides the outcome.
                response.body?.string()
                if (response.isSuccessful) {
                    // Clears the same five keys as the test-expiry paths; isTestAccount is left as
                    // stored.
                    val sharedPref = PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
                    with(sharedPref.edit()) {
                        putLong("remainingData", 0L)
                        putString("user_id", "")
                        putString("user_name", "")
                        putString("user_pass", "")
                        putInt("closing_time", 0)
                        apply()
                    }
                    startActivity(
                        Intent(
                            this@MainActivity, StarterActivity::class.java
                        )
                    )
                    finish()
                } else {
                    runOnUiThread {
                        showStatusMessage("لطفا اتصال خود را به اینترنت بررسی کنید!")
                    }
                }
            }
        })
    }

    /**
     * Asks the user which network is in use when reciveMyData cannot match the network info. Each
     * card imports the matching config and starts the service.
     */
    fun showSelectInternetOperator() {
        val dialog = Dialog(this@MainActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            -3.0f
        )

        val view = LayoutInflater.from(this@MainActivity)
            .inflate(R.layout.dialog_select_internet_operator, null)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(view, params)
        dialog.show()

        val linearLayout = dialog.findViewById<LinearLayout>(R.id.dialog_root)
        if (Utils.getDarkModeStatus(this@MainActivity)) {
            linearLayout.background =
                linearLayout.resources.getDrawable(R.drawable.corner_view_radus_custom_dialg_dark)
        } else {
            linearLayout.background =
                linearLayout.resources.getDrawable(R.drawable.corner_view_radus_custom_dialg)
        }


        val btnClose = dialog.findViewById<ImageView>(R.id.imgClose)
        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        // Fires on every dismissal, including after a card tap. The stopped look is shown until
        // isRunning turns true and its observer repaints.
        dialog.setOnDismissListener {
            successFullyStop()
        }



        // Each card imports its config before startV2Ray, so the service starts with that config;
        // an empty string imports nothing.
        val btnHomeInternet = dialog.findViewById<CardView>(R.id.crdHomeInternet)
        btnHomeInternet.setOnClickListener {
            importServer(serverwifi)
            Log.i("connectivity2", "WIFI")
            startV2Ray()
            dialog.dismiss()
        }

        val btnirancellInternet = dialog.findViewById<CardView>(R.id.crdIrancellInternet)
        btnirancellInternet.setOnClickListener {
            importServer(serverIrancel)
            Log.i("connectivity2", "irancell")
            startV2Ray()
            dialog.dismiss()
        }

        val btnhamrahavaInternet = dialog.findViewById<CardView>(R.id.crdHamrahavalInternet)
        btnhamrahavaInternet.setOnClickListener {
            importServer(serverHamrahaval)
            Log.i("connectivity2", "hamrah")
            startV2Ray()
            dialog.dismiss()
        }

        val btnRighTelInternet = dialog.findViewById<CardView>(R.id.crdRightellInternet)
        btnRighTelInternet.setOnClickListener {
            importServer(serverRighTel)
            Log.i("connectivity2", "rightell")
            startV2Ray()
            dialog.dismiss()
        }

    }

    /**
     * Shows the connecting look, then waits 2000 ms on the main looper before verifying the
     * account.
     */
    fun connect() {
        showCircle()
        Handler(Looper.getMainLooper()).postDelayed({ reciveMyData() }, 2000)
    }

    /**
     * NO_HISTORY keeps the login screen off the back stack; finish removes this screen as well.
     */
    private fun startLoginActivity() {
        startActivity(Intent(this@MainActivity, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY))
        finish()
    }

    /**
     * Verifies the stored account with the panel and, if it is accepted, saves the returned fields
     * and starts the matching config. The reply is decrypted and parsed as a string array: index 0
     * is the status, 1 to 7 are account data, 8 to 11 are server configs, 12 and 13 are for
     * updates, 14 and 15 carry a status message, and 16 is the user limit.
     */
    private fun reciveMyData() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
        val lastVolume: Long = sharedPref.getLong("volume", 0L)
        remainingData = sharedPref.getLong("remainingData", 0L)
        // These locals shadow the fields of the same names; the callback below captures the local
        // closingTime.
        val uId = "${sharedPref.getString("user_id", "")}"
        val userName = "${sharedPref.getString("user_name", "")}"
        val userPass = "${sharedPref.getString("user_pass", "")}"
        var closingTime = sharedPref.getInt("closing_time", 0)
        // Returns before any request when no user id is stored.
        if (uId == "") return

        // Sends the stored volume with the credentials; a successful reply resets "volume" to 0.
        val body = FormBody.Builder()
            .add("volume", lastVolume.toString())
            .add("UId", uId)
            .add("UName", userName)
            .add("UPass", userPass)
            .add("isTestAccount", "$isTestAccount")
            .add("deviceId", androidDeviceId)
            .add("deviceModel", myDeviceModel)
            .build()
        val request =
            Request.Builder().post(body).url("${MAIN_URL}unco/verify-user-v3.php").build()
        // Asynchronous request; all UI changes in the callback go through runOnUiThread.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            // A network failure also checks for an app update before showing the stopped look.
            override fun onFailure(call: Call, e: IOException) {
                checkUpdateApp()
                
                runOnUiThread {
                    successFullyStop()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // A null body becomes the text "null" through the template.
                val userData = "${response.body?.string()}"
                // Decryption runs before the HTTP status is checked, so error pages are decrypted
                // as well.
                val de = decryptData(userData, "DECRYPTION_KEY_PLACEHOLDER")
                // Unescapes the decrypted text: a doubled backslash becomes one and "\/" becomes
                // "/", so "a\/b" reads "a/b".
                val ss = de.replace("\\\\", "\\").replace("\\/", "/")
                if (response.isSuccessful) {
                    val gson = GsonBuilder().create()
                    // Gson yields a list of strings; an accepted account needs at least 17
                    // entries, since indices up to 16 are read.
                    val userDataList: ArrayList<String> =
                        gson.fromJson(ss, object : TypeToken<ArrayList<String>>() {}.type)
                    if (userDataList[0] == "true") {
                        // Above 9, the update dialog opens with the link at index 13 and no
                        // connection is attempted.
                        if (userDataList[12].toInt() > 9) {
                            runOnUiThread {
                                showUpdateDialog(userDataList[13])
                                successFullyStop()
                            }
                        } else {
                            // Stored in the field and the shadowing local, then written to
                            // preferences so readSharedPrefrencesData returns them.
                            remainingData = userDataList[1].toLong()
                            closingTime = userDataList[2].toInt()
                            val sharedPref =
                                PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
                            // "volume" is reset to 0 because the stored value has just been
                            // reported in this request.
                            with(sharedPref.edit()) {
                                putLong("remainingData", remainingData)
                                putInt("closing_time", closingTime)
                                putLong("volume", 0L)
                                putLong("fullData", userDataList[3].toLong())
                                putString("server_title", userDataList[4])
                                putString("service_time", userDataList[5])
                                putString("websiteAddress", userDataList[6])
                                putInt("updateVolume", userDataList[7].toInt())
                                putInt("user_limit", userDataList[16].toInt())
                                putString("androidDeviceId", androidDeviceId)
                                putString("myDeviceModel", myDeviceModel)

                                apply()
                            }
                            // Sets the browser fallback used by the update dialog to the same link
                            // as index 13.
                            updateApplicationUrl = userDataList[13]

                            // Index 10 is the config used by the home-internet card; 8, 9 and 11
                            // belong to the other three cards.
                            serverIrancel = userDataList[8]
                            serverwifi = userDataList[10]
                            serverHamrahaval = userDataList[9]
                            serverRighTel = userDataList[11]

                            // Reloads every field on the main thread, then decides whether to
                            // connect.
                            runOnUiThread {
                                readSharedPrefrencesData()
                                // Uses the local closingTime from the reply. A regular account
                                // with remaining 1 of fullData 5000, or with closingTime 0, stops
                                // and shows the end-of-service dialog; fullData 0 skips the
                                // traffic test.
                                if (((remainingData <= 1L && fullData != 0L) || closingTime <= 0) && isTestAccount != 1) {
                                    successFullyStop()
                                    showWarningUpdateServiceDialog()
                                } else {
                                    // A status of "2" at index 14 shows the message from index 15
                                    // and does not connect.
                                    if (userDataList[14] == "2") {
                                        showStatusMessage(userDataList[15])
                                        successFullyStop()
                                    } else {
                                        updateView()
                                        // Three known extraInfo values each select one operator
                                        // config and start at once; any other value, including
                                        // null, opens the selection dialog.
                                        val connectionInfo =
                                            Connectivity.getNetworkInfo(this@MainActivity)
                                        if (connectionInfo.extraInfo == "mtnirancell") {
                                            importServer(serverIrancel)
                                            startV2Ray()
                                        } else if (connectionInfo.extraInfo == "mcinet") {
                                            importServer(serverHamrahaval)
                                            startV2Ray()
                                        } else if (connectionInfo.extraInfo == "RighTel") {
                                            importServer(serverRighTel)
                                            startV2Ray()
                                        } else {
                                            showSelectInternetOperator()
                                        }
                                    }

                                }
                            }

                        }
                    } else {
                        if (userDataList[1] == "start_login_activity") {
                            // Uses the sharedPref loaded at the start of reciveMyData. This path
                            // also resets isTestAccount before sending the user to login.
                            with(sharedPref.edit()) {
                                putLong("remainingData", 0L)
                                putString("user_id", "")
                                putString("user_name", "")
                                putString("user_pass", "")
                                putInt("isTestAccount", 0)
                                putInt("closing_time", 0)
                                apply()
                            }
                            runOnUiThread{
                                startLoginActivity()
                            }
                        } else {
                            // Any other refusal shows the server's text from index 1.
                            runOnUiThread {
                                showStatusMessage(userDataList[1])
                                successFullyStop()
                            }
                        }
                    }
                } else {
                    // A non-success HTTP status is handled like a network failure, with an update
                    // check and the stopped look.
                    checkUpdateApp()
                    runOnUiThread {
                        successFullyStop()
                    }
                }
            }

        })

    }

    /**
     * Fetches a two-element JSON string array of version number and link. Above 9 it opens the
     * update dialog; on network failure it only shows the stopped look.
     */
    private fun checkUpdateApp() {
        val request = Request.Builder().url("https://version-check.example/appversion.json").build()
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    successFullyStop()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val userData = response.body?.string()
                if (response.isSuccessful) {
                    val gson = GsonBuilder().create()
                    val userDataList: ArrayList<String> =
                        gson.fromJson("$userData", object : TypeToken<ArrayList<String>>() {}.type)

                    // Throws NumberFormatException if the first element is not an integer, inside
                    // the OkHttp callback.
                    val versionCode = userDataList[0].toInt()
                    val updateLink = userDataList[1]
                    if (versionCode > 9) {
                        runOnUiThread {
                            showUpdateDialog(updateLink)
                        }

                    }
                }
            }

        })
    }

    /**
     * Builds a fresh dialog and stores it in the update fields. The download button installs a
     * previously saved APK if the file still exists, and otherwise downloads one after storage
     * permission is in place.
     */
    fun showUpdateDialog(updateLink: String) {
        updateApplicationDialog = Dialog(this@MainActivity)
        updateApplicationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            -3.0f
        )

        val view = LayoutInflater.from(this@MainActivity)
            .inflate(R.layout.dialog_update_application, null)
        updateApplicationDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        updateApplicationDialog.setContentView(view, params)
        // Back and outside taps do not close it.
        updateApplicationDialog.setCancelable(false)
        updateApplicationDialog.show()

        val linearLayout = updateApplicationDialog.findViewById<LinearLayout>(R.id.dialog_root)
        if (Utils.getDarkModeStatus(this@MainActivity)) {
            linearLayout.background =
                linearLayout.resources.getDrawable(R.drawable.corner_view_radus_custom_dialg_dark)
        } else {
            linearLayout.background =
                linearLayout.resources.getDrawable(R.drawable.corner_view_radus_custom_dialg)
        }


        btnDownloadApplication =
            updateApplicationDialog.findViewById<CardView>(R.id.crdDownloadApplication)
        btnDownloadApplicationFromBrowser =
            updateApplicationDialog.findViewById<CardView>(R.id.crdOpenWebSite)

        txtUpdateMessageDialog = updateApplicationDialog.findViewById<TextView>(R.id.txt_message)
        txtSetupApplication = updateApplicationDialog.findViewById<TextView>(R.id.txt_setupApplication)

        txtUpdateMessageDialog.text =
            "کاربر گرامی نسخه جدید اپلیکیشن هم اکنون در دسترس است، با دریافت نسخه جدید میتوانید از تغییرات و امکانات جدید استفاده کنید."

        btnDownloadApplication.visibility = View.VISIBLE
        // Name of a previously downloaded APK, if any
        val fileName = PreferenceManager.getDefaultSharedPreferences(this@MainActivity).getString("applicationStoragePath", null)
        // The install label is used whenever a file name is stored, even if that file has since
        // been deleted.
        if (fileName != null) {
            txtSetupApplication.text = "نصب نسخه جدید"
        }


        // fileName is captured when the dialog is built. A missing file falls through to the same
        // permission-then-download path as the no-name case.
        btnDownloadApplication.setOnClickListener {
            if (fileName != null) {
                val downloadDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val existingFile = File(downloadDir, fileName)
                if (existingFile.exists()) {
                    installApk(existingFile)
                } else {
                    apkUrl = updateLink
                    if (ContextCompat.checkSelfPermission(
                            this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Request the permission
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            REQUEST_WRITE_EXTERNAL_STORAGE
                        )
                    } else {
                        // Permission is already granted, proceed with downloading the APK
                        downloadApk(apkUrl, "uncovpn")
                    }
                }
            } else {
                apkUrl = updateLink
                if (ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Request the permission
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_WRITE_EXTERNAL_STORAGE
                    )
                } else {
                    // Permission is already granted, proceed with downloading the APK
                    downloadApk(apkUrl, "uncovpn")
                }
            }
        }

        // Opens updateApplicationUrl, which can differ from updateLink when the dialog came from
        // checkUpdateApp.
        btnDownloadApplicationFromBrowser.setOnClickListener {
            openBrowser(updateApplicationUrl)
        }

    }

    /**
     * Tries a fixed browser package first; if it is not installed, the ActivityNotFoundException
     * falls back to any app that handles the URL.
     */
    fun openBrowser(url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(url)
        browserIntent.setPackage("com.android.chrome")
        try {
            startActivity(browserIntent)
        } catch (ex: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

    }

    /**
     * Shown when traffic or time has run out. Its website card opens the stored websiteAddress,
     * which is read when the dialog is built.
     */
    fun showWarningUpdateServiceDialog() {
        val dialog = Dialog(this@MainActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            -3.0f
        )

        val view = LayoutInflater.from(this@MainActivity)
            .inflate(R.layout.dialog_end_service, null)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(view, params)
        dialog.show()

        val linearLayout = dialog.findViewById<LinearLayout>(R.id.dialog_root)
        if (Utils.getDarkModeStatus(this@MainActivity)) {
            linearLayout.background =
                linearLayout.resources.getDrawable(R.drawable.corner_view_radus_custom_dialg_dark)
        } else {
            linearLayout.background =
                linearLayout.resources.getDrawable(R.drawable.corner_view_radus_custom_dialg)
        }

        val btnClose = dialog.findViewById<ImageView>(R.id.imgClose)
        btnClose.setOnClickListener {
            dialog.dismiss()
        }


        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
        val websiteAddress = sharedPref.getString("websiteAddress", "")
        val btnOpenWebSite = dialog.findViewById<CardView>(R.id.crdOpenWebSite)

        btnOpenWebSite.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(websiteAddress)))
        }
    }

    /**
     * A non-null message hides the support card and shows the text. Null shows a fixed suspension
     * text and links the card to support.
     */
    fun showStatusMessage(message: String?) {
        val dialog = Dialog(this@MainActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            -3.0f
        )

        val view = LayoutInflater.from(this@MainActivity)
            .inflate(R.layout.dialog_status_message, null)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(view, params)
        dialog.show()

        val btnOpenSupportChannel = dialog.findViewById<CardView>(R.id.btnOpenSupportChanel)
        val txtMessage = dialog.findViewById<TextView>(R.id.txt_message)

        if (message != null ) {
            btnOpenSupportChannel.visibility = View.GONE
            btnOpenSupportChannel.isClickable = false
            txtMessage.setText(message)
        } else {
            btnOpenSupportChannel.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_support_admin")))
            }
            txtMessage.setText("اشتراک شما به دلیل نامعلوم معلق شده است، برای پیگیری اشتراک لطفا به پشتیبانی تلگرام پیام دهید.")
        }

        val linearLayout = dialog.findViewById<LinearLayout>(R.id.dialog_root)
        if (Utils.getDarkModeStatus(this@MainActivity)) {
            linearLayout.background =
                linearLayout.resources.getDrawable(R.drawable.corner_view_radus_custom_dialg_dark)
        } else {
            linearLayout.background =
                linearLayout.resources.getDrawable(R.drawable.corner_view_radus_custom_dialg)
        }

        val btnClose = dialog.findViewById<ImageView>(R.id.imgClose)
        btnClose.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Hides the dialog buttons, shows the dialog's progress gauge and streams the APK into the
     * public Downloads folder on an IO coroutine. On success it saves the file name and starts the
     * install on the main thread.
     */
    private fun downloadApk(url: String, fileName: String) {

        val circularProgress = updateApplicationDialog.findViewById<SeekBar>(R.id.circular_progress)
        btnDownloadApplication.visibility = View.GONE
        btnDownloadApplicationFromBrowser.visibility = View.GONE
        circularProgress.visibility = View.VISIBLE
        circularProgress.progress = 0
        circularProgress.setOnTouchListener { _, _ -> true }
        circularProgress.progressTintList =
            ColorStateList.valueOf(resources.getColor(R.color.colorAccent))

        val downloadDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        // Check if the APK file already exists
        var newFileName: String
        // An existing file is never overwritten: a new name "<fileName>-<yyyy-MM-dd_HH:mm:ss>.apk"
        // is built instead.
        if (File(downloadDir, "$fileName.apk").exists()) {
            // Append the current date and time to the file name
            val currentDateTime = getCurrentDateTime()
            newFileName = "$fileName-$currentDateTime.apk"
        } else {
            newFileName = "$fileName.apk"
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A blocking execute is acceptable here because the coroutine runs on
                // Dispatchers.IO.
                val response = client.newCall(Request.Builder().url(url).build()).execute()
                val responseBody = response.body
                if (response.isSuccessful && responseBody != null) {
                    val apkFile = File(downloadDir, newFileName)
                    // contentLength is -1 when the server sends no length; progress updates are
                    // then skipped and the gauge stays at 0.
                    val totalBytes = responseBody.contentLength()
                    var downloadedBytes = 0L
                    responseBody.byteStream().use { input ->
                        FileOutputStream(apkFile).use { output ->
                            val buffer = ByteArray(8192)
                            var read = input.read(buffer)
                            while (read != -1) {
                                output.write(buffer, 0, read)
                                downloadedBytes += read
                                if (totalBytes > 0) {
                                    // Long arithmetic before toInt: 4194304 of 16777216 bytes
                                    // gives 25.
                                    val progress = (downloadedBytes * 100 / totalBytes).toInt()
                                    // Switches to the main thread for each 8192-byte chunk because
                                    // views may only be changed there.
                                    withContext(Dispatchers.Main) {
                                        circularProgress.progress = progress
                                    }
                                }
                                read = input.read(buffer)
                            }
                        }
                    }
                    // Remember the file so the next update dialog can install it directly
                    PreferenceManager.getDefaultSharedPreferences(this@MainActivity).edit()
                        .putString("applicationStoragePath", newFileName).apply()
                    // The name is saved before installing, so a later update dialog finds the file
                    // even if the install is abandoned.
                    withContext(Dispatchers.Main) {
                        installApk(apkFile)
                    }
                }
            } catch (e: Exception) {
                // Failures are only logged; the dialog stays on the progress gauge with its
                // buttons hidden.
                Log.e("downloadApk", e.toString())
            }
        }

    }

    /**
     * Formats the current local time as yyyy-MM-dd_HH:mm:ss, used for unique APK names.
     */
    fun getCurrentDateTime(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault())
        val currentDate = Date()
        return dateFormat.format(currentDate)
    }

    // Handle the permission result
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Handles the storage request made from the update dialog; a grant resumes the download
        // with the saved apkUrl.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // grantResults may be empty when the request was interrupted, so that case counts as a
            // denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, start the download process
                downloadApk(apkUrl, "uncovpn")
            } else {
                // Permission denied
                Log.e("Permission", "Write External Storage permission denied")
            }
        }
    }

    // Function to install APK
    private fun installApk(file: File) {
        // Refuses to install any file that fails the package and signature check; the failure is
        // only logged.
        if (!isSignedLikeThisApp(file)) {
            Log.e("installApk", "Package or signature of ${file.name} does not match this application")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)

        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this app, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(this, "com.ralterex.ang.provider", file)
        } else {
            uri = Uri.fromFile(file)
        }


        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // NEW_TASK starts the installer in its own task, and the read grant lets it open the
        // content URI.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        startActivity(intent)
    }

    // Accept only an archive of this package signed with the same certificates as the installed app
    @Suppress("DEPRECATION")
    private fun isSignedLikeThisApp(file: File): Boolean {
        // Any exception during parsing or lookup counts as a mismatch and returns false.
        return try {
            // getPackageArchiveInfo returns null for a file that cannot be parsed as a package.
            val archive = packageManager.getPackageArchiveInfo(
                file.absolutePath,
                PackageManager.GET_SIGNATURES
            ) ?: return false
            // A different package name is rejected before signatures are compared.
            if (archive.packageName != packageName) return false
            val archiveSignatures = archive.signatures ?: return false
            val ownSignatures =
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
                    ?: return false
            // An archive with no signatures is rejected. Comparing sets ignores order but requires
            // the same certificates on both sides.
            archiveSignatures.isNotEmpty() && archiveSignatures.toSet() == ownSignatures.toSet()
        } catch (e: Exception) {
            Log.e("installApk", e.toString())
            false
        }
    }
}
