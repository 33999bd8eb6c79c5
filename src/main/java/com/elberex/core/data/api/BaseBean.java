/*
 * Base for API responses that can report whether they carry an error.
 */
package com.elberex.core.data.api;

public abstract class BaseBean {
    public abstract boolean isError();
}
