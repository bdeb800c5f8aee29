package dev.privinia.starlight

import android.content.Context

import com.google.crypto.tink.Aead
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.aead.AeadKeyTemplates
import com.google.crypto.tink.config.TinkConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager

import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.KeyStore

import kotlin.jvm.JvmStatic

/**
 * Wrapper for encrypting and decrypting data with Tink.
 */
object EncryptionManager {
    private const val MASTER_KEY_URI = "android-keystore://auth_master_key"
    private const val PREF_FILE_NAME = "auth_keystore"
    private const val PREF_KEYSET_NAME = "auth_keyset"

    /**
     * Volatile so encrypt and decrypt, which read without the lock, see the instance set inside
     * it.
     */
    @Volatile
    private var aead: Aead? = null

    /**
     * Initializes the Tink library with the app context.
     */
    @JvmStatic
    fun init(context: Context) {
        synchronized(EncryptionManager) {
            // Checked under the lock so concurrent calls build only once; later calls do nothing.
            if (aead == null) {
                // Register the Tink config
                TinkConfig.register()

                // Build the AEAD instance
                try {
                    aead = buildAead(context)
                } catch (e: Exception) {
                    // Only an invalid-key root cause triggers the reset; any other failure
                    // propagates and leaves aead null.
                    if (rootCause(e) !is InvalidKeyException) throw e
                    // The keyset can't be used with the Keystore master key — discard both
                    // and recreate them.
                    resetTinkState(context)
                    // Retried once; a second failure propagates to the caller.
                    aead = buildAead(context)
                }
            }
        }
    }

    /**
     * Builds the Aead from the keyset stored in SharedPreferences, wrapped by the Keystore
     * master key.
     */
    private fun buildAead(context: Context): Aead =
        AndroidKeysetManager.Builder()
            .withSharedPref(context, PREF_KEYSET_NAME, PREF_FILE_NAME)
            .withMasterKeyUri(MASTER_KEY_URI)
            .withKeyTemplate(AeadKeyTemplates.AES256_GCM)
            .build()
            .keysetHandle
            .getPrimitive(RegistryConfiguration.get(), Aead::class.java)

    /**
     * Deletes the Tink keyset stored in SharedPreferences and the Keystore master key, so both
     * sides can be regenerated.
     */
    private fun resetTinkState(context: Context) {
        // Clears every entry in this preference file, not only the keyset.
        context
            .getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        // This alias must match the key name in MASTER_KEY_URI, or the old master key survives the
        // reset.
        if (keyStore.containsAlias("auth_master_key")) keyStore.deleteEntry("auth_master_key")
    }

    // Walks an exception's cause chain to its innermost cause
    private fun rootCause(e: Throwable) =
        generateSequence(e) { it.cause }.last()

    /**
     * Decrypts and returns the given ciphertext.
     */
    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun decrypt(cipherText: ByteArray): String {
        // Always use UTF-8
        return (aead?.decrypt(cipherText, null) ?: throw IllegalStateException("EncryptionManager not initialized."))
            .decodeToString()
    }

    /**
     * Encrypts and returns the given plaintext.
     */
    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun encrypt(plainText: String): ByteArray {
        // Always use UTF-8
        return aead?.encrypt(plainText.toByteArray(), null)
            ?: throw IllegalStateException("EncryptionManager not initialized.")
    }
}
