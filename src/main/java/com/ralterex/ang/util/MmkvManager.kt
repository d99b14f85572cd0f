/*
 * Keeps servers as JSON keyed by id in one multi-process MMKV store, and the selected id in a
 * separate main store. Both removal methods also clear the selection when it points at a record
 * they delete.
 */
package com.ralterex.ang.util

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object MmkvManager {
    const val ID_MAIN = "MAIN"
    const val ID_SERVER_CONFIG = "SERVER_CONFIG"
    const val ID_SETTING = "SETTING"
    const val KEY_SELECTED_SERVER = "SELECTED_SERVER"

    /**
     * Each access reopens the store by its id in multi-process mode, so other processes share the
     * data.
     */
    private val mainStorage get() = MMKV.mmkvWithID(ID_MAIN, MMKV.MULTI_PROCESS_MODE)
    private val serverStorage get() = MMKV.mmkvWithID(ID_SERVER_CONFIG, MMKV.MULTI_PROCESS_MODE)

    fun getSelectServer(): String? = mainStorage.decodeString(KEY_SELECTED_SERVER)

    fun setSelectServer(guid: String) {
        mainStorage.encode(KEY_SELECTED_SERVER, guid)
    }

    fun encodeServerConfig(guid: String, config: ServerConfig) {
        serverStorage.encode(guid, Gson().toJson(config))
    }

    fun decodeServerConfig(guid: String): ServerConfig? =
        serverStorage.decodeString(guid)?.let { Gson().fromJson(it, ServerConfig::class.java) }

    fun decodeServerList(): List<String> = serverStorage.allKeys().toList()

    fun removeServerViaSubid(subid: String) {
        decodeServerList().filter { decodeServerConfig(it)?.subscriptionId == subid }.forEach {
            serverStorage.removeValueForKey(it)
            if (getSelectServer() == it) mainStorage.removeValueForKey(KEY_SELECTED_SERVER)
        }
    }

    fun removeAllServer() {
        serverStorage.clearAll()
        mainStorage.removeValueForKey(KEY_SELECTED_SERVER)
    }
}
