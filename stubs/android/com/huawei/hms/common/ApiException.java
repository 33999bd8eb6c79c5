// Stand-in for com.huawei.hms.common.ApiException (Huawei Mobile Services are not served): what the HMS stand-ins
// throw when a call needs HMS Core, which is not present on this machine.
package com.huawei.hms.common;

public class ApiException extends Exception {

    /**
     * The status code survives only as the message prefix, as in "1: HMS Core is not available:
     * ..."; unlike the HMS ApiException, this class has no getStatusCode().
     */
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
