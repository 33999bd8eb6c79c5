/*
 * Callback that receives the certificate the right pane should now show.
 */
package com.elberex.results.screens.certificate_tablet

import com.elberex.core.data.Certificate

interface CertificateUpdateListener {
    fun updateCertificate(certificate: Certificate)
}
