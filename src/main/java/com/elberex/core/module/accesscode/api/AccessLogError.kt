/*
 * Access-code error log: attempts and expires_in, defaulting to 3 and 0.
 */
package com.elberex.core.module.accesscode.api

open class AccessLogError(val attempts: Int = 3, val expires_in: Int = 0)
