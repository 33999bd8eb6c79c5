/*
 * Decides which credential fields are used for verification, and in what order, from the phone
 * settings in the current configuration. Email is always included, and phone is added before it,
 * after it, or not at all.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

class VerificationFieldsOrderProvider {

    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication()
            .assembly
            .getInstance(ConfigurationManager::class.java)

    /**
     * Required flag 1 puts phone first; otherwise used flag 1 puts it after email; a null settings
     * chain or any other values give email only. For example, required 0 and used 1 yields [email,
     * phone].
     */
    fun get(): List<String> {
        val result = mutableListOf<String>()
        if (configurationManager.getConfiguration().credentialsSettings
                ?.phone
                ?.isRequiredForVerification == 1
        ) {
            result.add(phone)
            result.add(email)
        } else if (configurationManager.getConfiguration().credentialsSettings
                ?.phone
                ?.isUsed == 1
        ) {
            result.add(email)
            result.add(phone)
        } else {
            result.add(email)
        }
        return result
    }

    companion object {

        const val email = "email"
        const val phone = "phone"
    }
}
