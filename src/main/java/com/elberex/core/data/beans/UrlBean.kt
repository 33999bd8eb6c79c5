/*
 * Serializable link with a value, title and name; it counts as empty when its value is null or
 * empty.
 */
package com.elberex.core.data.beans

import java.io.Serializable

class UrlBean (val value: String?, val title: String?, val name: String?): Serializable {

    companion object {
        fun isEmpty(url: UrlBean?): Boolean = url != null && url.isEmpty()
    }

    fun isEmpty() = value.isNullOrEmpty()

}
