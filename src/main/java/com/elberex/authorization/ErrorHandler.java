/*
 * Maps an error code, extra parameters and request code to message text.
 */
package com.elberex.authorization;

public interface ErrorHandler {
    String getStringForErrorWithContext(int code, Object params, int requestCode);
}
