/*
 * Generic response envelope that holds a success payload, an error bean whose log data has its own
 * type, or both.
 */
package com.elberex.core.data.api;

public class BaseElberexBean<SUCCESS, ERROR_LOG_DATA> extends BaseBean {
    public ErrorBean<ERROR_LOG_DATA> error;
    public SUCCESS success;

    public BaseElberexBean() {

    }

    public BaseElberexBean(SUCCESS success) {
        this.success = success;
    }

    public BaseElberexBean(ErrorBean<ERROR_LOG_DATA> error) {
        this.error = error;
    }

    public BaseElberexBean(SUCCESS success, ErrorBean<ERROR_LOG_DATA> error) {
        this.error = error;
        this.success = success;
    }

    /**
     * Only the error field decides the result. A bean with both fields set still counts as an
     * error.
     */
    @Override
    public boolean isError() {
        return error != null;
    }
};
