/*
 * Reports whether biometric authentication can be offered and whether the biometric screen is
 * still due. Dependencies are resolved lazily from the application assembly on first use.
 */
package com.elberex.core.services

import android.content.Context
import androidx.biometric.BiometricManager
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserAccountManager
import com.elberex.keyvaluestore.KeyValueStore

class BiometricCheckerService {
    private val accountManager: UserAccountManager by lazy {
        BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
    }

    private val valueStorage: KeyValueStore by lazy {
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    }

    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    fun isBiometricSupported(): Boolean {
        val biometricManager = BiometricManager.from(context)

        var isSupported = BiometricManager.BIOMETRIC_SUCCESS == biometricManager.canAuthenticate()

        // A stored oauth_authorization flag overrides hardware support, so biometrics are never
        // offered then.
        if (valueStorage.getBoolean("oauth_authorization")) {
            isSupported = false
        }

        return isSupported
    }

    fun isShowBiometricScreen(): Boolean {
        // True only while useBiometricAuth is unset; a stored true or false both give false.
        return accountManager.lastAccount.useBiometricAuth == null
    }
}
