/*
 * Sorts by list position only when both types are in the attestation list, so "tests" comes before
 * "interviews". Any other pair, including a mixed one, compares by ascending module order.
 */
package com.elberex.core.providers

class FilterItemComparator : Comparator<FilterItem> {
    // Fixed order for attestation types; other items are sorted by their module order
    private val attestationOrder = arrayOf("tests", "interviews",
            "competency")

    private fun compareCustom(array: Array<String>, o1: String, o2: String): Int? =
            if (array.contains(o1) && array.contains(o2)) {
                array.indexOf(o1).compareTo(array.indexOf(o2))
            } else {
                null
            }

    override fun compare(o1: FilterItem, o2: FilterItem): Int {
        compareCustom(attestationOrder, o1.type, o2.type)?.let { return it }

        return o1.order.compareTo(o2.order)
    }
}
