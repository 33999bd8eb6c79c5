/*
 * Base of the typed answers, which fill value as a string.
 */
package com.elberex.core.screens.personal_data.data.beans

/**
 * A question's answer as sent to the server; null or empty means not answered.
 */
open class Value {
    var value: String? = null
}
