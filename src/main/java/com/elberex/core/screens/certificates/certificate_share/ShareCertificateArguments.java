/*
 * Holds the certificate the share screen acts on, in a public field that the constructor sets and
 * that stays open to later reassignment.
 */
package com.elberex.core.screens.certificates.certificate_share;

import com.elberex.core.data.Certificate;
import com.elberex.screens.ScreenArguments;

public class ShareCertificateArguments implements ScreenArguments {
    public Certificate certificate;
    public ShareCertificateArguments(Certificate certificate) {
        this.certificate = certificate;
    }
}
