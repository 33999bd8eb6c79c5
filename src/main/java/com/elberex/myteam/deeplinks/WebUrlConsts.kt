/*
 * Shared segment names, query key and enums for my-team links; the other query keys come from
 * BaseWebUrlConsts.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    const val SEGMENT_USERS = "users"
    const val SEGMENT_MATERIALS = "materials"
    const val SEGMENT_BADGES = "badges"
    
    const val QUERY_MANAGER_ID = "manager"
    
    enum class Tab {
        USERS,
        MATERIALS
    }

    enum class Action {
        BADGES
    }
}
