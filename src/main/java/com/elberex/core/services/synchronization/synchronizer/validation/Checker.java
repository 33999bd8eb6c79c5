/*
 * Contract for validating a value and describing why it fails.
 */
package com.elberex.core.services.synchronization.synchronizer.validation;

public interface Checker<T> {

    boolean isValid(T data);

    String getErrorDescription(T data);

}
