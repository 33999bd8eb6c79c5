/*
 * Carries a name with a list of ids, and both may be null.
 */
package com.elberex.core.services.isnew

class IsCheckedDto(
    val name: String?,
    val ids: List<Int>?
)
