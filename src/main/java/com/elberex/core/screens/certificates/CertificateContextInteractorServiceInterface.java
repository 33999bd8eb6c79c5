/*
 * Declares the certificate actions a screen can request: save to the gallery with a result
 * callback, print, and email by URL.
 */
package com.elberex.core.screens.certificates;

import com.elberex.core.data.Certificate;
import com.elberex.core.screens.certificates.certificate_share.SaveToGalleryCallback;

public interface CertificateContextInteractorServiceInterface {
    void saveToGallery(Certificate certificate, SaveToGalleryCallback callback);
    void printBitmap(String url, String certificateName);
    void sendEmail(String url);
}
