/*
 * Callback that receives whether saving a certificate to the gallery succeeded.
 */
package com.elberex.core.screens.certificates.certificate_share;

public interface SaveToGalleryCallback {
    void isSuccessful(boolean isSuccessful);

}
