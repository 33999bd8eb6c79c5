/*
 * Wraps one list row as a view type plus an optional payload; equality over both is how updateList
 * detects rows already shown.
 */
package com.elberex.core.view.pagination

class PaginationData<out DATA_HOLDER>(val type: Int, val data: DATA_HOLDER?) {

    companion object {
        const val TYPE_LOADING = 0
    }

    fun isLoadingType(): Boolean {
        return type == TYPE_LOADING
    }

    override fun equals(other: Any?): Boolean {
        // A row whose data is null equals nothing, so progress rows never match one another in
        // contains checks.
        return type == (other as PaginationData<*>).type && data?.equals(other.data) ?: false
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }
}
