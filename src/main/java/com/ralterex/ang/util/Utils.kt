package com.ralterex.ang.util

import android.content.Context
import android.content.res.Configuration
import android.util.Base64
import com.ralterex.ang.service.V2RayServiceManager
import com.tencent.mmkv.MMKV
import java.util.Locale

object Utils {

    fun getDarkModeStatus(context: Context): Boolean {
        // Only the night bits of uiMode are compared.
        val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mode == Configuration.UI_MODE_NIGHT_YES
    }

    /** The language chosen under "pref_language" in the settings, or the device's own. */
    fun getLocale(context: Context): Locale {
        val lang = MMKV.mmkvWithID(MmkvManager.ID_SETTING, MMKV.MULTI_PROCESS_MODE)
            .decodeString("pref_language")
        // A missing, empty or "auto" choice follows the device's default locale.
        return if (lang.isNullOrEmpty() || lang == "auto") Locale.getDefault() else Locale(lang)
    }

    fun stopVService(context: Context) {
        V2RayServiceManager.stopVService(context)
    }

    /** Base64 text (standard or URL-safe, padding optional) as a string; "" when it is not Base64. */
    fun decode(text: String?): String {
        if (text.isNullOrBlank()) return ""
        // Tries the standard alphabet first, then URL-safe; the first that decodes without error
        // wins.
        for (flags in intArrayOf(Base64.DEFAULT, Base64.URL_SAFE)) {
            try {
                return String(Base64.decode(text.trim(), flags), Charsets.UTF_8)
            } catch (e: IllegalArgumentException) {
            }
        }
        return ""
    }
}
