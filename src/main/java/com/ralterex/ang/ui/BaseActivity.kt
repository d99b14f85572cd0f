/*
 * Base for the app's screens: it applies the dark or light theme according to
 * Utils.getDarkModeStatus, wraps the base context with the locale from Utils.getLocale, and
 * handles the toolbar home button as a back press.
 */
package com.ralterex.ang.ui

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.ralterex.ang.R
import com.ralterex.ang.util.MyContextWrapper
import com.ralterex.ang.util.Utils

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs after super.onCreate but before a subclass calls setContentView, so the chosen
        // theme is in place when the subclass inflates its views.
        checkDarkMode()
    }

    private fun checkDarkMode() {
        val isUseDarkMode = Utils.getDarkModeStatus(this)
        if (isUseDarkMode) {
            setTheme(R.style.AppThemeDark_NoActionBar)
        } else {
            setTheme(R.style.AppThemeLight_NoActionBar)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { MyContextWrapper.wrap(it, Utils.getLocale(it)) })
    }
}
