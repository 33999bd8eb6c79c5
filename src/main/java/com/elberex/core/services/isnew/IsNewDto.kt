/*
 * Pairs a non-null name with a non-null list of ids.
 */
package com.elberex.core.services.isnew

class IsNewDto(
    val name: String,
    val ids: List<Int>
)
