/*
 * Builds a context whose resources use a given locale by copying the current configuration,
 * setting the locale on it and creating a configuration context from the copy.
 */
package com.ralterex.ang.util

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

class MyContextWrapper(base: Context) : ContextWrapper(base) {
    companion object {
        fun wrap(context: Context, newLocale: Locale): ContextWrapper {
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(newLocale)
            return MyContextWrapper(context.createConfigurationContext(configuration))
        }
    }
}
