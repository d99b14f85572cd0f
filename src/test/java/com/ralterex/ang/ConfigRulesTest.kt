/*
 * Checks that each share-link scheme's fields reach the generated core configuration, that Base64
 * lists and whole JSON configurations import, that malformed text stores nothing, and that
 * decryptData returns plain text unchanged. Imports go through MainActivity.importServer, and the
 * configuration comes from AngConfigManager.
 */
package com.ralterex.ang

import android.util.Base64
import com.ralterex.ang.extension.decryptData
import com.ralterex.ang.ui.MainActivity
import com.ralterex.ang.util.AngConfigManager
import com.ralterex.ang.util.MmkvManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigRulesTest : AppTest() {
    /**
     * Lazy, so the activity launches inside each test after newProcess.
     */
    private val main by lazy { host.launch(MainActivity::class.java).activity as MainActivity }

    /** Imports [text] as the operator cards do; the selected server's core configuration. */
    private fun imported(text: String): String? {
        // Removing every server also clears the selection, so the returned configuration reflects
        // this import.
        MmkvManager.removeAllServer()
        main.importServer(text)
        return MmkvManager.getSelectServer()?.let { AngConfigManager.getV2rayConfig(it) }
    }

    private fun assertHas(config: String?, vararg fields: String) =
        fields.forEach { assertTrue("$it in $config", config!!.contains(it)) }

    /**
     * NO_WRAP keeps the encoded text on one line, as a share link must be.
     */
    private fun base64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    @Test
    fun eachSchemesFieldsReachTheConfiguration() {
        val vmess = """{"ps":"a","add":"vm.example","port":"8443","id":"11111111-2222-3333-4444-555555555555","aid":"2","net":"ws","host":"cdn.example","path":"/v","tls":"tls","sni":"sni.example"}"""
        // The checks search the pretty-printed JSON for substrings, so the "key": value spacing
        // matters.
        assertHas(
            imported("vmess://" + base64(vmess)), "\"protocol\": \"vmess\"", "\"address\": \"vm.example\"", "\"port\": 8443",
            "\"id\": \"11111111-2222-3333-4444-555555555555\"", "\"alterId\": 2", "\"path\": \"/v\"",
            "\"Host\": \"cdn.example\"", "\"serverName\": \"sni.example\""
        )
        // security=reality must give a realitySettings block, and serviceName must reach the
        // configuration.
        assertHas(
            imported("vless://uuid-1@vl.example:2053?encryption=none&flow=xtls-rprx-vision&security=reality&sni=s.example&type=grpc&serviceName=svc#n"),
            "\"protocol\": \"vless\"", "\"id\": \"uuid-1\"", "\"flow\": \"xtls-rprx-vision\"", "\"realitySettings\"",
            "\"serverName\": \"s.example\"", "\"serviceName\": \"svc\"", "\"port\": 2053"
        )
        // The %40 must arrive decoded as @, and trojan's default security must give tlsSettings.
        assertHas(
            imported("trojan://p%40ss@tj.example:443?sni=t.example#t"),
            "\"protocol\": \"trojan\"", "\"password\": \"p@ss\"", "\"tlsSettings\"", "\"serverName\": \"t.example\""
        )
        // Both Shadowsocks forms must give the same method, password and port.
        val sip002 = imported("ss://" + base64("chacha20-ietf-poly1305:pw") + "@ss.example:8388#s")
        val legacy = imported("ss://" + base64("chacha20-ietf-poly1305:pw@ss.example:8388") + "#s")
        for (ss in listOf(sip002, legacy)) {
            assertHas(ss, "\"protocol\": \"shadowsocks\"", "\"method\": \"chacha20-ietf-poly1305\"", "\"password\": \"pw\"", "\"port\": 8388")
        }
    }

    @Test
    fun base64ListAndWholeJsonConfigurationImport() {
        imported(base64("trojan://a@one.example:443\ntrojan://b@two.example:443"))
        // One Base64 blob holding two lines stores two servers.
        assertEquals(2, MmkvManager.decodeServerList().size)
        val custom = """{"remarks":"mine","outbounds":[{"tag":"proxy","protocol":"freedom"}]}"""
        assertEquals(custom, imported(custom))
    }

    @Test
    fun malformedTextImportsNothing() {
        // The cases are a missing port, an empty password, a rejected Shadowsocks link, plain
        // text, and JSON without outbounds.
        for (text in listOf("vless://uuid@no-port.example", "trojan://@x.example:443", "ss://bm90LWEtbWV0aG9k@x.example:1", "hello", "{\"inbounds\":[]}")) {
            assertNull(text, imported(text))
            // The direct batch import must also report 0 stored.
            assertEquals(0, AngConfigManager.importBatchConfig(text, "", true))
        }
    }

    @Test
    fun panelAnswerThatIsNotCiphertextIsLeftAsItIs() {
        // Text that is not Base64 ciphertext fails decryption and comes back as it is.
        assertEquals("[\"false\",\"x\"]", decryptData("[\"false\",\"x\"]", "DECRYPTION_KEY_PLACEHOLDER"))
    }
}
