/*
 * Carries an integer error code and an optional message text.
 */
package com.elberex.core.data

class ErrorComponent(val code: Int, val message :String? = null)
