/*
 * Chain of nested groups, each holding at most one child.
 */
package com.elberex.core.data.api

import java.io.Serializable

@Suppress("SerialVersionUIDInSerializableClass")
open class GroupBean(val id: Int, val name: String?, val child: GroupBean?) : Serializable {

    /**
     * Recurses through child links and returns this group when child is null.
     */
    val lastGroup: GroupBean
        get() = child?.lastGroup ?: this
}
