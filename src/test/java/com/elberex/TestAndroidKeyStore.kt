/*
 * Both registered services read and write one shared map. A Generator obtained through
 * KeyPairGenerator.getInstance with this provider records each pair it makes for an alias, and
 * every Store from KeyStore.getInstance with this provider then finds that pair under the same
 * alias. install() replaces the provider with a new instance, so pairs made in one test are gone
 * in the next. Nothing reaches disk: entries last only as long as the provider instance.
 */
package com.elberex

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration

/**
 * Test-only stand-in for Android's "AndroidKeyStore" provider, which Robolectric lacks: an in-memory
 * KeyStore and an RSA KeyPairGenerator that stores the pair it makes under the alias of the
 * KeyGenParameterSpec / KeyPairGeneratorSpec it is given, as the device's keystore does.
 */
class TestAndroidKeyStore : Provider(NAME, "1.0", "in-memory AndroidKeyStore for tests") {

    /**
     * created is taken when the entry is built and is what engineGetCreationDate returns.
     */
    private class Entry(val key: PrivateKey, val certificate: Certificate, val created: Date = Date())

    /**
     * Shared by every Store and Generator this provider hands out, since both are inner classes.
     * The linked map keeps aliases in the order they were first stored.
     */
    private val stored = Collections.synchronizedMap(LinkedHashMap<String, Entry>())

    init {
        /**
         * newInstance is overridden, so each getInstance call gets a new Store over the same map,
         * and the SPI class name passed here is never instantiated by reflection.
         */
        putService(object : Service(this, "KeyStore", NAME, KeyStoreSpi::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?): Any = Store()
        })
        /**
         * Security.addProvider appends providers last, so callers reach this RSA generator by
         * naming AndroidKeyStore; a plain getInstance("RSA") finds an earlier provider first.
         */
        putService(object : Service(this, "KeyPairGenerator", "RSA", KeyPairGeneratorSpi::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?): Any = Generator()
        })
    }

    /** The keystore's certificate of a generated pair: it only carries the public key. */
    private class KeyCertificate(private val publicKey: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = publicKey.encoded
        override fun verify(key: PublicKey) = Unit
        override fun verify(key: PublicKey, sigProvider: String) = Unit
        override fun toString(): String = "KeyCertificate($publicKey)"
        override fun getPublicKey(): PublicKey = publicKey
    }

    private inner class Generator : KeyPairGeneratorSpi() {
        private var alias: String? = null
        private var keySize = 2048

        override fun initialize(keysize: Int, random: SecureRandom?) {
            keySize = keysize
        }

        /**
         * A spec without getKeystoreAlias makes this throw. A missing getKeySize or a non-positive
         * result keeps the current size, so a -1 leaves 2048 unless initialize(keysize) changed
         * it.
         */
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // KeyGenParameterSpec and KeyPairGeneratorSpec both name the alias by getKeystoreAlias().
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            val size = runCatching { params.javaClass.getMethod("getKeySize").invoke(params) as Int }.getOrDefault(-1)
            if (size > 0) keySize = size
        }

        override fun generateKeyPair(): KeyPair {
            // Asks SunRsaSign by name, so the pair comes from the JDK's own RSA generator rather
            // than from this provider's.
            val pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(keySize) }.generateKeyPair()
            // A generator initialized only with a key size returns its pair without storing it; a
            // repeated alias replaces the earlier entry.
            alias?.let { stored[it] = Entry(pair.private, KeyCertificate(pair.public)) }
            return pair
        }
    }

    private inner class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = stored[alias]?.key
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? =
            stored[alias]?.let { arrayOf(it.certificate) }
        override fun engineGetCertificate(alias: String): Certificate? = stored[alias]?.certificate
        override fun engineGetCreationDate(alias: String): Date? = stored[alias]?.created
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            // Keeps only the first certificate of the chain. A null or empty chain throws, as does
            // a key that is not a PrivateKey.
            stored[alias] = Entry(key as PrivateKey, chain!!.first())
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            stored.remove(alias)
        }
        /**
         * Enumerates a copy of the keys, so later adds or deletes do not change it.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(stored.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = stored.containsKey(alias)
        override fun engineSize(): Int = stored.size
        /**
         * Every stored entry holds a private key and no certificate-only entry can be made, so
         * both answers follow from the map alone.
         */
        override fun engineIsKeyEntry(alias: String): Boolean = stored.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? =
            stored.entries.firstOrNull { it.value.certificate == cert }?.key
        /**
         * Storing and loading do nothing, so KeyStore.load just readies the store and the map is
         * its only content.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    companion object {
        const val NAME = "AndroidKeyStore"

        /** Puts a fresh, empty keystore in place of any earlier one (each test gets a new device). */
        fun install() {
            // Removing by name first leaves the new instance and its empty map as the only
            // AndroidKeyStore registered.
            Security.removeProvider(NAME)
            Security.addProvider(TestAndroidKeyStore())
        }
    }
}
