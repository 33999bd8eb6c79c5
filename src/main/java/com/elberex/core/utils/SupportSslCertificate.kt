/*
 * Extracts the X509Certificate wrapped by an SslCertificate. On Android Q and later it uses the
 * public accessor; on earlier versions it reads the private field through reflection.
 */
package com.elberex.core.utils

import android.net.http.SslCertificate
import android.os.Build
import java.security.cert.X509Certificate

class SupportSslCertificate {

    companion object {
        @Throws(IllegalAccessException::class, NoSuchFieldException::class)
        fun getX509Certificate(certificate: SslCertificate): X509Certificate? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                certificate.x509Certificate
            } else {
                val field = certificate.javaClass
                        .getDeclaredField("mX509Certificate")
                field.isAccessible = true
                // The safe cast yields null if the field holds no X509Certificate.
                field[certificate] as? X509Certificate
            }
        }
    }
}
