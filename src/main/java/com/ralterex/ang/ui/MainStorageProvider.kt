/*
 * Returns the MMKV store with ID "MAIN", opened in multi-process mode, on every invoke.
 */
package com.ralterex.ang.ui

import com.tencent.mmkv.MMKV

internal object MainStorageProvider: () -> MMKV {
    override fun invoke(): MMKV {
        return MMKV.mmkvWithID(
            "MAIN",
            MMKV.MULTI_PROCESS_MODE
        )
    }
}
