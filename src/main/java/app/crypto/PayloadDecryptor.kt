package app.crypto

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Opens a group-ride message: Base64 of a 16-byte IV followed by AES/CBC/PKCS5 ciphertext, under
 * the key SHA-256(secret + group name). Anything that does not decrypt throws.
 */
class PayloadDecryptor {

    fun decrypt(payload: String, groupName: String?, secret: String): String {
        val bytes = Base64.decode(payload, Base64.DEFAULT)
        val key = MessageDigest.getInstance("SHA-256").digest((secret + (groupName ?: "")).toByteArray(Charsets.UTF_8))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(bytes, 0, 16))
        return String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)
    }
}
