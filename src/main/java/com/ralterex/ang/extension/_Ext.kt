package com.ralterex.ang.extension

import android.content.Context
import android.util.Base64
import android.widget.Toast
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Long.toSpeedString() = toTrafficString() + "/s"

fun Long.toTrafficString(): String {
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var value = toDouble()
    var unit = 0
    // Divides by 1024 until the value is below 1024, stopping at TB. For example, 1536 gives "1.50
    // KB".
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    // Values under 1024 keep the exact byte count with no decimals, e.g. "512 B".
    return if (unit == 0) "$this B" else String.format("%.2f %s", value, units[unit])
}

/**
 * Decrypts the panel's answer: Base64 text of AES (ECB, PKCS5) with the SHA-256 of [key] as the key.
 * A body that is not such ciphertext is returned as it is.
 */
fun decryptData(data: String, key: String): String {
    return try {
        // The 32-byte SHA-256 digest makes this an AES-256 key, whatever the length of the key
        // text.
        val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secret)
        String(cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT)), Charsets.UTF_8)
    } catch (e: Exception) {
        data
    }
}
