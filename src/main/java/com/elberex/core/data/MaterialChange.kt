/*
 * Records, for one id, two independent update and delete flags; both may be true together.
 */
package com.elberex.core.data

class MaterialChange (
    val id: Int,
    val needUpdate: Boolean,
    val needDelete: Boolean
)
