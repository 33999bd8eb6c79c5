/*
 * Describes a remote file by url, size and optional name. Equality and hash both use all three
 * fields, so equal files hash alike.
 */
package com.elberex.commonresources.data.api

import java.io.File
import java.io.Serializable

class ApiFile @JvmOverloads constructor(
    var url: String?,
    var size: Long,
    var name: String? = null,
) : Serializable {

    fun isEmpty() = url.isNullOrEmpty()

    /**
     * Returns the text after the last separator: "a/b/c.pdf" gives "c.pdf", a url with no
     * separator comes back whole, and a null url gives an empty string.
     */
    fun getFileName(): String {
        val url = url
        return if (url != null) {
            url.substring(url.lastIndexOf(File.separator) + 1)
        } else {
            ""
        }
    }

    override fun hashCode() = ((url?.hashCode() ?: 0) * 31 + size.hashCode()) * 31 + (name?.hashCode() ?: 0)

    override fun equals(other: Any?) =
        other is ApiFile &&
            other.url == url &&
            other.size == size &&
            other.name == name

    companion object {
        /**
         * Null-safe form of isEmpty for callers that hold a nullable file.
         */
        fun isEmpty(file: ApiFile?) = file == null || file.url.isNullOrEmpty()
    }
}
