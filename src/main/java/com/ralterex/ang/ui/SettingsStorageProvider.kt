/*
 * Returns the MMKV store with ID "SETTING", opened in multi-process mode, on every invoke.
 */
package com.ralterex.ang.ui

import com.tencent.mmkv.MMKV

internal object SettingsStorageProvider: () -> MMKV {
    override fun invoke(): MMKV {
        return MMKV.mmkvWithID(
            "SETTING",
            MMKV.MULTI_PROCESS_MODE
        )
    }
}
