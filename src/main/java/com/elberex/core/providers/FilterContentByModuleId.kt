/*
 * Identifies a filter request by content type and optional module id. Equality compares both, and
 * the hash treats a null module id as 0.
 */
package com.elberex.core.providers

class FilterContentByModuleId(val contentType: String, val moduleId: Int? = null) {
    override fun equals(other: Any?): Boolean {
        return if (other is FilterContentByModuleId) {
            other.contentType == contentType && other.moduleId == this.moduleId
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = contentType.hashCode()
        result = 31 * result + (moduleId ?: 0)
        return result
    }

}
