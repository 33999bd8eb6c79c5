/*
 * Callback for the isnew services, called only when the server answers success equal to 1.
 */
package com.elberex.core.services.isnew;

public interface SendIsNewCompletionListener {
    void onIdsSent();
}
