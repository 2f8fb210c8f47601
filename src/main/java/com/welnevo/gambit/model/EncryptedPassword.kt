/*
 * Wraps a password as the Base64 text of Tink AES-256-GCM ciphertext and turns it back into plain
 * text. encrypt builds the wrapper from plain text, and of wraps a string that is already
 * encrypted. Both keep the Context so that decrypt can rebuild the same AEAD from the keyset
 * stored in shared preferences. Every failure is logged with Timber and yields null rather than an
 * exception.
 */
package com.welnevo.gambit.model

import android.content.Context
import android.util.Base64
import com.google.crypto.tink.Aead
import com.google.crypto.tink.aead.AeadKeyTemplates
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import kotlin.jvm.JvmStatic
import timber.log.Timber

open class EncryptedPassword private constructor(
    private val context: Context,
    val value: String
) {

    fun decrypt(): String? {
        return try {
            var decrypted: ByteArray? = null
            getAead(context)?.let {
                // The value is Base64-decoded with the same flag that encrypt uses. The associated
                // data must match the bytes given at encryption, or decryption fails.
                decrypted = it.decrypt(Base64.decode(value, base64Flag), associatedData)
            }

            decrypted?.let { String(it) }
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    companion object {
        private val associatedData = "Riz34hf7ThdnyFzd".toByteArray()
        private const val base64Flag = Base64.NO_WRAP

        private fun getAead(context: Context): Aead? {
            try {
                // The keyset lives in the encryptedpassword shared preferences under
                // encryptedpassword_keyset, and the manager creates it from the AES256_GCM
                // template when none is stored yet.
                val handle = AndroidKeysetManager.Builder()
                    .doNotUseKeystore()
                    .withSharedPref(context, "encryptedpassword", "encryptedpassword_keyset")
                    .withKeyTemplate(AeadKeyTemplates.AES256_GCM)
                    .build()
                    .keysetHandle

                return handle.getPrimitive(Aead::class.java) as Aead
            } catch (e: Exception) {
                Timber.e(e)
            }

            return null
        }

        @JvmStatic
        fun encrypt(context: Context, plainTextPassword: String?): EncryptedPassword? {
            try {
                var encrypted: ByteArray? = null
                getAead(context)?.let {
                    encrypted = it.encrypt(plainTextPassword?.toByteArray(), associatedData)
                }

                return encrypted?.let {
                    EncryptedPassword(
                        context,
                        Base64.encodeToString(it, Companion.base64Flag)
                    )
                }
            } catch (e: Exception) {
                Timber.e(e)
            }

            return null
        }

        @JvmStatic
        fun of(context: Context, encryptedValue: String): EncryptedPassword {
            return EncryptedPassword(context, encryptedValue)
        }

        @JvmStatic
        fun decrypt(encryptedPassword: EncryptedPassword?) = encryptedPassword?.decrypt()
    }
}
