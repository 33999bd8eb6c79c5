/*
 * Exception for a failed request, built either from a message alone or by wrapping the underlying
 * cause.
 */
package com.elberex.core.services

/**
 * A request failed before a usable answer came: no body, an HTTP error body that is not an error
 * bean, or a transport failure (then the cause).
 */
class RequestException : Exception {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
