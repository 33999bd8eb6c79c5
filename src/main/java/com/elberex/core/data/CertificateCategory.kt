package com.elberex.core.data

/**
 * Sorting compares only order, so categories with equal order rank as equal whatever their id.
 */
class CertificateCategory(val id: Int, val title: String?, val order: Int) : Comparable<CertificateCategory> {
    override fun compareTo(other: CertificateCategory): Int {
        return order.compareTo(other.order)
    }
}
