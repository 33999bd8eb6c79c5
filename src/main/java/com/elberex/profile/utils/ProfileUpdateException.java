/*
 * Unchecked exception that carries an ErrorBean to whoever catches it, readable through getError.
 */
package com.elberex.profile.utils;

import com.elberex.core.data.api.ErrorBean;

public class ProfileUpdateException extends RuntimeException {
    private final ErrorBean<Object> error;

    /**
     * No message is passed to RuntimeException, so getMessage returns null and the details live
     * only in the error bean.
     */
    public ProfileUpdateException(ErrorBean<Object> error) {
        this.error = error;
    }

    public ErrorBean<Object> getError() {
        return error;
    }
}
