/*
 * Settings for a tag group: a show-more count and flag, a router and a title for the more screen.
 */
package com.elberex.core.view.adapters.tags

import com.elberex.core.screens.BaseRouter

class TagConfig(
        val showMoreMinCount: Int = 8,
        val showMoreTag: Boolean = true,
        val router: BaseRouter? = null,
        val moreScreenTitle: String? = null
)
