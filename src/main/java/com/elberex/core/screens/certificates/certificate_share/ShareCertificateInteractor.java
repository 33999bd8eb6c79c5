/*
 * Thin pass-through from the share presenter to the certificate context service. Printing and
 * emailing take a file path or URI string, while saving to the gallery takes the certificate
 * itself.
 */
package com.elberex.core.screens.certificates.certificate_share;

import com.elberex.core.data.Certificate;
import com.elberex.core.screens.certificates.CertificateContextInteractorServiceInterface;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class ShareCertificateInteractor extends Interactor {
    private final CertificateContextInteractorServiceInterface contextInteractor;

    @Inject
    public ShareCertificateInteractor(CertificateContextInteractorServiceInterface contextInteractor) {
        this.contextInteractor = contextInteractor;
    }

    public void printImage(String bitmapPath, String title) {
        contextInteractor.printBitmap(bitmapPath, title);
    }

    /**
     * The outcome arrives through callback.isSuccessful rather than as a return value.
     */
    public void saveToGallery(Certificate certificate, SaveToGalleryCallback callback) {
        contextInteractor.saveToGallery(certificate, callback);
    }

    public void emailImage(String fileUri) {
        contextInteractor.sendEmail(fileUri);
    }

}
