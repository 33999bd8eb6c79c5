/*
 * Key-value pair tagged with an integer type code and an optional parent id.
 */
package com.elberex.core.data.api

@Suppress("unused")
class KeyValue(val key: String, val value: String, val type: Int = typeNone, val parentId: Int? = null) {

    /**
     * Type codes for the type field; typeNone is used when the caller passes no type.
     */
    companion object {
        const val typeNone = 0
        const val typePhone = 1
        const val typeEmail = 2
        const val typePhoneEmpty = 3
        const val typeEmailEmpty = 4
        const val typeChiefEmail = 5
        const val typeChiefPhone = 6
        const val typeGroup = 7
    }
}
