/*
 * Keeps an RSA key pair in the Android Keystore under the package name. It uses the pair to turn
 * bytes into Base64 ciphertext and back. Construction loads the keystore, checks that the private
 * key, certificate and public key exist, and generates a pair when one is missing. Keys are
 * fetched from the keystore on every call rather than cached.
 */
package com.elberex.core.services

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.elberex.core.app.BaseApp
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PublicKey
import java.security.spec.AlgorithmParameterSpec
import java.util.Calendar
import java.util.GregorianCalendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

/**
 * Сервис шифрования/дешифрования значений, путем использования ассиметричных ключей.:
 * - при первом создании модуля, создаст пару ключей;
 * - при работе приложения хранит ключи, для дешифровки и шифрования;
 * - для операций шифрования/дешифрования используется SystemKeyStore, ключи не могут
 * покинуть защищенное окружение устройства.
 */
class CipherService {
    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    /**
     * load(null) initialises the Android Keystore, which takes no stream or password; it must run
     * before any getKey or getCertificate call.
     */
    private val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE).apply {
        load(null)
    }
    /**
     * Initialised before the init block runs, so construction forces the lazy Context lookup, and
     * the assembly must already provide a Context.
     */
    private val alias = context.packageName

    init {
        var shouldCreateKey = false

        try {
            // Checks short-circuit in order. If one throws, the error is only printed and the flag
            // keeps the value reached so far, which is false when the first lookup fails.
            shouldCreateKey = privateKey == null
            shouldCreateKey = shouldCreateKey || (keyStore.getCertificate(alias) == null)
            shouldCreateKey = shouldCreateKey || (publicKey == null)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        if (shouldCreateKey) {
            val start = GregorianCalendar()
            val end = GregorianCalendar()
            end.add(Calendar.YEAR, 10)

            // Before API 23 the legacy spec supplies a self-signed certificate subject, a serial
            // and a ten-year validity window. From API 23 the spec declares decrypt purpose,
            // PKCS#1 padding and SHA-256/512 digests.
            val spec: AlgorithmParameterSpec = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(X500Principal("CN=$alias"))
                    .setSerialNumber(BigInteger.valueOf(1337))
                    .setStartDate(start.time)
                    .setEndDate(end.time)
                    .build()
            } else {
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build()
            }

            try {
                val generator = KeyPairGenerator.getInstance(
                    CIPHER_ALGORITHM,
                    KEYSTORE_PROVIDER_ANDROID_KEYSTORE
                )
                generator.initialize(spec)
                generator.generateKeyPair()
            } catch (t: Throwable) {
                // On algorithm, parameter or provider errors, any partial entry under the alias is
                // removed. If that delete fails, only the original error is printed.
                try {
                    when (t) {
                        is NoSuchAlgorithmException,
                        is InvalidAlgorithmParameterException,
                        is NoSuchProviderException -> {
                            keyStore.deleteEntry(alias)
                        }
                    }
                } catch (deleteError: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * Зашифровать значение, на выходе получаем строку в формате base64.
     * @param data - данные, в бинарном виде для шифрования.
     * @return - полученные зашифрованные данные, в формате base64.
     */
    fun encrypt(data: ByteArray): String {
        // Uses only the public key from the stored certificate. With PKCS#1 padding, each call is
        // limited to the key size in bytes minus 11. Unlike decrypt, errors propagate to the
        // caller.
        val cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val encodedBytes = cipher.doFinal(data)
        val encrypted = Base64.encodeToString(encodedBytes, Base64.DEFAULT)
        return encrypted
    }

    /**
     * Дешифровать значение, предыдущее зашифрованное [encrypt] методом.
     * @param encryptedData - данные в формате base64 для дешифрования, получено методом [encrypt].
     * @return - полученные дешифрованные данные, в бинарном виде.
     */
    fun decrypt(encryptedData: String?): ByteArray? {
        // Returns null for null, empty or blank input and for any decoding or decryption failure,
        // which is printed rather than thrown.
        return try {
            if (encryptedData.isNullOrBlank()) {
                null
            } else {
                val decodedData = Base64.decode(encryptedData, Base64.DEFAULT)
                val cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING)
                cipher.init(Cipher.DECRYPT_MODE, privateKey)
                cipher.doFinal(decodedData)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    private val publicKey: PublicKey?
        get() {
            val certificate = keyStore.getCertificate(alias)
            return certificate.publicKey
        }

    private val privateKey: Key?
        get() {
            // The Android Keystore takes no key password, so null is passed.
            return keyStore.getKey(alias, null)
        }

    companion object {
        const val CIPHER_ALGORITHM = "RSA"
        const val RSA_ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding"
        const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"
    }
}
