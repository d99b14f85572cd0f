/*
 * Checks what MainActivity shows from an account already stored in the preferences, with no panel
 * involved. showAccount writes the figures StarterActivity saves after a verify and launches
 * MainActivity directly. The tests read the labels, the circular progress, the menu dialog's
 * links, the night theme and the locale chosen in the MMKV settings.
 */
package com.ralterex.ang

import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralterex.ang.ui.MainActivity
import com.ralterex.ang.util.MmkvManager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    private fun showAccount(remaining: Long, full: Long, hours: Int, test: Int = 0): MainActivity {
        savedAccount(test = test)
        // closing_time is hours left for a normal account and seconds for a test account, as the
        // panel's timeLeft counts them. So 72 shows as 3 days, 5 as 5 hours and 1800 as 30
        // minutes.
        prefs.edit().putLong("remainingData", remaining).putLong("fullData", full).putInt("closing_time", hours)
            .putString("server_title", "Frankfurt").putString("service_time", "30")
            .putInt("user_limit", 3).putInt("user_count", 2).apply()
        return host.launch(MainActivity::class.java).activity as MainActivity
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun accountFiguresAreShown() {
        // 5 GB left of 20 GB gives 25%, shown both as text and as the progress value.
        val main = showAccount(5 * GB, 20 * GB, 72)
        assertEquals("25%", main.text(R.id.txtReminingDataPercent))
        assertEquals("5.00 GB/20.00 GB", main.text(R.id.txtReminingDataInfo))
        assertEquals("3 روز", main.text(R.id.txtDaysleft))
        assertEquals("ali", main.text(R.id.txtuserName))
        assertEquals("Frankfurt", main.text(R.id.txtServer))
        assertEquals("30 روزه", main.text(R.id.txtServiceTime))
        assertEquals(25, main.findViewById<SeekBar>(R.id.circular_progress).progress)
    }

    @Test
    fun lowDataTurnsTheCircleToDanger() {
        // 500 MB of 10 GB is about 4.9%, which tints the progress with colorDanger. The five hours
        // left are under a day and show in hours.
        val main = showAccount(500L * 1048576, 10 * GB, 5)
        assertEquals("5 ساعت", main.text(R.id.txtDaysleft))
        assertEquals(
            ContextCompat.getColor(main, R.color.colorDanger),
            main.findViewById<SeekBar>(R.id.circular_progress).progressTintList!!.defaultColor
        )
    }

    @Test
    fun unlimitedAndTestAccountsShowTheirVariants() {
        // A full volume of 0 marks an unlimited account: the percent shows ∞ and the detail line
        // is empty.
        val unlimited = showAccount(0, 0, 48)
        assertEquals("∞", unlimited.text(R.id.txtReminingDataPercent))
        assertEquals("", unlimited.text(R.id.txtReminingDataInfo))

        // A test account shows a fixed label in place of the user name, its time in minutes, and 1
        // GB of 1 GB as 100%.
        val test = showAccount(GB, GB, 1800, test = 1)
        assertEquals("تست یک ساعته", test.text(R.id.txtuserName))
        assertEquals("30 دقیقه ", test.text(R.id.txtDaysleft))
        assertEquals("100%", test.text(R.id.txtReminingDataPercent))
    }

    @Test
    fun menuShowsDevicesAndOpensLinks() {
        prefs.edit().putString("websiteAddress", "http://vendor-site.example/").apply()
        val main = showAccount(5 * GB, 10 * GB, 72)
        main.findViewById<View>(R.id.btnShowMenu).performClick()
        val menu = host.dialog!!
        // The devices line is built from user_count 2 and user_limit 3, as written by showAccount.
        assertEquals("کاربران درحال استفاده:   2 از  3", menu.findViewById<TextView>(R.id.users_in_use).text)
        menu.findViewById<View>(R.id.btnOpenSupportChanel).performClick()
        // The intents are read before any Host.step, which would take them off the queue.
        assertEquals("https://t.me/example_support_channel", shadowOf(host.app).nextStartedActivity.dataString)
        menu.findViewById<View>(R.id.crdOpenWebSite).performClick()
        val web = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("http://vendor-site.example/", web.dataString)
    }

    @Test
    @Config(qualifiers = "night")
    fun nightModeGivesTheDarkTheme() {
        val value = TypedValue()
        // The night qualifier selects the dark resources, so colorMainBg resolves to
        // colorBgByDark.
        showAccount(GB, GB, 5).theme.resolveAttribute(R.attr.colorMainBg, value, true)
        assertEquals(ContextCompat.getColor(host.app, R.color.colorBgByDark), value.data)
    }

    @Test
    fun chosenLanguageWrapsTheContext() {
        // The language is read from the MMKV settings store, so it is written there before the
        // activity is created.
        MMKV.mmkvWithID(MmkvManager.ID_SETTING, MMKV.MULTI_PROCESS_MODE).encode("pref_language", "en")
        assertEquals("en", showAccount(GB, GB, 5).resources.configuration.locales[0].language)
    }
}
