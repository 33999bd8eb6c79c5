/*
 * Receives widget taps with a type, an optional id and argument, and an optional callback for a
 * result.
 */
package com.elberex.core.screens.profile

interface WidgetClick {
    fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any?) -> Unit)? = null)
}
