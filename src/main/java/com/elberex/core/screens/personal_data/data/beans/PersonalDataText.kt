/*
 * Open base holding fixed text, an id that is always null, and a mutable nullable value.
 */
package com.elberex.core.screens.personal_data.data.beans

open class PersonalDataText(val text: String) {
    val id: Int? = null
    var value: String? = null
}
