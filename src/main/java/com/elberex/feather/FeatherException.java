/*
 * Unchecked exception that only classes in com.elberex.feather can construct, since both
 * constructors are package-private.
 */
package com.elberex.feather;

public class FeatherException extends RuntimeException {
    FeatherException(String detailMessage) {
        super(detailMessage);
    }

    FeatherException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
