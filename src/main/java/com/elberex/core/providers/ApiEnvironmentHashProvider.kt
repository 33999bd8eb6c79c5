/*
 * Derives a six-character hex tag from the configured API URL and caches it in apiHashPart.
 * generateApiHashPart must run before apiHashPart is read, because until then the field is empty.
 * Once the field is filled, later calls leave it unchanged.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import java.security.MessageDigest
import javax.inject.Singleton

/**
 * Short hex prefix of the SHA-1 hash of the configured API host.
 */

@Singleton
class ApiEnvironmentHashProvider {
    private val context: Context by lazy {
        (BaseApp.getApplication().assembly).getInstance(Context::class.java)
    }

    private val algorithm = "SHA-1"

    //indices: begin inclusive, end exclusive
    private val hashSymbolsRange: Pair<Int, Int> = 0 to 6
    private val hexChars = "0123456789abcdef"

    var apiHashPart: String = ""

    fun generateApiHashPart() {
        if (apiHashPart.isEmpty() ) {
            apiHashPart =  hashString(context
                .getString(R.string.config_api_url)
                .toLowerCase()
                .replace(Regex("^(http|https)://"), "")
                .trim('/'))
                .substring(hashSymbolsRange.first, hashSymbolsRange.second)
        }
    }

    private fun hashString(input: String): String {
        val bytes = MessageDigest
            .getInstance(algorithm)
            .digest(input.toByteArray())

        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            // Each byte is written as its high nibble and then its low nibble. The and 15 masks
            // off the sign extension that toInt adds to a negative Byte.
            result.append(hexChars[it.toInt().shr(4) and 15])
            result.append(hexChars[it.toInt() and 15])
        }

        return result.toString()
    }
}
