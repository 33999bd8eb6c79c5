/*
 * Screen arguments that carry the single Certificate a certificate screen shows.
 */
package com.elberex.core.screens.certificates.certificate

import com.elberex.core.data.Certificate
import com.elberex.screens.ScreenArguments

class CertificateArguments(var certificate: Certificate): ScreenArguments {
}
