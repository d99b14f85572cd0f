/*
 * Initializes MMKV key-value storage once when the app process starts.
 */
package com.ralterex.ang

import android.app.Application
import com.tencent.mmkv.MMKV

class AngApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
    }
}
