package com.elberex.results;

/**
 * Set of constants related to certificates.
 */
public class CertificateConstants {
    /**
     * Key name isCertificatesEnabled differs from the constant name; keep the string value as it
     * is.
     */
    public final static String IS_CERTIFICATES_AVAILABLE = "isCertificatesEnabled";
    public final static String IS_CERTIFICATES_TIP_SHOWED = "isCertificatesTipShowed";
}
