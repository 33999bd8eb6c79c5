/*
 * Writes the captured rootId into a JsonObjectBuilder under the key root_id when invoked.
 */
package com.elberex.myteam.services

import com.elberex.core.utils.JsonObjectBuilder

internal class MyTeamApiServiceGetHierarchyClosure2(private val rootId: Int) : (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("root_id", rootId)
    }
}
