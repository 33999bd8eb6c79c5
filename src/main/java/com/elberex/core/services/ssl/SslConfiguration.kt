package com.elberex.core.services.ssl

import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * The TLS setup all the app's connections use: the context to make sockets from and the trust
 * manager that checks server certificates.
 */
class SslConfiguration(
    val sslContext: SSLContext,
    val trustManager: X509TrustManager
)
